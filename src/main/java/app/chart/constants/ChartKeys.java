/*
 * Collects string keys for chart engine settings, grouped by the object they belong to. The groups
 * are common arrays and lines, view manager, chart view, chart region, indicator, estimate and
 * assistance, plus object names and day-chart colours. Each key's value is the lower-case form of
 * its constant name with the _KEY suffix dropped; one exception is noted below. Each of the five
 * object-name values matches the prefix of its group's keys.
 */
package app.chart.constants;

public class ChartKeys {

	// 차트 공통 키
	public static final String ASSISTANCE_LIST_ARRAY_KEY = "assistance_list_array";
	
	/**
	 * INDICATOR_ARRAY_KEY and INDICATOR_LIST_ARRAY_KEY are distinct strings, indicator_array and
	 * indicator_list_array, so picking the wrong one addresses a different entry.
	 */
	public static final String INDICATOR_ARRAY_KEY = "indicator_array";
	public static final String INDICATOR_LIST_ARRAY_KEY = "indicator_list_array";
	public static final String ESTIMATE_LIST_ARRAY_KEY = "estimate_list_array";
	public static final String CHART_REGION_ARRAY_KEY = "chart_region_array";
	public static final String VIEW_MANAGER_ARRAY_KEY = "view_manager_array";
	public static final String CHARTVIEW_ARRAY_KEY = "chartview_array";
	/**
	 * Each view manager line key ends in _line and differs from the others only in the part it
	 * names, such as price tick, grid, information board, controller or boundary.
	 */
	public static final String VIEW_MANAGER_PRICE_TICK_LINE_KEY = "view_manager_price_tick_line";
	public static final String VIEW_MANAGER_PRICE_TICK_GRID_LINE_KEY = "view_manager_price_tick_grid_line";
	public static final String VIEW_MANAGER_TIME_GRID_LINE_KEY = "view_manager_time_grid_line";
	public static final String VIEW_MANAGER_INFORMATION_BOARD_LINE_KEY = "view_manager_information_board_line";
	public static final String VIEW_MANAGER_INFORMATION_BOARD_CROSS_LINE_KEY = "view_manager_information_board_cross_line";
	public static final String VIEW_MANAGER_CONTROLLER_HORIZONTAL_LINE_KEY = "view_manager_controller_horizontal_line";
	public static final String VIEW_MANAGER_BOUNDARY_STROKE_LINE_KEY = "view_manager_boundary_stroke_line";
	public static final String VIEW_MANAGER_SELECT_BOUNDARY_STROKE_LINE_KEY = "view_manager_select_boundary_stroke_line";
	public static final String VIEW_MANAGER_BOTTOM_TICK_STROKE_LINE_KEY = "view_manager_bottom_tick_stroke_line";
	/**
	 * The region and estimate line keys sit with the view manager line keys but keep their own
	 * chart_region and estimate prefixes.
	 */
	public static final String CHART_REGION_LINE_KEY = "chart_region_line";
	public static final String ESTIMATE_LINE_KEY = "estimate_line";
	
	/**
	 * Fill colour, font and size keys for view manager parts. The left and right price tick widths
	 * are separate keys, not one shared width.
	 */
	public static final String VIEW_MANAGER_BOUNDARY_FILL_COLOR_KEY = "view_manager_boundary_fill_color";
	public static final String VIEW_MANAGER_BOTTOM_TICK_FILL_COLOR_KEY = "view_manager_bottom_tick_fill_color";
	public static final String VIEW_MANAGER_INFORMATION_BOARD_FILL_COLOR_KEY = "view_manager_information_board_fill_color";
	public static final String VIEW_MANAGER_PRICE_TICK_FILL_COLOR_KEY = "view_manager_price_tick_fill_color";
	public static final String VIEW_MANAGER_PRICE_TICK_FONT_KEY = "view_manager_price_tick_font";
	public static final String VIEW_MANAGER_BOTTOM_TICK_FONT_KEY = "view_manager_bottom_tick_font";
	public static final String VIEW_MANAGER_INFORMATION_BOARD_FONT_KEY = "view_manager_information_board_font";
	public static final String VIEW_MANAGER_LEGEND_FONT_SIZE_KEY = "view_manager_legend_font_size";
	public static final String VIEW_MANAGER_LEFT_PRICE_TICK_WIDTH_KEY = "view_manager_left_price_tick_width";
	public static final String VIEW_MANAGER_RIGHT_PRICE_TICK_WIDTH_KEY = "view_manager_right_price_tick_width";
	public static final String VIEW_MANAGER_BOTTOM_TICK_HEIGHT_KEY = "view_manager_bottom_tick_height";
	/**
	 * Geometry, price, count, code and item keys of the view manager, all starting with
	 * view_manager_.
	 */
	public static final String VIEW_MANAGER_RECT_KEY = "view_manager_rect";
	public static final String VIEW_MANAGER_MODIFIED_PRICE_KEY = "view_manager_modified_price";
	public static final String VIEW_MANAGER_VIEWING_COUNT_KEY = "view_manager_viewing_count";
	public static final String VIEW_MANAGER_CODE_KEY = "view_manager_code";
	public static final String VIEW_MANAGER_CODE_NAME_KEY = "view_manager_code_name";
	public static final String VIEW_MANAGER_ESTIMATE_LIST_ITEM_KEY = "view_manager_estimate_list_item";
	/**
	 * Unlike the other keys, this value keeps the _key ending of its constant name:
	 * view_manager_realtime_key.
	 */
	public static final String VIEW_MANAGER_REALTIME_KEY = "view_manager_realtime_key";
	
	/**
	 * The chart view keys share the chartview_ prefix, written without an underscore inside
	 * chartview, matching CHARTVIEW_NAME.
	 */
	public static final String CHARTVIEW_MULTI_GAP_KEY = "chartview_multi_gap";
	public static final String CHARTVIEW_ESTIMATE_LINE_KEY = "chartview_estimate_line";
	public static final String CHARTVIEW_INFORMATION_BOARD_MODE_KEY = "chartview_information_board_mode";
	public static final String CHARTVIEW_INDICATOR_SETTING_WINDOW_MODE_KEY = "chartview_indicator_setting_window_mode";
	public static final String CHARTVIEW_LOG_KEY = "chartview_log";
	
	/**
	 * Chart region keys, each prefixed chart_region_ to match CHART_REGION_NAME.
	 */
	public static final String CHART_REGION_TOP_KEY = "chart_region_top";
	public static final String CHART_REGION_HEIGHT_KEY = "chart_region_height";
	public static final String CHART_REGION_RESIZE_HEIGHT_KEY = "chart_region_resize_height";
	public static final String CHART_REGION_RESIZE_COLOR_KEY = "chart_region_resize_color";
	public static final String CHART_REGION_CURRENT_PRICE_KEY = "chart_region_current_price";
	public static final String CHART_REGION_ID_KEY = "chart_region_id";
	public static final String CHART_REGION_ADDED_KEY = "chart_region_added";
	public static final String CHART_REGION_BUTTON_EXIST_KEY = "chart_region_button_exist";
	
	/**
	 * INDICATOR_NAME_KEY holds indicator_name, while INDICATOR_NAME below holds indicator. One is
	 * a key and the other an object name, so they are not interchangeable.
	 */
	public static final String INDICATOR_ID_KEY = "indicator_id";
	public static final String INDICATOR_NAME_KEY = "indicator_name";
	public static final String INDICATOR_COLOR_KEY = "indicator_color";
	public static final String INDICATOR_LABEL_KEY = "indicator_label";
	public static final String INDICATOR_CUSTOM_COLOR_KEY = "indicator_custom_color";
	public static final String INDICATOR_LINE_WIDTH_KEY = "indicator_line_width";
	public static final String INDICATOR_LINE_DASH_OPTION_KEY = "indicator_line_dash_option";
	public static final String INDICATOR_COLOR_FILL_OPTION_KEY = "indicator_color_fill_option";
	public static final String INDICATOR_DATA_INDEX_KEY = "indicator_data_index";
	public static final String INDICATOR_DATA_KIND_KEY = "indicator_data_kind";
	public static final String INDICATOR_OPTION_KEY = "indicator_option";
	public static final String INDICATOR_VISIBLE_KEY = "indicator_visible";
	public static final String INDICATOR_LABEL_COLOR_KEY = "indicator_label_color";
	/**
	 * Shares its constant name with ChartConstants.INDICATOR_INDEX_KEY but holds indicator_index
	 * rather than that class's value.
	 */
	public static final String INDICATOR_INDEX_KEY = "indicator_index";
	
	/**
	 * The estimate keys use the estimate_ prefix, the same string as ESTIMATE_NAME.
	 */
	public static final String ESTIMATE_ID_KEY = "estimate_id";
	public static final String ESTIMATE_DATA_KEY = "estimate_data";
	public static final String ESTIMATE_INDEX_KEY = "estimate_index";
	
	/**
	 * The assistance keys have no matching object-name constant below. ASSISTANCE_KEY is just the
	 * bare prefix, assistance.
	 */
	public static final String ASSISTANCE_ID_KEY = "assistance_id";
	public static final String ASSISTANCE_LABEL_KEY = "assistance_label";
	public static final String ASSISTANCE_COLOR_KEY = "assistance_color";
	public static final String ASSISTANCE_CUSTOM_COLOR_KEY = "assistance_custom_color";
	public static final String ASSISTANCE_LINE_WIDTH_KEY = "assistance_line_width";
	public static final String ASSISTANCE_FONT_SIZE_KEY = "assistance_font_size";
	public static final String ASSISTANCE_LINE_DASH_OPTION_KEY = "assistance_line_dash_option";
	public static final String ASSISTANCE_KEY = "assistance";
	
	// 엔진 종류 키
	public static final String ENGINE_OBJECT_KIND_KEY = "engine_object_kind";
	
	// 객체 이름
	public static final String CHARTVIEW_NAME = "chartview";
	/**
	 * Object names. Each one equals the prefix shared by its key group above; for example,
	 * view_manager begins every VIEW_MANAGER_* key.
	 */
	public static final String VIEW_MANAGER_NAME = "view_manager";
	public static final String CHART_REGION_NAME = "chart_region";
	public static final String INDICATOR_NAME = "indicator";
	public static final String ESTIMATE_NAME = "estimate";
	
	// 일 차트 색상
	public static final String DAY_CHART_UPPER_START_COLOR_KEY = "day_chart_upper_start_color";
	/**
	 * The day-chart colour keys come in start/end pairs for the upper and lower sides, and the
	 * upper start key sits just above.
	 */
	public static final String DAY_CHART_UPPER_END_COLOR_KEY = "day_chart_upper_end_color";
	public static final String DAY_CHART_LOWER_START_COLOR_KEY = "day_chart_lower_start_color";
	public static final String DAY_CHART_LOWER_END_COLOR_KEY = "day_chart_lower_end_color";
}
