/*
 * Shows a date as formatted text beside a button area, and lets the user change it through a date
 * picker dialog. The outer axDate holds the date as three integers in m_arrDate (year, 1-based
 * month, day) together with the type. The nested subView parses the layout properties, keeps
 * m_sData as a digit string rebuilt from that array, and draws it. Parsing, the dialog listener
 * and the lu_add methods all write through setDateData, so the array and the digit string stay in
 * step. The type sets the digit width of each field, and a width of zero drops that field.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.objects.date.AxDateDialog;
import axis.form.util.ObjectUtils;

import java.util.Calendar;

public class axDate extends axBaseObject {

	/**
	 * Selects which fields are shown, parsed and returned. getLengthArray maps each type to its
	 * digit widths.
	 */
	public enum TYPE { YYYYMMDD, YYYYMM, MMDD };

	private Context m_context = null;
	private TYPE m_type = null;
	/**
	 * The month here is 1-based, unlike Calendar's. A field that the type omits keeps whatever
	 * value parsing or the calendar left there.
	 */
	private int[] m_arrDate = new int[3];

	/**
	 * Created on the first tap and reused afterwards.
	 */
	private AxDateDialog m_datePicker = null;

	/**
	 * DatePicker 리스너
     */
	private DatePickerDialog.OnDateSetListener m_dataSetListener = new DatePickerDialog.OnDateSetListener() {
		/**
		 * 날짜 선택시 호출되는 콜백 메소드
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			((subView)m_pView).setDateData(year, (monthOfYear + 1), dayOfMonth);
			((subView)m_pView).postInvalidate();
			// The form is notified only after the new date is stored, so a handler that reads
			// lu_getData sees the picked value.
			ObjectUtils.eventCall(axDate.this, 103);
		}
	};

	public class subView extends axBaseView {
		/**
		 * Builder alpha runs from 0 to 100 and Android alpha from 0 to 255, so onDraw scales by
		 * 2.55. For example, 50 becomes 127 after the int cast.
		 */
		public static final float ALPHA_ANDROID_MAX = 255.0f;
		public static final float ALPHA_BUILDER_MAX = 100.0f;

		private fmProperties.foLayoutProperties m_prop = null;
		private AxisImageManager m_imgManager = null;

		/**
		 * All three rects start as the full client area at the origin. A ButtonWidth property
		 * splits the text part from the button part.
		 */
		private Rect m_rectEntire = null; //전체 
		private Rect m_rectText = null; //텍스트부분
		private Rect m_rectBtn = null;  //버튼부분

		private int m_alignment; //정렬
		private int m_fontSize;  //폰트 크기

		private Paint m_paintText = null; //텍스트 Paint
		private Paint m_paintTextBack = null; //TextView 배경 Paint
		private Paint m_paintBtnBack = null; //DateButton 배경 Paint

		private String m_sTextImgName = null; //TextView 배경 이미지 명
		private String m_sBtnImgName = null; //DateButton 배경 이미지 명
		private Drawable m_dTextImg = null; //TextView 배경 Drawable
		private Drawable m_dBtnImg = null; //DateButton 배경 Drawable

		private int m_textColor = 0; //텍스트 색상

		private String m_sData = null; //표시될 데이터 
		private String m_sText = null; //실제 표시될 텍스트
		private String m_sFormat = null; //데이터 포맷
		
		/**
		 * When this is true, onDraw uses a fixed text margin of 8 and ignores the four margins
		 * below.
		 */
		private boolean m_defualtMargin = false;
		private int m_topMargin = 0;
		private int m_leftMargin = 0;
		private int m_bottomMargin = 0;
		private int m_rightMargin = 0;

		/**
		 * Date 날짜 길이를 구합니다
         */
		private int[] getLengthArray() {
			// A width of 0 marks a field the type omits: MMDD gives 0,2,2 and YYYYMM gives 4,2,0.
			// This reads the outer m_type, so it needs initializeProps to have set the type first.
			int[] arrLen = new int[3];
			switch(m_type) {
				case YYYYMMDD:
					arrLen[0] = 4;
					arrLen[1] = 2;
					arrLen[2] = 2;
					break;

				case YYYYMM:
					arrLen[0] = 4;
					arrLen[1] = 2;
					arrLen[2] = 0;
					break;

				case MMDD:
					arrLen[0] = 0;
					arrLen[1] = 2;
					arrLen[2] = 2;
					break;
			}

			return arrLen;
		}

		/** 타입과 포맷의 기본값을 설정하고, 데이터가 없으면 오늘 날짜를 설정합니다. */
		private void initializeProps() {
			// Runs after setCustomProperties, so a Type or EditFormat given there is kept and only
			// missing values get defaults.
			if (m_type == null) {
				m_type = TYPE.YYYYMMDD;
			}
			if (m_sFormat == null) {
				m_sFormat = "";
			}

			try {
				// Blank data, data that parses to zero, and non-numeric data (whose parse throws
				// into the catch) all fall back to today. Calendar months are 0-based, hence the
				// +1.
				if (m_sData == null || m_sData.trim().length() <= 0 || Long.parseLong(m_sData.trim()) == 0) {
					Calendar calendar = Calendar.getInstance();
					setDateData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
				}
			} catch (Exception e) {
				Calendar calendar = Calendar.getInstance();
				setDateData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH));
			}
		}

		private void refreshDateData() {
			int[] arrLen = getLengthArray();

			m_sData = "";
			StringBuilder strBuffer = new StringBuilder("");
			for (int i = 0; i < arrLen.length; ++i) {
				// Each field is zero-padded to its width, so month 3 becomes "03". Omitted fields
				// are skipped, which gives eight, six or four digits.
				if (arrLen[i] > 0) strBuffer.append(String.format("%0"+String.valueOf(arrLen[i])+"d", m_arrDate[i]));
			}
			m_sData += strBuffer.toString();
		}

		/**
		 * 프로퍼티의 m_data에 저장된 값을 파싱해서 컴포넌트에 적용합니다.
         */
		private void setCustomProperties(fmProperties.foLayoutProperties prop){
			// 속성이 ':'로 구분되있으므로 ':' 기준으로 파싱.
			String[] arrCustomProps = prop.m_data.split(":");
			String[] arrProp = null;

			for (int i=0;i<arrCustomProps.length;i++){
				// Splitting at the first '=' only keeps any later '=' inside the value. An entry
				// with no '=' or with an empty value is skipped.
				arrProp = arrCustomProps[i].split("=", 2);

				String sName = arrProp[0];
				String sValue = arrProp.length > 1 ? arrProp[1] : null;
				if (sValue == null || sValue.length() <= 0) continue;
				
				if (sName.equals("Image")) {
					m_sTextImgName = sValue.trim();
					// Needs m_imgManager, which setProperties creates before this method runs.
					m_dTextImg = m_imgManager.getImage(getContext(), m_prop.m_sdHome, m_sTextImgName);
				} else if (sName.equals("ButtonImage")) {
					m_sBtnImgName = sValue.trim();
					m_dBtnImg = m_imgManager.getImage(getContext(), m_prop.m_sdHome, m_sBtnImgName);
				} else if (sName.equals("ButtonWidth")) {
					int nBtnWidth = Integer.parseInt(sValue);
					// The text part loses the converted button width from its right side, and the
					// button starts where the text ends. For example, a 200-pixel view with a
					// 40-pixel button gives text 0-160 and button 160-200.
					m_rectText.right -= AxisLayout.sharedLayout().convertToWidth(nBtnWidth);
					m_rectBtn.left += m_rectText.width();
				} else if (sName.equals("Type")) {
					// An unrecognised Type value leaves the type unchanged.
					if (sValue.equals("YYYYMMDD")) {
						m_type = TYPE.YYYYMMDD;
					} else if (sValue.equals("YYYYMM")) {
						m_type = TYPE.YYYYMM;
					} else if (sValue.equals("MMDD")) {
						m_type = TYPE.MMDD;
					}
				} else if (sName.equals("Data")) {
					m_sData = sValue;
				}
				else if (sName.equals("EditFormat")) {
					m_sFormat = sValue;
				} else if (sName.equals("Define Margin")) {
					if (sValue.trim().length() > 0) m_defualtMargin = Boolean.parseBoolean(sValue.trim());
				} else if (sName.equals("Top Margin")) {
					if (sValue.trim().length() > 0) m_topMargin = Integer.parseInt(sValue.trim());
				} else if (sName.equals("Left Margin")) {
					if (sValue.trim().length() > 0) m_leftMargin = Integer.parseInt(sValue.trim());
				} else if (sName.equals("Bottom Margin")) {
					if (sValue.trim().length() > 0) m_bottomMargin = Integer.parseInt(sValue.trim());
				} else if (sName.equals("Right Margin")) {
					if (sValue.trim().length() > 0) m_rightMargin = Integer.parseInt(sValue.trim());
				}
			}
		}
		
		/**
		 * Data 속성에서 날짜값을 추출
         */
		private void setDataFromProp() {
			// Only data at least as long as all field widths together is parsed. Shorter data
			// leaves m_arrDate as it was.
			int[] arrLen = getLengthArray();
			int nLength = 0;
			
			for (int i=0; i<arrLen.length; ++i) {
				nLength += arrLen[i];
			}

			if (m_sData.trim().length() >= nLength) {
				int[] arrDate = new int[3];
				int nPos = 0;
				
				for (int i=0; i<arrLen.length; ++i) {
					// Cuts consecutive slices by width, so YYYYMM data is read as four digits and
					// then two.
					String sDate = m_sData.substring(nPos, (arrLen[i] + nPos));
					
					// A zero-width field yields an empty slice, so an omitted year or day becomes
					// 1 rather than 0.
					if (sDate.length() <= 0) {
						sDate = "1";
					}

					try {
						// A slice that does not parse leaves that field at 0.
						arrDate[i] = Integer.parseInt(sDate);
						nPos += arrLen[i];
					} catch (NumberFormatException e) {
				    }
				}

				// Writing back through setDateData rebuilds m_sData in the padded form.
				setDateData(arrDate[0], arrDate[1], arrDate[2]);
			}
		}

		/**
	     * m_arrDate 에 값을 저장합니다.
		 * refreshDateData() : m_sData 를 갱신함
         */
		private void setDateData(int year, int month, int day) {
			m_arrDate[0] = year;
			m_arrDate[1] = month;
			m_arrDate[2] = day;
			
			// Rebuilds m_sData from the array. Every date change goes through this method.
			refreshDateData();
		}

		/**
		  * 생성자.
         */
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect rectClient) {
			super(context, prop, rectClient);

			m_rectEntire = new Rect(0, 0, rectClient.width(), rectClient.height());
			m_rectText = new Rect(0, 0, rectClient.width(), rectClient.height());
			m_rectBtn = new Rect(0, 0, rectClient.width(), rectClient.height());

			m_prop = prop;
			// The order matters. setProperties creates the paints and image manager used next,
			// setCustomProperties may set the type and data, initializeProps fills in defaults,
			// and setDataFromProp parses the data into m_arrDate.
			setProperties(m_prop);
			setCustomProperties(m_prop);
			initializeProps();
			setDataFromProp();
			invalidate();
		}

		/**
		 * 배경 이미지 및 값을 다시 설정합니다.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {
			if (isVisible() == false) return;
			
			// The button background is drawn first and the text background second. Where the two
			// rects overlap, which is the whole area when no ButtonWidth is set, the text
			// background covers the button.
			if (m_dBtnImg != null) {
				m_dBtnImg.setBounds(m_rectBtn.left, m_rectBtn.top,
						m_rectBtn.right, m_rectBtn.bottom);
				m_dBtnImg.setAlpha((int) (m_prop.m_alpha * (ALPHA_ANDROID_MAX / ALPHA_BUILDER_MAX)));
				m_dBtnImg.draw(canvas);
			} else {
				m_paintBtnBack.setColor(getBackARGB());
				canvas.drawRect(m_rectBtn.left, m_rectBtn.top, m_rectBtn.right, m_rectBtn.bottom, m_paintBtnBack);
			}
			
			if (m_dTextImg != null) {
				m_dTextImg.setBounds(0, 0, m_rectText.width(), m_rectText.height());
				m_dTextImg.setAlpha((int) (m_prop.m_alpha * (ALPHA_ANDROID_MAX / ALPHA_BUILDER_MAX)));
				m_dTextImg.draw(canvas);
			} else {
				m_paintTextBack.setColor(getBackARGB());
				canvas.drawRect(0, 0, m_rectText.width(), m_rectText.height(), m_paintTextBack);
			}

			// m_sText is computed only here, so lu_getText returns null until the first draw and
			// afterwards returns the last drawn text.
			if (m_sFormat.trim().length() > 0) {
				m_sText = ObjectUtils.stringWithFormat(m_sFormat, m_sData);
			} else {
				m_sText = m_sData;
			}

			int fColor = (int) AxisColor.getColor( m_textColor, m_prop.m_alpha );
			m_paintText.setColor( fColor );

			float fWidth = m_rectEntire.width();
			float fHeight = m_rectEntire.height();
			float fTextMargin = 0;
			float fRectTop = 0;
			float fRectLeft = 0;

			// Custom margins shrink the text box on each side. For example, width 200 with left 10
			// and right 5 leaves 185, starting at x 10. The default mode keeps the full box with
			// an inner margin of 8.
			if (!m_defualtMargin) {
				fTextMargin = 0;
				fRectLeft = m_leftMargin;
				fWidth = fWidth - m_leftMargin - m_rightMargin;
				fRectTop = m_topMargin;
				fHeight = fHeight - m_topMargin - m_bottomMargin;
			} else {
				fTextMargin = 8;
			}

			ObjectUtils.drawTextWithAutoMultiLine(canvas, m_paintText, m_sText, fRectLeft, fRectTop, fWidth, fHeight, fTextMargin, m_prop.m_dataAlignment, m_prop.m_fontStyle, true);
		}

        /**
         * DatePicker 를 띄우기 위한 touch event 처리
         */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A disabled control hands touches to the base view and never opens the picker.
			if (!isEnable()) return super.onTouchEvent(event);

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Claiming ACTION_DOWN keeps the rest of the gesture coming to this view, so
					// ACTION_UP arrives and opens the picker. A cancelled gesture opens nothing.
					return true;

				case MotionEvent.ACTION_CANCEL:
					break;

				case MotionEvent.ACTION_UP:
					showDatePicker();
					break;

				case MotionEvent.ACTION_MOVE:
					break;
			}

			return false;  
		}

        /**
         * 속성 값 설정
         */
		@Override
		public void setProperties( fmProperties.foLayoutProperties prop ) {
			super.setProperties ( prop );

			String strEditFormat = prop.m_editFormat;
			// An empty edit format keeps any format set earlier instead of clearing it.
			if ( !(strEditFormat == null || strEditFormat.length() <= 0) ) {
				m_sFormat = prop.m_editFormat;
			}

			//정렬 설정
			m_alignment = prop.m_dataAlignment;
			
			if (m_imgManager == null) m_imgManager = new AxisImageManager();
			
			//폰트 크기 설정
			if (prop.m_rect.height() > 0) {
				m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);
			}
			m_textColor = (int) prop.m_textColor;
			
			// The paints are created once and reused on later setProperties calls.
			if (m_paintText == null) m_paintText = new Paint();
			if (m_paintTextBack == null) m_paintTextBack = new Paint();
			if (m_paintBtnBack == null) m_paintBtnBack = new Paint();
			
			// Alignment 2 is right, 1 is left, and any other value is centred.
			if ( m_alignment == 2 )
			{
				m_paintText.setTextAlign(Paint.Align.RIGHT);
			} else if ( m_alignment == 1 )
			{
				m_paintText.setTextAlign(Paint.Align.LEFT);
			} else {
				m_paintText.setTextAlign(Paint.Align.CENTER);
			}
			
			m_paintText.setTextSize(m_fontSize);
			m_paintText.setAntiAlias(true);
			Typeface plikeFont = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0);
			m_paintText.setTypeface(plikeFont);

			setRect ( m_rectEntire );
		}

	}

	public axDate(Context context, fmProperties.foLayoutProperties prop,
			Rect rectClient) {
		super(context, prop, rectClient);
		m_context = context;
		m_pView = new subView ( context, prop, rectClient );
	}

    /**
     * 타입에 맞는 자리수로 날짜 데이타를 가져옵니다.\n
     *
     * @return \b yyyy : 년, \b MM : 월, \b dd : 일\n
     *         타입이 설정되지 않으면 yyyyMMdd형식의 날짜가 반환됩니다.
     */
	public String lu_getData () {
		// Builds the same zero-padded digits as refreshDateData, straight from m_arrDate and with
		// no edit format. For example, MMDD with month 3 and day 7 returns "0307".
		int[] arrLen = ((subView)m_pView).getLengthArray();

        StringBuilder strBuffer = new StringBuilder("");
        for (int i = 0; i < arrLen.length; ++i) {
            if (arrLen[i] > 0) strBuffer.append(String.format("%0"+String.valueOf(arrLen[i])+"d", m_arrDate[i]));
        }

        return strBuffer.toString();
	}

	@Override
	public String getData() {
		return lu_getData();
	}

    /**
     * 지정된 Format의 날짜 데이타를 가져옵니다.\n
     *
     * @return 화면에 표시된 텍스트
     */
	public String lu_getText() {
		return ((subView)m_pView).m_sText;
	}
	
    /**
     * 날짜를 days 일만큼 옮깁니다 (음수면 이전으로).
     */
	public void lu_addDay(int days) {
		addDate(Calendar.DAY_OF_MONTH, days);
	}

	public void lu_addMonth(int months) {
		addDate(Calendar.MONTH, months);
	}

	public void lu_addYear(int years) {
		addDate(Calendar.YEAR, years);
	}

	private void addDate(int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based. add carries overflow into the next field, so one day added
		// to the 31st of a 31-day month gives the 1st of the next month.
		calendar.set(m_arrDate[0], m_arrDate[1] - 1, m_arrDate[2]);
		calendar.add(field, amount);
		((subView)m_pView).setDateData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		((subView)m_pView).postInvalidate();
	}

    /**
     *  DatePicker Dialog 보여주기
     */
	private void showDatePicker() {
		// 저장된 날짜값을 가져와서 DatePickerDialog에 전달할 준비를 한다.
		int year = m_arrDate[0];
		// DatePicker months are 0-based.
		int month = m_arrDate[1] - 1;
		int day = m_arrDate[2];

		// Only a missing year is replaced with the current one. The month and day are passed as
		// stored.
		if (year == 0) { //데이터가 없을 경우 시스템 현재 날짜
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
		}
		
		// The type is passed only when the dialog is created. Later taps just update its date.
		if (m_datePicker == null) {
			m_datePicker = new AxDateDialog(m_context, m_dataSetListener, year, month, day, m_type);
		} else {
			m_datePicker.updateDate(year, month, day);
		}

		int nYearID = -1;
		int nMonthID = -1;
		int nDayID = -1;
		View yearView = null;
		View dayView = null;
		
		Resources system = m_context.getResources();
		// getIdentifier returns 0 when the platform has no view with that id, and the matching
		// column then stays visible.
		nYearID = system.getIdentifier("android:id/year",null,null);
		if (nYearID != 0) {
			yearView = m_datePicker.getDatePicker().findViewById(nYearID);
		}
		
		nMonthID = m_context.getResources().getIdentifier("android:id/month", null,null);
		if (nMonthID != 0) {
			m_datePicker.getDatePicker().findViewById(nMonthID);
		}
		
		nDayID = m_context.getResources().getIdentifier("android:id/day", null,null);
		if (nDayID != 0) {
			dayView = m_datePicker.getDatePicker().findViewById(nDayID);
		}

		// DatePicker 타입에 따라 보여질 view 결정
		switch(m_type) {
			// MMDD hides the year column and YYYYMM hides the day column. YYYYMM falls through to
			// the break it shares with YYYYMMDD.
			case MMDD:
				if (yearView != null) yearView.setVisibility(View.GONE);
				break;
			case YYYYMM:
				if (dayView != null) dayView.setVisibility(View.GONE);
			case YYYYMMDD:
			default:
				break;
		}

		// DatePickerDialog 보여주기
		m_datePicker.show();
	}
}
