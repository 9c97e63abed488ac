/*
 * Builds a date picker panel from a background frame, a title strip across the top, two shortcut
 * controls in that strip, and a WheelDatePicker filling the rest. Each shortcut is a calendar icon
 * plus a text button. Sizes and fonts are scaled from a 540x960 reference form to the shared
 * AxisLayout. The constructor adds the children in a fixed order. One click listener serves both
 * shortcuts, setting the wheels to January 1 of the current year or to today, and the public
 * getters and setters forward to the inner wheel picker.
 */
package axis.form.objects.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.form.objects.axDoubleDate;

import java.util.Calendar;

public class RichWheelDatePicker extends FrameLayout {
	private static final int VISIBLE_ITEM_COUNT				=5;
	
	private static final int BASE_WIDTH_FORM				=540;
	private static final int BASE_HEIGHT_FORM				=960;
	
	/**
	 * Computed once when the class loads, so AxisLayout.sharedLayout() must already hold the
	 * screen size by then. For example, a layout height of 1920 gives 1920*48/960 = 96 px, and
	 * integer division truncates any remainder.
	 */
	public static final int HEIGHT_TITLE = (AxisLayout.sharedLayout().getHeight()*48)/BASE_HEIGHT_FORM;
	public static final int LEFT_MARGIN_TITLE = (AxisLayout.sharedLayout().getWidth()*20)/BASE_WIDTH_FORM;
	private static final int FONT_SIZE_TITLE=(AxisLayout.sharedLayout().getHeight()*24)/BASE_HEIGHT_FORM;
	private static final int FONT_SIZE_ADDITIONAL_BTN=(AxisLayout.sharedLayout().getHeight()*18)/BASE_HEIGHT_FORM;
	private static final int FONT_SIZE_WHEEL=(AxisLayout.sharedLayout().getHeight()*26)/BASE_HEIGHT_FORM;
	/**
	 * Scaled by the layout height like the other constants here, so with a height of 960 the first
	 * icon sits 260 px from the left.
	 */
	private static final int LEFT_MARGIN_ADDITIONAL_BTN_ICON=(AxisLayout.sharedLayout().getHeight()*260)/BASE_HEIGHT_FORM;
	private static final int TOP_MARGIN_ADDITIONAL_BTN_ICON=(AxisLayout.sharedLayout().getHeight()*15)/BASE_HEIGHT_FORM;
	private static final int WIDTH_ADDITIONAL_BTN_TEXT=(AxisLayout.sharedLayout().getHeight()*50)/BASE_HEIGHT_FORM;
	private static final int HEIGHT_ADDITIONAL_BTN_TEXT=HEIGHT_TITLE;
	private static final int ICON_SIZE = (AxisLayout.sharedLayout().getHeight()*20)/BASE_HEIGHT_FORM;
	
	private static final int FONT_COLOR_TITLE							=Color.rgb(66, 66, 66);
	private static final int FONT_COLOR_ADDITIONAL_BTN					=Color.rgb(129, 131, 124);
	
	private static final String IMAGE_PATH_BACKGROUND = "default/img_pickerbackground.9.png";
	/**
	 * Labels for the two shortcuts: index 0 pairs with the first-day action and index 1 with the
	 * today action in m_onClickListener.
	 */
	private static final String ARR_ADDITIONAL_BTN_TEXT[] = new String[] {"연초","오늘"};
	private static final String IMAGE_PATH_ICON_CALENDAR="default/calendar-06.png";
	
	
	private Context m_context = null;
	private Rect m_rect = null;
	private axDoubleDate.TYPE m_type = null;
	private Typeface m_typeface = null;
	
	private TextView m_tvTitle = null;
	
	private WheelDatePicker m_wheelPicker = null;
	private AxisImageManager m_imgManager = null;
	
	private ImageView 	m_imgViewMid 	= null;
	/**
	 * Parallel arrays in which entry idx of each holds the icon and the text of the same shortcut.
	 */
	private ImageView m_arrImgAddtionIcon[] = new ImageView[2];
	private Button m_arrBtnAddtionText[] = new Button[2];
	
	private int m_hightlightColor = 0;
	
	/**
	 * The rect positions this view inside a FrameLayout parent through margins. The init calls
	 * must run in this order because init creates m_imgManager, which initAdditionalBtns uses.
	 * Children are also drawn in the order they are added, so the middle strip stays under the
	 * title, the shortcuts and the wheel.
	 */
	public RichWheelDatePicker(Context context,axDoubleDate.TYPE type, int x, int y, int width, int height, Typeface typeface,int highlightColor ) {
		super(context);
		m_context = context;
		m_type = type;
		m_rect  = new Rect(x,y,x+width, y+height);
		m_typeface = typeface;
		m_hightlightColor = highlightColor;
		
		init();
		initTitle();
		initAdditionalBtns();
		initPicker();
	}
	
	private void init(){
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(m_rect.width(), m_rect.height());
		params.leftMargin = m_rect.left;
		params.topMargin = m_rect.top;
		
		m_imgManager = new AxisImageManager();
		
		setBackgroundDrawable(m_imgManager.getImage(getContext(), null, IMAGE_PATH_BACKGROUND));
		setPadding(0,0,0,0);
		setLayoutParams(params);
		
		// Strip behind the middle row of the wheel. Row height is the wheel's height (the rect
		// below the title) / 5, so with 500 below the title each row is 100 px. The strip is 90 px
		// tall and starts 5 px below the middle row's top: HEIGHT_TITLE + 2*100 + 5.
		int imgHeight = (m_rect.height() - HEIGHT_TITLE)/VISIBLE_ITEM_COUNT;
		android.widget.FrameLayout.LayoutParams paramsMid = new android.widget.FrameLayout.LayoutParams(m_rect.width(), imgHeight-10);
		paramsMid.topMargin = HEIGHT_TITLE + imgHeight*(VISIBLE_ITEM_COUNT/2) + 5 ;
		
		m_imgViewMid = new ImageView(m_context);
		m_imgViewMid.setBackgroundDrawable(m_imgManager.getImage(getContext(), null, IMAGE_PATH_BACKGROUND));
		m_imgViewMid.setLayoutParams(paramsMid);
		
		addView(m_imgViewMid);
		
	}
	
	private void initAdditionalBtns(){
		// Lays out icon, text, icon, text from left to right. With a layout height of 960 (icon
		// 20, text 50, start 260) the x positions are 260, 280, 330 and 350.
		for(int idx = 0 ; idx < 2 ; idx++){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
			params.leftMargin = LEFT_MARGIN_ADDITIONAL_BTN_ICON + idx*ICON_SIZE + idx*WIDTH_ADDITIONAL_BTN_TEXT;
			params.topMargin = TOP_MARGIN_ADDITIONAL_BTN_ICON;
			m_arrImgAddtionIcon[idx] = new ImageView(m_context);
			m_arrImgAddtionIcon[idx].setBackgroundDrawable(m_imgManager.getImage(getContext(),null,IMAGE_PATH_ICON_CALENDAR ));
			m_arrImgAddtionIcon[idx].setLayoutParams(params);
			m_arrImgAddtionIcon[idx].setOnClickListener(m_onClickListener);
			addView(m_arrImgAddtionIcon[idx]);
			
			// Gets no top margin and the title's height, so the text sits vertically centred in
			// the title strip.
			params = new FrameLayout.LayoutParams(WIDTH_ADDITIONAL_BTN_TEXT, HEIGHT_ADDITIONAL_BTN_TEXT);
			params.leftMargin = LEFT_MARGIN_ADDITIONAL_BTN_ICON + (idx+1)*ICON_SIZE + (idx)*WIDTH_ADDITIONAL_BTN_TEXT;
			m_arrBtnAddtionText[idx] = new Button(m_context);
			
			m_arrBtnAddtionText[idx].setPadding(5, 0, 0, 0);
			m_arrBtnAddtionText[idx].setBackgroundColor(Color.TRANSPARENT);
			m_arrBtnAddtionText[idx].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			
			m_arrBtnAddtionText[idx].setText(ARR_ADDITIONAL_BTN_TEXT[idx]);
			m_arrBtnAddtionText[idx].setTextColor(FONT_COLOR_ADDITIONAL_BTN);
			m_arrBtnAddtionText[idx].setTypeface(m_typeface);
			m_arrBtnAddtionText[idx].setTextSize(TypedValue.COMPLEX_UNIT_PX,FONT_SIZE_ADDITIONAL_BTN);
			m_arrBtnAddtionText[idx].setLayoutParams(params);
			m_arrBtnAddtionText[idx].setOnClickListener(m_onClickListener);
			
			addView(m_arrBtnAddtionText[idx]);
		}
		
	}
	
	private void initPicker(){
		// Runs from HEIGHT_TITLE down to the panel's bottom, so the wheel's height matches the
		// height init used for the middle strip; WheelDatePicker turns left and top into margins.
		Rect rect = new Rect(0,HEIGHT_TITLE , m_rect.width(), m_rect.height()); 
		m_wheelPicker = new WheelDatePicker(m_context, m_type, FONT_SIZE_WHEEL, m_hightlightColor, m_typeface,rect);
		
		addView(m_wheelPicker);
	}
	
	private void initTitle(){
		m_tvTitle = new TextView(m_context);
		
		m_tvTitle.setTextColor(FONT_COLOR_TITLE);
		m_tvTitle.setPadding(LEFT_MARGIN_TITLE, 0, 0, 0);
		m_tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		m_tvTitle.setTypeface(m_typeface,Typeface.BOLD);
		m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,FONT_SIZE_TITLE);
		
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(m_rect.width(), HEIGHT_TITLE);
		
		m_tvTitle.setLayoutParams(params);
		
		addView(m_tvTitle);
	}
	
	private void setDataAsFirstDay(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		
		m_wheelPicker.setYear(year);
		// Zero-based month index: WheelDatePicker.setMonth passes it straight to the wheel item,
		// so 0 selects the first month.
		m_wheelPicker.setMonth(0);
		m_wheelPicker.setDay(1);
	}
	
	private void setDataAsToday(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is already zero-based (0-11), which matches what setMonth expects.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		
		m_wheelPicker.setYear(year);
		m_wheelPicker.setMonth(month);
		m_wheelPicker.setDay(day);
	}
	
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == m_arrImgAddtionIcon[0] || v == m_arrBtnAddtionText[0]){
				setDataAsFirstDay();
			}
			
			if(v == m_arrImgAddtionIcon[1] || v == m_arrBtnAddtionText[1]){
				setDataAsToday();
			}
		}
	};
	
	/**
	 * Each accessor returns 0, or does nothing, if the wheel picker is absent. getMonth yields
	 * 1-12, while setMonth and setFirstMonth take a zero-based index.
	 */
	public int getDay() {
		if (m_wheelPicker == null) return 0;
		return m_wheelPicker.getDay();
	}

	public int getMonth() {
		if (m_wheelPicker == null) return 0;

		return m_wheelPicker.getMonth();
	}

	public int getYear() {
		if (m_wheelPicker == null) return 0;
		return m_wheelPicker.getYear();
	}
	
	public void setDay(int nDay) {
		if (m_wheelPicker == null) return;
		m_wheelPicker.setDay(nDay);
	}
	
	/**
	 * Same effect as setDay: both set the day wheel and the picker's stored first day.
	 */
	public void setFirstDay(int nDay) {
		if (m_wheelPicker == null) return;
		m_wheelPicker.setDay(nDay);
	}

	public void setFirstMonth(int nMonth) {
		if (m_wheelPicker == null) return;
		m_wheelPicker.setMonth(nMonth);
	}

	public void setFirstYear(int nYear) {
		if (m_wheelPicker == null) return;
		m_wheelPicker.setYear(nYear);
	}
	
	public void setMonth(int nMonth) {
		if (m_wheelPicker == null) return;
		m_wheelPicker.setMonth(nMonth);
	}
	
	/**
	 * The title strip stays empty until this is called.
	 */
	public void setTitle(String strTitle){
		if(m_tvTitle != null)
			m_tvTitle.setText(strTitle);
	}

	public void setYear(int nYear) {
		if (m_wheelPicker == null) return;
		m_wheelPicker.setYear(nYear);
	}
}
