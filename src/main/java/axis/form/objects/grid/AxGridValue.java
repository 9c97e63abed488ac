package axis.form.objects.grid;

/**
 * Shared constants and tunable defaults for Grid and GridEx.
 */
public class AxGridValue {

	public static final String BUTTON_DEFAULT_NORMAL = "default/btn_default.9.png";
	public static final String BUTTON_DEFAULT_HIGHLIGHT = "default/btn_default_dn.9.png";
	public static final String BUTTON_DEFAULT_DISABLE = "default/btn_default_ds.9.png";

	public static final int DEFAULT_ROW_COUNT = 10;
	public static final int MAX_ROW_COUNT = 9999;
	public static final int MAX_VISIBLE_ROW_COUNT = 99;
	
	public static final int SELECTION_BAR = 1;
	public static final int SELECTION_BOX = 2;
	
	public static final int VERTICAL_LINE_ALL = 0;	//컬럼의 모든 멀티라인 셀의 라인을 그림
	
	/**
	 * Alpha values range from 0 (transparent) to 255 (opaque).
	 */
	public static final int ALPHA_OPAQUE = 255;	//투명값 0(투명) ~ 255(불투명)
	public static final int ALPHA_SEMI = 100;	
	
	public static final String SORT_ASCEND = "";
	public static final String SORT_DESCEND = "";
	
	public static final int CHART_HORIZONTAL_PADDING = 4;
	public static final String CUSTOM_CHART_CLASS_NAME = "AxDailyCandle";
	public static final String CUSTOM_CLASS_NAME = "axis.form.customs.";
	
	public static final String SEPERATOR_COMMA = ",";	//구분자, 설정값에 사용
	public static final String SEPERATOR_COLON = ":";
	
//DEVICE KEY, MESSAGE 수신시 이 값에 해당하는 이벤트 처리
	public static final int HEADER_KEY_LENGTH = 1;
	public static final int HEADER_KEY_ENTER = 0;
	/**
	 * Stored in m_nHeaderKey before event 101, so the handler can tell a scroll-up request from a
	 * scroll-down request.
	 */
	public static final int HEADER_KEY_SCRUP = 3;
	public static final int HEADER_KEY_SCRDN = 4;
	public static final int HEADER_KEY_SORT	= 6;
	
	//DEVICE KEY DIRECTION, MESSAGE 수신시 이 값에 해당하는 이벤트 처리
	public static final int HEADER_DIR_LENGTH = 1;
	public static final int HEADER_DIR_TOP = 1;
	public static final int HEADER_DIR_BOTTOM = 2;
	
	//SORT KEY DIRECTION, MESSAGE 수신시 이 값에 해당하는 이벤트 처리
	public static final int HEADER_SDIR_LENGTH = 1;
	
	//HORIZONTAL SCROLL POS KEY DIRECTION, MESSAGE 수신시 이 값에 해당하는 이벤트 처리
	public static final int HEADER_XPOS_LENGTH = 1;
	public static final int HEADER_XPOS_POSITION = 18;
	
	//SORT KEY, MESSAGE 수신시 이 값에 해당하는 이벤트 처리
	public static final int HEADER_SCOL_LENGTH = 16;
	public static final int HEADER_PAGE_LENGTH = 4;
	public static final String HEADER_PAGE_DEFAULT = "0000";

//MESSAGE 수신 시 레이아웃/주식정보 처리를 위해 사용함.
	public static final int HEADER_SAVE_LENGTH = 80;
	
	public enum DataType {
		VERTICAL, HORIZONTAL
	}
	
	public enum SettingPos {
		LEFT, RIGHT
	}
	
	public enum InsertType {
		CLEAR, TOP, BOTTOM
	}
	
	public enum HorScrollType {
		DATA, HEAD
	}
	
	public enum GridType {
		Grid, GridEx
	}
	
	public enum GridStyle {
		COMBINE, DATA
	}
	
	public static final int AUTOSCROLL_FAST_START_ROWCOUNT = 1;	//점프 모드 자동스크롤 스크롤 할 ROW의 경계
	public static final int AUTOSCROLL_START_ROWCOUNT = 3;
	public static final int AUTOSCROLL_TIMER_UNIT = 25;
	public static final float AUTOSCROLL_FAST_UNIT = 5.0f;
	public static final float AUTOSCROLL_UNIT = 2.0f;
	
	/**
	 * Written to m_nHitPos before grid events, so handlers know what caused the event. The values
	 * need to stay distinct.
	 */
	public static final int HP_NONE = 0;	//히트위치 값 
	public static final int HP_SCROLL_UP = 1;
	public static final int HP_SCROLL_DOWN = 2;
	public static final int HP_ITEM = 3;
	public static final int HP_HEAD = 4;
	public static final int HP_DRAGROW = 5;
	public static final int HP_DRAGCOLUMN = 6;
	public static final int HP_SETTING = 8;	//열 설정.
	public static final int HP_PULL_UP = 11;
	public static final int HP_PULL_DOWN = 12;
	public static final int HP_SCROLL_FINISHED = 13;
	
	/**
	 * Minimum gap in ms between two edge-reached events in AxGridScrollView. Shorter repeats are
	 * ignored.
	 */
	public static final int LINE_END_TIMEDELAY = 300;	//타임딜레이 (ms)
	
	public static final int BLINK_ROW = 1;	//데이터 변경시 하나의 row 값의 배경 변경
	public static final int BLINK_CELL = 2;	//데이터 변경시 cell단위 배경 변경
	
	public static final int BLINK_TIME = 500;
	
	public static String GRID_ARROW_LEFT = "default/default_arrow_left.png";
	public static String GRID_ARROW_RIGHT = "default/default_arrow_right.png";
	public static int GRID_ARROW_WIDTH;
	public static int GRID_ARROW_HEIGHT;
	public static int GRID_ARROW_PADDING = (int) (8);
	public static String GRID_GRADATION_LEFT = "";
	public static String GRID_GRADATION_RIGHT = "";
	public static int GRID_GRADATION_PADDING = (int) (1);
	public static int GRID_GRADATION_WIDTH = 10;
	public static int GRID_GRADATION_HEIGHT = 0;
	
	public static String GRIDEX_ARROW_LEFT = "default/default_arrow_left.png";
	public static String GRIDEX_ARROW_RIGHT = "default/default_arrow_right.png";
	public static int GRIDEX_ARROW_WIDTH;
	public static int GRIDEX_ARROW_HEIGHT;
	public static int GRIDEX_ARROW_PADDING = (int) (8);
	public static String GRIDEX_GRADATION_LEFT = "";
	public static String GRIDEX_GRADATION_RIGHT = "";
	public static int GRIDEX_GRADATION_PADDING = (int) (1);
	public static int GRIDEX_GRADATION_WIDTH = 10;
	public static int GRIDEX_GRADATION_HEIGHT = 0;
	
	public static final int DRAW_COUNT = 100;
	/**
	 * Not final, so it can be changed at runtime. A larger value extends the drawn row window
	 * earlier while scrolling.
	 */
	public static int REDRAW_OFFSET_ROWCOUNT = 5;	//재그리기 위한 경계값
	
	public static final int SCROLL_DELAY_MAXCOUNT = 10;
	public static final int SCROLL_DELAY_UNIT = 100;
	
	public static final String ORDERINFO_FILENAME = "GRID";
	public static final String ORDERINFO_INIT_KEY = "INIT";

	
	/**
	 * Single-bit flags, so they can be combined with OR and tested with AND.
	 */
	public static final byte statPREV = 0x01; //-- for execute
	public static final byte statNEXT = 0x02; //-- for execute
	public static final byte statXLOCAL_SORT = 0x04; //이 값이 속한 열로 Local 정렬
}
