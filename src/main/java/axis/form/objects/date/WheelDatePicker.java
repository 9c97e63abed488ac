/*
 * Shows a date as side-by-side WheelViews for year, month and day, or for the two-wheel subset the
 * type selects. Each wheel gets an equal share of the rect's width and a fifth of its height. One
 * shared change listener routes each wheel's moves to its own handler. The month and year handlers
 * rebuild the day wheel when the month length changes, then clamp or restore the selected day.
 * m_nLastSelectedDay keeps the user's last day choice, dayChangeListenerDisabled mutes the day
 * handler while the code moves the day wheel itself, and changes are passed through
 * raiseDateChangedEvent to the listeners in dateChangedListeners.
 */
package axis.form.objects.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import axis.form.objects.axDoubleDate;
import axis.form.objects.date.wheel.WheelView;
import axis.form.objects.date.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class WheelDatePicker extends LinearLayout{
	/**
	 * Receives the old and new day, month and year, with months given as 1-12.
	 */
	public interface IDateChangedListener {
		void onChanged(WheelDatePicker sender, int oldDay, int oldMonth, int oldYear, int newDay, int newMonth, int newYear);
	}

	private static final int VISIBLE_ITEM_COUNT			=5;
	private static final int DEFAULT_MIN_YEAR				=1900;
	private static final int DEFAULT_MAX_YEAR				=2500;
	private static final int FONT_COLOR_BASE				=Color.BLACK;
	private static final int FONT_COLOR_HIGHLIGHT			=Color.TRANSPARENT;

	private Context m_context = null;
	private Rect m_rect = null;

	private int m_nTextHeight;
	private int m_nTextWidth;

	private int m_nMinYear = DEFAULT_MIN_YEAR;
	private int m_nMaxYear = DEFAULT_MAX_YEAR;

	private int m_nFirstYear = 0;
	private int m_nFirstMonth = 0;
	private int m_nFirstDay = 0;

	private int m_highlightColor = 0;

	private Typeface m_typeface;

	private WheelView m_wheelYear;
	private WheelView m_wheelMonth;
	private WheelView m_wheelDay;
	private final int m_textSize;
	private int m_nLastSelectedYear = 0;
	private int m_nLastSelectedMonth = 0;
	private int m_nLastSelectedDay = 0;

	/**
	 * True only inside updateWheelDay while it moves the day wheel, so onDayDataChanged ignores
	 * that move and m_nLastSelectedDay keeps the user's own choice.
	 */
	private boolean dayChangeListenerDisabled;

	private List<IDateChangedListener> dateChangedListeners = new ArrayList<IDateChangedListener>();


	/**
	 * Wheel indices arrive zero-based, and each handler converts them: index+1 for days and
	 * months, index plus the minimum year for years.
	 */
	private WheelView.OnWheelChangedListener m_wheelChangedListener = new WheelView.OnWheelChangedListener() {
		@Override
		public void onDataChanged(WheelView wheel, int nOldValue, int nNewValue) {
			if(m_wheelYear != null &&  wheel == m_wheelYear)
				onYearDataChanged(nOldValue, nNewValue);
			if( m_wheelMonth != null && wheel == m_wheelMonth)
				onMonthDataChanged(nOldValue,nNewValue);
			if( m_wheelMonth != null && wheel == m_wheelDay)
				onDayDataChanged(nOldValue,nNewValue);
		}
	};

	/**
	 * m_rect must be set before init, because init derives the per-item width and height from it.
	 */
	public WheelDatePicker (Context context,axDoubleDate.TYPE type, int textSize, int highlightColor, Typeface typeface, Rect rect) {
		super(context);
		m_textSize  = textSize;
		m_highlightColor = highlightColor;
		m_typeface = typeface;
		m_rect = rect;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_rect.width(),m_rect.height());
		params.leftMargin = m_rect.left;
		params.topMargin = m_rect.top;
		setLayoutParams(params);
		setPadding(0,0,0,0);

		init(context, type);
	}

	/**
	 * Relies on m_nTextWidth and m_nTextHeight, so it gives correct sizes only after init has
	 * computed them.
	 */
	private WheelViewAdapter createDayAdapter(int nStartValue, int nEndValue)
	{
		WheelViewAdapter adapter = new WheelViewAdapter.Builder(m_context)
				.setMinValue(nStartValue)
				.setMaxValue(nEndValue)
				.setStringFormat("%d일")
				.setTextColor(FONT_COLOR_BASE)
				.setHighlightColor(m_highlightColor)
				.setTextSize(m_textSize)
				.setTypeface(m_typeface)
				.setItemWidth(m_nTextWidth)
				.setItemHeight(m_nTextHeight).build();

		return adapter;
	}
	/**
	 * 해당 월의 일 수를 반환
	 */
	private static int getDaysCountInMonth(int nYear, int nMonth) {
		// nMonth is 1-based. For example, (2024, 2) gives 29, (2023, 2) gives 28 and (2023, 4)
		// gives 30, while any other month, including values outside 1-12, gives 31.
		GregorianCalendar day = new GregorianCalendar();
		int nDay = 31;
		switch (nMonth) {
			case 2:
				if (day.isLeapYear(nYear))
					nDay = 29;
				else
					nDay = 28;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				nDay = 30;
				break;
		}

		return nDay;
	}

	private void init(Context context,axDoubleDate.TYPE type){
		int nRow = 0;

		m_context = context;

		switch(type){
			case YYYYMMDD:
				nRow = 3;
				break;
			case YYYYMM:
			case MMDD:
				nRow = 2;
				break;
		}

		// For example, a 540x500 rect of type YYYYMMDD gives columns 180 px wide and rows 100 px
		// high.
		m_nTextWidth = m_rect.width()/nRow;
		m_nTextHeight = m_rect.height() / VISIBLE_ITEM_COUNT;

		//init data;
		Calendar calendar = Calendar.getInstance();
		m_nFirstYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so m_nFirstMonth holds 0-11 and also serves as the month
		// wheel's item index.
		m_nFirstMonth = calendar.get(Calendar.MONTH);
		m_nFirstDay = calendar.get(Calendar.DAY_OF_MONTH);

		dayChangeListenerDisabled = false;

		switch(type){
			// Wheels are added in this order, so they appear left to right as year, month, day; a
			// year wheel only exists together with a month wheel.
			case YYYYMMDD:
				initWheelYear();
				initWheelMonth();
				initWheelDay();
				break;
			case YYYYMM:
				initWheelYear();
				initWheelMonth();
				break;
			case MMDD:
				initWheelMonth();
				initWheelDay();
				break;
		}
	}

	private void initWheelDay(){
		m_wheelDay = new WheelView(m_context);

		// Passes month+1 because getDaysCountInMonth wants 1-12, and the item index is day-1.
		m_wheelDay.setViewAdapter(createDayAdapter(1, getDaysCountInMonth(m_nFirstYear, m_nFirstMonth + 1)));
		m_wheelDay.setCurrentItem(m_nFirstDay - 1);
		m_nLastSelectedDay = m_nFirstDay;

		m_wheelDay.setVisibleItems(VISIBLE_ITEM_COUNT);
		m_wheelDay.setCyclic(true);
		m_wheelDay.setChangedListener(m_wheelChangedListener);

		addView(m_wheelDay);
	}

	private void initWheelMonth(){
		WheelViewAdapter adapter = new WheelViewAdapter.Builder(m_context)
				.setMinValue(1)
				.setMaxValue(12)
				.setStringFormat("%d월")
				.setTextColor(FONT_COLOR_BASE)
				.setHighlightColor(m_highlightColor)
				.setTextSize(m_textSize)
				.setTypeface(m_typeface)
				.setItemWidth(m_nTextWidth)
				.setItemHeight(m_nTextHeight).build();

		m_wheelMonth = new WheelView(m_context);

		m_wheelMonth.setViewAdapter(adapter);
		m_wheelMonth.setCurrentItem(m_nFirstMonth);

		m_wheelMonth.setVisibleItems(VISIBLE_ITEM_COUNT);
		m_wheelMonth.setCyclic(true);
		m_wheelMonth.setChangedListener(m_wheelChangedListener);

		addView(m_wheelMonth);
	}

	private void initWheelYear(){
		WheelViewAdapter adapter = new WheelViewAdapter.Builder(m_context)
				.setMinValue(m_nMinYear)
				.setMaxValue(m_nMaxYear)
				.setStringFormat("%d년")
				.setTextColor(FONT_COLOR_BASE)
				.setHighlightColor(m_highlightColor)
				.setTextSize(m_textSize)
				.setTypeface(m_typeface)
				.setItemWidth(m_nTextWidth)
				.setItemHeight(m_nTextHeight).build();

		m_wheelYear = new WheelView(m_context);

		m_wheelYear.setViewAdapter(adapter);
		// The item index is the offset from 1900, so 2024 becomes 124. Unlike the month and day
		// wheels, this wheel is not set cyclic.
		m_wheelYear.setCurrentItem(m_nFirstYear - m_nMinYear);
		m_wheelYear.setVisibleItems(VISIBLE_ITEM_COUNT);
		m_wheelYear.setChangedListener(m_wheelChangedListener);

		addView(m_wheelYear);
	}
	private void onDayDataChanged(int nOldValue, int nNewValue) {
		if (dayChangeListenerDisabled)
			return;

		// Converts the new index to a day and remembers it. The month and year did not change, so
		// they are reported as both old and new.
		m_nLastSelectedDay = nNewValue + 1;
		int nYear = getYear();
		int nMonth = getMonth();
		int nDay = m_nLastSelectedDay;

		raiseDateChangedEvent(nOldValue + 1, nMonth, nYear, nDay, nMonth, nYear);
	}

	private void onMonthDataChanged(int nOldValue, int nNewValue) {
		// day 갯수 update 확인
		int nOldDay = getDay();
		int nNewYear = getYear();
		int nOldMonth = nOldValue + 1;
		int nNewMonth = nNewValue + 1;
		int nNewDayCount = getDaysCountInMonth(nNewYear, nNewMonth);
		// Both counts use the current year, so only the month length matters. For example, January
		// to February 2023 gives 31 against 28, and a selected 31 is clamped to 28. Moving on to
		// March gives 28 against 31, and since the last user choice is still 31, the wheel returns
		// to 31.
		int nOldDayCount = getDaysCountInMonth(nNewYear, nOldMonth);

		if (nOldDayCount != nNewDayCount) {
			if (m_wheelDay != null) {
				int nSelectedDay = m_wheelDay.getCurrentItem() + 1;

				m_wheelDay.setViewAdapter(createDayAdapter(1, nNewDayCount));

				updateWheelDay(nNewDayCount, nOldDayCount, nSelectedDay, m_nLastSelectedDay);
			}
		}

		// 날짜 변경 이벤트 발생
		int nNewDay = getDay();
		raiseDateChangedEvent(nOldDay, nOldMonth, nNewYear, nNewDay, nNewMonth, nNewYear);
	}

	private void onYearDataChanged(int nOldValue, int nNewValue) {
		int nOldDay = getDay();
		int nOldYear = nOldValue + this.m_nMinYear;
		int nNewYear = nNewValue + this.m_nMinYear;
		GregorianCalendar day = new GregorianCalendar();
		boolean isOldLeapYear = day.isLeapYear(nOldYear);
		boolean isNewLeapYear = day.isLeapYear(nNewYear);
		if (isOldLeapYear != isNewLeapYear) {
			// 윤년인 경우에는 월을 기존 월이 2월일 경우에만
			// 2월일수를 갱신함
			int nMonth = m_wheelMonth.getCurrentItem() + 1;
			if (2 == nMonth && m_wheelDay != null) {
				int nNewDayCount = getDaysCountInMonth(nNewYear, 2);
				int nOldDayCount = getDaysCountInMonth(nOldYear, 2);
				int nSelectedDay = m_wheelDay.getCurrentItem() + 1;

				m_wheelDay.setViewAdapter(createDayAdapter(1,
						nNewDayCount));

				updateWheelDay(nNewDayCount, nOldDayCount, nSelectedDay, m_nLastSelectedDay);
			}
		}

		int nNewDay = getDay();
		int nMonth = getMonth();
		raiseDateChangedEvent(nOldDay, nMonth, nOldYear, nNewDay, nMonth, nNewYear);
	}

	private void raiseDateChangedEvent(int nOldDay, int nOldMonth, int nOldYear, int nNewDay, int nNewMonth, int nNewYear) {
		if (this.dateChangedListeners.isEmpty())
			return;

		// Iterates over a copy, so a listener can add or remove listeners during the callback
		// without breaking the loop.
		for (IDateChangedListener dateChangedListener: new ArrayList<IDateChangedListener>(this.dateChangedListeners))	{
			dateChangedListener.onChanged(this, nOldDay, nOldMonth, nOldYear, nNewDay, nNewMonth, nNewYear);
		}
	}

	private void updateWheelDay(int nNewDayCount, int nOldDayCount, int nSelectedDay, int lastSelectedDay) {
		// When the old and new counts are equal, neither branch runs and the wheel is left as it
		// is.
		if (nOldDayCount > nNewDayCount) {
			// 선택된 날이 새 월의 일 수보다 크면 마지막 날로 맞춤
			if (nSelectedDay > nNewDayCount) {
				this.dayChangeListenerDisabled = true;
				m_wheelDay.setCurrentItem(nNewDayCount - 1);
				this.dayChangeListenerDisabled = false;
			}
		}
		else if (nOldDayCount < nNewDayCount){
			// 이전에 기존 날짜가 현재 날짜와 다를 경우 기존 날짜 (이전에 28보다 작아스 변경된 날짜)로
			if (nSelectedDay != lastSelectedDay) {
				// Restores the remembered day, or the month's last day if the remembered one is
				// still too large; for example, a remembered 31 in a 30-day month gives 30.
				this.dayChangeListenerDisabled = true;
				if (lastSelectedDay <= nNewDayCount)
					m_wheelDay.setCurrentItem(lastSelectedDay - 1);
				else
					m_wheelDay.setCurrentItem(nNewDayCount - 1);
				this.dayChangeListenerDisabled = false;
			}
		}
	}
	public int getDay() {
		// The getters turn wheel indices back into values, and without the wheel they return the
		// stored first value.
		if(m_wheelDay != null)
			return m_wheelDay.getCurrentItem()+1;

		return m_nFirstDay;
	}

	public int getMonth() {
		if (m_wheelMonth != null)
			return m_wheelMonth.getCurrentItem() + 1;

		return m_nFirstMonth;
	}

	public int getYear() {
		if(m_wheelYear != null)
			return m_wheelYear.getCurrentItem()+m_nMinYear;

		return m_nFirstYear;
	}

	/**
	 * The day is 1-based, the month a zero-based index and the year absolute. Each setter also
	 * stores the value for the getter to return when its wheel is absent.
	 */
	public void setDay(int nValue){
		m_nFirstDay = nValue;
		if(m_wheelDay != null)
			m_wheelDay.setCurrentItem(nValue-1);
	}

	public void setMonth(int nValue){
		m_nFirstMonth = nValue;
		if(m_wheelMonth != null)
			m_wheelMonth.setCurrentItem(nValue);
	}

	public void setYear(int nValue){
		m_nFirstYear = nValue;
		if(m_wheelYear != null)
			m_wheelYear.setCurrentItem(nValue-m_nMinYear);
	}

}
