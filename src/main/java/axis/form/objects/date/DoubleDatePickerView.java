/*
 * Builds the content of the two-date range dialog as a FrameLayout with fixed positions: a title
 * bar with a close button, a row of five preset period buttons, a start and an end
 * RichWheelDatePicker stacked below, and an OK button at the bottom. All sizes are scaled from a
 * 540 by 960 reference form to the shared AxisLayout. One shared click listener routes presses:
 * close and OK report through OnClickCloseListener, and any other button fills both pickers with a
 * range ending today, worked out from its "months,weeks" entry with Calendar.
 */
package axis.form.objects.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.form.objects.axDoubleDate;

import java.util.Calendar;

public class DoubleDatePickerView extends FrameLayout{

	/**
	 * Reference form size; each dimension below is its reference value times the real layout width
	 * or height divided by these, e.g. a 1080-wide layout gives WIDTH_DIALOG = 1080 * 448 / 540 =
	 * 896, with the multiplication done before the integer division.
	 */
	private static final int BASE_HEIGHT_FORM = 960;
	private static final int BASE_WIDTH_FORM = 540;
	
	/**
	 * The static sizes are computed once when the class loads, while the instance ones are
	 * computed again for each new view, so AxisLayout must already hold its final size when this
	 * class is first used.
	 */
	public static final int WIDTH_DIALOG =  (int)(AxisLayout.sharedLayout().getWidth() * 448 / BASE_WIDTH_FORM);
	public static final int HEIGHT_DIALOG  =  (int)(AxisLayout.sharedLayout().getHeight() * 754 / BASE_HEIGHT_FORM);
	private final int LEFT_MARGIN_DIALOG = (int)(AxisLayout.sharedLayout().getWidth() * 30 / BASE_WIDTH_FORM);
	
	private final int WIDTH_TITLE = (int)(AxisLayout.sharedLayout().getWidth() * 448 / BASE_WIDTH_FORM);
	private final int HEIGHT_TITLE = (int)(AxisLayout.sharedLayout().getHeight() * 56 / BASE_HEIGHT_FORM);
	private final int LEFT_MARGIN_TITLE = (int)(AxisLayout.sharedLayout().getWidth() * 24 / BASE_WIDTH_FORM);
	private static final int FONT_SIZE_TITLE = (int)(AxisLayout.sharedLayout().getHeight() * 28 / BASE_HEIGHT_FORM);
	private final int COLOR_TEXT_TITLE = Color.WHITE;
	
	private final int WIDTH_BTN_CLOSE = (int)(AxisLayout.sharedLayout().getWidth() * 56 / BASE_WIDTH_FORM);
	private final int HEIGHT_BTN_CLOSE = (int)(AxisLayout.sharedLayout().getHeight() * 56 / BASE_HEIGHT_FORM);
	
	private final int WIDTH_BTN_PERIOD = (int)(AxisLayout.sharedLayout().getWidth() * 68 / BASE_WIDTH_FORM);
	private final int HEIGHT_BTN_PERIOD = (int)(AxisLayout.sharedLayout().getHeight() * 40 / BASE_HEIGHT_FORM);
	private final int TOP_MARGIN_BTN_PERIOD = (int)(AxisLayout.sharedLayout().getHeight() * 72 / BASE_HEIGHT_FORM);
	private final int BETWEEN_MARGIN_BTN_PERIOD = (int)(AxisLayout.sharedLayout().getWidth() * 12 / BASE_WIDTH_FORM);
	private static final int FONT_SIZE_BTN_PERIOD = (int)(AxisLayout.sharedLayout().getHeight() * 20 / BASE_HEIGHT_FORM);
	
	// Each entry is "months,weeks" back from today
	private static final String[] ARR_YYYYMMDD_PERIODS = {"00,00", "00,01", "01,00", "03,00", "06,00"};
	/**
	 * Each table needs at least five entries, one per slot in m_btnPeriod, because button i reads
	 * entry i for its label and again in setCertainPeriodDate.
	 */
	private static final String[] ARR_YYYYMM_PERIODS = {"01,00", "03,00", "06,00", "12,00", "24,00"};
	private static final String[] ARR_MMDD_PERIODS = {"00,00", "00,01", "01,00", "03,00", "06,00"};
	
	private final int WIDTH_WHEEL_PICKER = (int)(AxisLayout.sharedLayout().getWidth() * 388 / BASE_WIDTH_FORM);
	private final int HEIGHT_WHEEL_PICKER = (int)(AxisLayout.sharedLayout().getHeight() * 258 / BASE_HEIGHT_FORM);
	/**
	 * On the reference form the pieces stack without overlap: title 0 to 56, period buttons 72 to
	 * 112, start picker 128 to 386, end picker 398 (128 + 258 + 12) to 656, OK button 676 to 734,
	 * all inside the 754-high dialog.
	 */
	private final int TOP_MARGIN_WHEEL_PICKER = (int)(AxisLayout.sharedLayout().getHeight() * 128 / BASE_HEIGHT_FORM);
	private final int BETWEEN_MARGIN_WHEEL_PICKER = (int)(AxisLayout.sharedLayout().getWidth() * 12 / BASE_WIDTH_FORM);
	
	private final int WIDTH_BTN_OK = (int)(AxisLayout.sharedLayout().getWidth() * 388 / BASE_WIDTH_FORM);
	private final int HEIGHT_BTN_OK = (int)(AxisLayout.sharedLayout().getHeight() * 58 / BASE_HEIGHT_FORM);
	private final int TOP_MARGIN_BTN_OK = (int)(AxisLayout.sharedLayout().getHeight() * 676 / BASE_HEIGHT_FORM);
	private static final int FONT_SIZE_BTN_OK = (int)(AxisLayout.sharedLayout().getHeight() * 26 / BASE_HEIGHT_FORM);
	
	private final int COLOR_DIALOG_BG = Color.rgb(230, 231, 232);
	
	private Context m_context = null;
	private axDoubleDate.TYPE m_type = null;
	
	private OnClickCloseListener m_closeListener = null;
	private AxisImageManager m_imgManager = null;
	private Drawable m_dBtnOk = null;
	private Drawable m_dBtnCancel = null;
	
	private int m_themeColor = 0;
	private Typeface m_typeface = null;
	private TextView m_tvTitle = null;
	private Button m_btnOk = null;
	private Button m_btnCancel = null;
	/**
	 * This length, not the chosen table, bounds the loop in initPeriodBtns.
	 */
	private Button[] m_btnPeriod = new Button[5];
	private RichWheelDatePicker m_startWheelPicker = null;
	private RichWheelDatePicker m_endWheelPicker = null;
	
	/**
	 * The order of calls matters: init loads the OK and close images before initTitle and
	 * initOkBtn set them as backgrounds, and the theme color and typeface are set first because
	 * every init method reads them. m_onClickListener is a field initializer, so it already exists
	 * when these run.
	 */
	public DoubleDatePickerView(Context context, axDoubleDate.TYPE type, OnClickCloseListener closeListener, int colorCode, String strFontName) {
		super(context);
		
		m_context = context;
		m_type = type;
		m_closeListener = closeListener;
		m_themeColor = (int)AxisColor.getColor(colorCode);
		m_typeface = AxisFont.getInstance().getFont(strFontName, 3, 0);
		setBackgroundColor(COLOR_DIALOG_BG);
		
		LayoutParams lParam = new LayoutParams(WIDTH_DIALOG, HEIGHT_DIALOG);
		setLayoutParams(lParam);
		
		init();
		initTitle();
		initPeriodBtns();
		initWheelPickers();
		initOkBtn();
	}
	
	/**
	 * Turns a "months,weeks" entry into a button label: the first field above zero wins, months
	 * before weeks, and an entry with both fields zero gets the fixed fallback label. E.g. "00,01"
	 * skips the zero month and returns 1 with the week suffix; "12,00" returns 12 with the month
	 * suffix.
	 */
	private String getPeriodText(String periodAllText){
		String text = "";
		
		String[] arrPeriods = periodAllText.split(",");
		int period = 0;
		for (int i=0; i<arrPeriods.length; i++){
			period = Integer.parseInt(arrPeriods[i]);
			if (period > 0){
				if (i == 0){
					text = period + "개월";
					return text;
				}else if (i == 1){
					text = period + "주일";
					return text;
				}
			}
		}
		return "오늘";
	}
	
	private void init(){
		m_imgManager = new AxisImageManager();
		m_dBtnOk = m_imgManager.getImage(getContext(), null, "default/ddp_btn_ok_default.9.png");
		m_dBtnCancel = m_imgManager.getImage(getContext(), null, "default/ddp_btn_close_default.png");
	}
	
	private void initOkBtn(){
		m_btnOk = new Button(m_context);
		m_btnOk.setPadding(0, 0, 0, 0);
		m_btnOk.setBackgroundDrawable(m_dBtnOk);
		m_btnOk.setText("확   인");
		m_btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_BTN_OK);
		m_btnOk.setTextColor(Color.WHITE);
		m_btnOk.setTypeface(m_typeface, Typeface.BOLD);
		LayoutParams lParam = new LayoutParams(WIDTH_BTN_OK, HEIGHT_BTN_OK);
		lParam.topMargin = TOP_MARGIN_BTN_OK;
		lParam.leftMargin = LEFT_MARGIN_DIALOG;
		m_btnOk.setLayoutParams(lParam);
		m_btnOk.setOnClickListener(m_onClickListener);
		addView(m_btnOk);
	}
	
	private void initPeriodBtns(){
		GradientDrawable dBtnPeriod = null;
		String[] arrPeriods = null;
		
		if (m_type == axDoubleDate.TYPE.YYYYMMDD){
			arrPeriods = ARR_YYYYMMDD_PERIODS;
		}else if (m_type == axDoubleDate.TYPE.YYYYMM){
			arrPeriods = ARR_YYYYMM_PERIODS;
		}else if (m_type == axDoubleDate.TYPE.MMDD){
			arrPeriods = ARR_MMDD_PERIODS;
		}
		
		dBtnPeriod = new GradientDrawable();
		dBtnPeriod.setColor(Color.WHITE);
		dBtnPeriod.setCornerRadius(4.0f);
		dBtnPeriod.setStroke(2, m_themeColor);
		
		// Buttons sit in one row, each shifted by its width plus the gap; on the reference form
		// button 4 starts at 30 + (68 + 12) * 4 = 350 and ends at 418, leaving the same 30 margin
		// on the right of the 448-wide dialog. All five share one GradientDrawable.
		for (int i=0; i<m_btnPeriod.length; i++){
			m_btnPeriod[i] = new Button(m_context);
			m_btnPeriod[i].setPadding(0, 0, 0, 0);
			m_btnPeriod[i].setBackgroundDrawable(dBtnPeriod);
			m_btnPeriod[i].setTextColor(m_themeColor);
			m_btnPeriod[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_BTN_PERIOD);
			m_btnPeriod[i].setTypeface(m_typeface);
			m_btnPeriod[i].setText(getPeriodText(arrPeriods[i]));
			// The click listener parses this index back to pick the table entry.
			m_btnPeriod[i].setTag(i);
			System.out.println("ddong tvTitme : " + FONT_SIZE_BTN_PERIOD);
			
			LayoutParams lParam = new LayoutParams(WIDTH_BTN_PERIOD, HEIGHT_BTN_PERIOD);
			lParam.topMargin = TOP_MARGIN_BTN_PERIOD;
			lParam.leftMargin = LEFT_MARGIN_DIALOG + (WIDTH_BTN_PERIOD + BETWEEN_MARGIN_BTN_PERIOD) * i;
			m_btnPeriod[i].setLayoutParams(lParam);
			m_btnPeriod[i].setOnClickListener(m_onClickListener);
			addView(m_btnPeriod[i]);
		}
	}
	
	private void initTitle(){
		m_tvTitle = new TextView(m_context);
		m_tvTitle.setPadding(LEFT_MARGIN_TITLE, 0, 0, 0);
		m_tvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		m_tvTitle.setBackgroundColor(m_themeColor);
		m_tvTitle.setText("기간설정");
		m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
		m_tvTitle.setTextColor(COLOR_TEXT_TITLE);
		m_tvTitle.setTypeface(m_typeface, Typeface.BOLD);
		LayoutParams lParam = new LayoutParams(WIDTH_TITLE, HEIGHT_TITLE);
		m_tvTitle.setLayoutParams(lParam);
		addView(m_tvTitle);
		
		m_btnCancel = new Button(m_context);
		m_btnCancel.setBackgroundDrawable(m_dBtnCancel);
		lParam = new LayoutParams(WIDTH_BTN_CLOSE, HEIGHT_BTN_CLOSE);
		// Right-aligns the close button in the title bar; added after the title, it draws on top
		// of it.
		lParam.leftMargin = WIDTH_DIALOG - WIDTH_BTN_CLOSE;
		m_btnCancel.setLayoutParams(lParam);
		m_btnCancel.setOnClickListener(m_onClickListener);
		addView(m_btnCancel);
	}
	
	private void initWheelPickers(){
		m_startWheelPicker = new RichWheelDatePicker(m_context, m_type, LEFT_MARGIN_DIALOG, TOP_MARGIN_WHEEL_PICKER,
				WIDTH_WHEEL_PICKER, HEIGHT_WHEEL_PICKER, m_typeface, m_themeColor);
		m_startWheelPicker.setTitle("시작");
		
		m_endWheelPicker = new RichWheelDatePicker(m_context, m_type, LEFT_MARGIN_DIALOG, TOP_MARGIN_WHEEL_PICKER + HEIGHT_WHEEL_PICKER + BETWEEN_MARGIN_WHEEL_PICKER,
				WIDTH_WHEEL_PICKER, HEIGHT_WHEEL_PICKER, m_typeface, m_themeColor);
		m_endWheelPicker.setTitle("종료");
		
		addView(m_startWheelPicker);
		addView(m_endWheelPicker);
	}
	
	/**
	 * Views are told apart by identity: anything that is neither the close nor the OK button is
	 * taken to be a period button and must carry an integer tag.
	 */
	private OnClickListener m_onClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if (v == m_btnCancel){
				// Zeros fill all six date values; AxDoubleDateDialog ignores them when isOk is
				// false.
				m_closeListener.onClickClose(false, 0, 0, 0, 0, 0, 0);
			}else if (v == m_btnOk){
				m_closeListener.onClickClose(true,
						m_startWheelPicker.getYear(), m_startWheelPicker.getMonth(), m_startWheelPicker.getDay(),
						m_endWheelPicker.getYear(), m_endWheelPicker.getMonth(), m_endWheelPicker.getDay());
			}else{
				setCertainPeriodDate(Integer.parseInt(v.getTag().toString()));
			}
		}
	};
	
	/**
	 * Fills both pickers with a preset range whose end is today in every branch and whose start
	 * lies the entry's months or weeks earlier. The table is chosen by m_type just as in
	 * initPeriodBtns, so the index matches the label the user saw.
	 */
	private void setCertainPeriodDate(int idx){
		String[] arrAllPeriods = null;
		
		if (m_type == axDoubleDate.TYPE.YYYYMMDD){
			arrAllPeriods = ARR_YYYYMMDD_PERIODS;
		}else if (m_type == axDoubleDate.TYPE.YYYYMM){
			arrAllPeriods = ARR_YYYYMM_PERIODS;
		}else if (m_type == axDoubleDate.TYPE.MMDD){
			arrAllPeriods = ARR_MMDD_PERIODS;
		}
		
		// Calendar months are zero-based and go to the pickers unchanged.
		Calendar calendar = Calendar.getInstance(); 
		int currentYear = calendar.get(Calendar.YEAR); 
		int currentMonth = calendar.get(Calendar.MONTH); 
		int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
		
		String[] strPeriods = arrAllPeriods[idx].split(",");
		int month = Integer.parseInt(strPeriods[0]);
		int week = Integer.parseInt(strPeriods[1]);
		
		// Both fields zero means a one-day range: start and end both get today.
		if (month <= 0 && week <= 0){
			m_startWheelPicker.setYear(currentYear); 
			m_startWheelPicker.setMonth(currentMonth);
			m_startWheelPicker.setDay(currentDate); 
			m_endWheelPicker.setYear(currentYear); 
			m_endWheelPicker.setMonth(currentMonth);
			m_endWheelPicker.setDay(currentDate); 
		}else{
			// Months take precedence: when both fields are set the weeks are ignored, and the week
			// branch runs only for a zero month.
			if (month > 0){
				// The months are counted back on the calendar, so "06,00" in January gives July of
				// the year before, and a day past the start month's end becomes its last day.
				Calendar start = (Calendar) calendar.clone();
				start.add(Calendar.MONTH, -month);
				int minYear = start.get(Calendar.YEAR);
				int minMonth = start.get(Calendar.MONTH);
				// Holds the day of the shifted calendar, used as the start picker's day.
				int endDate = start.get(Calendar.DAY_OF_MONTH);
				
				m_startWheelPicker.setYear(minYear); 
				m_startWheelPicker.setMonth(minMonth);
				m_startWheelPicker.setDay(endDate); 
				m_endWheelPicker.setYear(currentYear); 
				m_endWheelPicker.setMonth(currentMonth);
				m_endWheelPicker.setDay(currentDate); 
				
			}else{
				// The weeks are counted back on the calendar, so on the 3rd one week gives the
				// 27th or so of the month before.
				Calendar start = (Calendar) calendar.clone();
				start.add(Calendar.DAY_OF_MONTH, -week * 7);
				
				m_startWheelPicker.setYear(start.get(Calendar.YEAR)); 
				m_startWheelPicker.setMonth(start.get(Calendar.MONTH));
				m_startWheelPicker.setDay(start.get(Calendar.DAY_OF_MONTH)); 
				m_endWheelPicker.setYear(currentYear); 
				m_endWheelPicker.setMonth(currentMonth);
				m_endWheelPicker.setDay(currentDate);
			}
		}
	}
	
	public interface OnClickCloseListener{
		void onClickClose(boolean isOk, 
						int startYear, int startMonth, int startDate, 
						int endYear, int endMonth, int endDate);
	}
	
	/**
	 * Sets the pickers through their setFirst methods, not the setters the period buttons use; the
	 * pickers exist from construction on, so this may be called any time after it.
	 */
	public void setDefaultDate(int startYear, int startMonth, int startDate, int endYear, int endMonth, int endDate){
		m_startWheelPicker.setFirstYear(startYear);
		m_startWheelPicker.setFirstMonth(startMonth);
		m_startWheelPicker.setFirstDay(startDate);
		m_endWheelPicker.setFirstYear(endYear);
		m_endWheelPicker.setFirstMonth(endMonth);
		m_endWheelPicker.setFirstDay(endDate);
	}
}
