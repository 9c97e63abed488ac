/*
 * Holds the string keys for chart settings, option groups and display texts as public constants,
 * with no state and no behavior. Every value is distinct, so no two constants name the same key.
 */
package app.chart.constants;

/**
 * Every member is a compile-time String constant, which Java may copy into the classes that use it
 * at compile time. After a value is changed, those classes must be recompiled to see the new text.
 * Renaming a constant leaves the key text as it is.
 */
public class SettingKeys {
	/** 음영 설정 */
	public static final String SHADE_OPTION_KEY = "ShadeOption";
	/** 채움 */
	public static final String FILL_OPTIONS_KEY = "FillOptions";
	/** 제목 */
	public static final String DETAIL_TITLES_KEY = "DetailTitles";
	/** 중첩 */
	public static final String INDICATOR_OVERRAY_KEY = "IndicatorOverray";
	/** 보조 */
	public static final String INDICATOR_SUB_KEY = "IndicatorSub";
	/** 변수 */
	public static final String VARIABLES_SETTING_KEY = "VariablesSetting";
	/** 변수제목 Texts */
	public static final String VARIABLE_TITLE_TEXTS_KEY = "VariableTitleTexts";
	/** 외관설정 */
	public static final String APPEARANCE_SETTING_KEY = "AppearanceSetting";
	/** 매물대 설정 */
	public static final String SELLING_BAR_SETTING_KEY = "SELLING_BAR_Setting";
	/** 조건설정 */
	public static final String CONDITION_SETTING_KEY = "ConditionSetting";
	/** 색상 */
	public static final String COLOR_SETTING_KEY = "ColorSetting";
	/** 색상제목 Texts */
	public static final String COLOR_TITLE_TEXTS_KEY = "ColorTitleTexts";
	/** 거래량설정 */
	public static final String VOLUME_SETTING_KEY = "VolumeSetting";
	/** 제목 */
	public static final String SUB_TITLES_KEY = "SubTitles";
	/** 차트종류 */
	public static final String CHART_TYPE_KEY = "ChartType";
	/** 오버레이 */
	public static final String OVERRAY_KEY = "Overray";
	/** 보조지표 */
	public static final String SUB_INDICATOR_KEY = "SubIndicator";
	/** 팝업 */
	public static final String POPUP_KEY = "PopUp";
	/** 지표설명 */
	public static final String DESCRIPTION_KEY = "Description";
	/** 취소 */
	public static final String CANCLE_KEY = "Cancle";
	/** 지우기 */
	public static final String DELETE_KEY = "Delete";
	/** 날짜(일자) */
	public static final String DATE_KEY = "Date";
	/** 시간(시간) */
	public static final String TIME_KEY = "Time";
	/** 데이터 */
	public static final String DATA_TEXT_KEY = "DataText";
	/** 시그널 */
	public static final String SIGNAL_TEXT_KEY = "SignalText";
	/** 라벨 */
	public static final String LABEL_TEXT_KEY = "LabelText";
	/** 제목 */
	public static final String TITLE_KEY = "Title";
	/** 정보 */
	public static final String INFOR_BOARD_TEXT_KEY = "InforBoardText";
	/** 일반 설정 */
	public static final String GENERAL_SETTING_KEY = "GeneralSetting";
	/** bollinger밴드 */
	public static final String BOLLINGER_KEY = "Bollinger";
	/** 차트 설정 */
	public static final String CHART_SETTING_KEY = "ChartSetting";
	/** 최대 */
	public static final String BOLLINGER_LIMIT_KEY = "BollingerLimit";
	/** 지표 설정 */
	public static final String INDICATOR_SETTING_KEY = "IndicatorSetting";
	/** 엔벨로프 */
	public static final String ENVELOPE_KEY = "Envelope";
	/** 저장 항목 */
	public static final String SAVE_LIST_KEY = "SaveList";
	/** 최대 */
	public static final String ENVELOPE_LIMIT_KEY = "EnvelopeLimit";
	/** 메인 */
	public static final String MAIN_TITLE_KEY = "MainTitle";
	/** 기준선 */
	public static final String ILMOK_BASE_KEY = "IlmokBase";
	/**
	 * This key has no label comment. The Korean label on the line above ILMOK_BASE_KEY belongs to
	 * that key only, and the same interleaving repeats for PERIOD_SETTING_KEY,
	 * BASE_LINE_SETTING_KEY, LONG_CLICK_KEY and THEME_KEY between the other Ilmok keys.
	 */
	public static final String SETTING_KEY = "Setting";
	/** 전환점 */
	public static final String ILMOK_CHANGE_KEY = "IlmokChange";
	public static final String PERIOD_SETTING_KEY = "PeriodSetting";
	/** 동행 */
	public static final String ILMOK_ESCORT_KEY = "IlmokEscort";
	public static final String BASE_LINE_SETTING_KEY = "BaseLineSetting";
	/** 선행1 */
	public static final String ILMOK_PRECEDE1_KEY = "IlmokPrecede1";
	public static final String LONG_CLICK_KEY = "LongClick";
	/** 선행2 */
	public static final String ILMOK_PRECEDE2_KEY = "IlmokPrecede2";
	public static final String THEME_KEY = "Theme";
	/** 제목 */
	public static final String TITLE_TEXT_KEY = "TitleText";
	/** 값 */
	public static final String VALUES_KEY = "Values";
	/**
	 * From here to the end the keys carry no label comments. Each value is still matched exactly
	 * as written, case included, so changing the text changes the key.
	 */
	public static final String UPPER_LOWER_BAR_KEY = "UpperLowerBar";
	public static final String ADJUST_PRICE_KEY = "AdjustPrice";
	public static final String RIGHT_CURR_PRICE_KEY = "RightCurrPrice";
	public static final String MINUTE_PERIOD_KEY = "MinutePeriod";
	public static final String TICK_PERIOD_KEY = "TickPeriod";
	/**
	 * Main, overlay and sub indicator settings use three separate keys: IndicatorMain here, and
	 * IndicatorOverray and IndicatorSub above. The option and value keys below are paired only by
	 * their names; nothing in this class links them.
	 */
	public static final String INDICATOR_MAIN_KEY="IndicatorMain";
	public static final String COLOR_OPTIONS_KEY="ColorOptions";
	public static final String OPTION_TITLE_TEXTS_KEY="OptionTitleTexts";
	public static final String OPTION_FILL_TEXTS_KEY="OptionFillTexts";
	public static final String CONDITION_OPTIONS_KEY="ConditionOptions";
	public static final String OPTION_VALUES_KEY="OptionValues";
	public static final String LINE_OPTIONS_KEY="LineOptions";
	public static final String LINE_VALUES_KEY="LineValues";
}
