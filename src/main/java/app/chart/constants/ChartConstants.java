/*
 * Holds shared int and string constants for view modes, step values, selection sentinels, on/off
 * states, image folder names and chart setting keys.
 */
package app.chart.constants;

public class ChartConstants {
	public static final int VIEW_MODE_ZERO = 0;
	public static final int VIEW_MODE_ONE = 1;
	public static final int VIEW_MODE_TWO = 2;
	
	/**
	 * These equal VIEW_MODE_ONE and VIEW_MODE_TWO, so one switch cannot use both spellings of the
	 * same value as case labels.
	 */
	public static final int VIEW_MODE_ONE_ALT = 1;
	public static final int VIEW_MODE_TWO_ALT = 2;
	
	public static final int STEP_10_VALUE = 10;
	public static final int STEP_20_VALUE = 20;
	public static final int STEP_30_VALUE = 30;
	public static final int STEP_40_VALUE = 40;
	public static final int STEP_50_VALUE = 50;
	
	// 최대 대기 시간
	public static final int MAX_WAIT_MILLIS = 5*1000;
	
	// 파일 경로
	public static final String IMAGE_DIR = "image/";
	/**
	 * Like IMAGE_DIR, these folder names end in a slash, so appending a file name gives a path
	 * inside the folder.
	 */
	public static final String CHART_ENGINE_IMAGE_DIR = "chart_engine_image/";
	public static final String CHART_TOOLBOX_IMAGE_DIR = "chart_toolbox_image/";
	
	/**
	 * NO_SELECTION and NO_INDEX are both -1, so a stored -1 cannot tell you which one was meant.
	 */
	public static final int NO_SELECTION = -1;
	public static final int INVALID_SELECTION = -2;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALT = 1;
	public static final int NO_INDEX = -1;
	public static final int FIRST_INDEX = 0;
	
	/**
	 * These have the same values as the STEP_*_VALUE constants for 10 through 50. The values 31,
	 * 41 and 51 have no counterpart there.
	 */
	public static final int STEP_10 = 10;
	public static final int STEP_20 = 20;
	public static final int STEP_30 = 30;
	public static final int STEP_31 = 31;
	public static final int STEP_40 = 40;
	public static final int STEP_41 = 41;
	public static final int STEP_50 = 50;
	public static final int STEP_51 = 51;
	
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_THIRD = 2;
	
	public static final int TYPE_ONE = 1;
	public static final int TYPE_ZERO = 0;
	
	/**
	 * ChartKeys declares an INDICATOR_INDEX_KEY that holds a different string, so the two
	 * constants cannot be swapped for each other.
	 */
	public static final String TAB_INDEX_KEY = "CHARTSETTING_TAB_INDEX";
	public static final String THEMA_STATE_KEY = "CHARTSETTING_THEMA_STATE";
	public static final String MINUTE_PERIOD_KEY = "CHARTSETTING_MINUTE_PERIOD";
	public static final String TICK_PERIOD_KEY = "CHARTSETTING_TICK_PERIOD";
	public static final String INDICATOR_INDEX_KEY = "CHARTSETTING_INDICATOR_INDEX";
	public static final String FAVORITE_INDICATOR_KEY = "CHARTSETTING_FAVORITE_INDICATOR";
	public static final int DEFAULT_INDEX = 0;
}
