/*
 * Loads two JSON maps through ChartStore (a settings map and a board map) and exposes the settings
 * map's named sections "GeneralSetting", "ChartSetting", "IndicatorSetting" and "SaveList", plus
 * the board map as a whole. The constructor caches each section in a field, and the per-key
 * getters read from those cached maps. The section getters instead re-read rootJson on every call.
 * getInstance builds one shared instance lazily.
 */
package app.cache;

import java.util.HashMap;

public class ChartConfig
{
	private final String settingFileName = "winix_chartsetting_text.json";
	private final String boardFileName = "winix_chartboard_text.json";

	/**
	 * Holds the whole settings map. The section getters cast its values to HashMap, so each named
	 * section must be a map or absent.
	 */
	private HashMap<String, Object> rootJson = null;
	private HashMap<String, Object> boardJson = null;
	private HashMap<String, Object> generalSetting = null;
	private HashMap<String, Object> chartSetting = null;
	private HashMap<String, Object> indicatorSetting = null;
	private HashMap<String, Object> saveList = null;

	private static ChartConfig instance = null;

	/**
	 * Creates the instance on the first call, and later calls return the same object. That
	 * instance reads its files only while it is being constructed.
	 */
	public static ChartConfig getInstance() 
	{
		if( instance == null )
			instance = new ChartConfig();
		
		return instance;
	}

	public ChartConfig()
	{
		rootJson = new HashMap<String, Object>();
		// Must run before the section getters below, because each of them reads rootJson.
		rootJson = ChartStore.getInstance().loadMap( settingFileName );
		boardJson = new HashMap<String, Object>();
		boardJson = ChartStore.getInstance().loadMap( boardFileName );
		generalSetting = new HashMap<String, Object>();
		generalSetting = getGeneralSetting();
		chartSetting = new HashMap<String, Object>();
		chartSetting = getChartSetting();
		indicatorSetting = new HashMap<String, Object>();
		indicatorSetting = getIndicatorSetting();
		saveList = new HashMap<String, Object>();
		saveList = getSaveList();
	}

	public HashMap<String, Object> getChartSetting()
	{
		HashMap<String, Object> childMap = new HashMap<String, Object>();
		childMap = (HashMap<String, Object>) rootJson.get( "ChartSetting" );
		return childMap;
	}

	public Object getChartSettingValue( String strId )
	{
		return chartSetting.get(strId);
	}

	/**
	 * Walks the key path one level per call: with keys {"A","B"} it looks up "A" in map, then
	 * calls itself with {"B"} on that value. A missing level yields null, because of the null
	 * check at the top. A level that is not a HashMap throws ClassCastException. With an empty
	 * array, the copy below asks for length -1 and throws NegativeArraySizeException.
	 */
	public Object getNestedValue( HashMap<String, Object> map, String[] rootKeys )
	{
		if( map == null )
			return null;

		if( rootKeys.length == 1 ) {
			return map.get(rootKeys[0]);
		}

		String[] newRootKeys = new String[rootKeys.length-1];

		for( int i = 0; i < newRootKeys.length; i++ )
			newRootKeys[i] = rootKeys[i+1];

		return getNestedValue((HashMap<String, Object>) map.get(rootKeys[0]), newRootKeys);
	}

	public HashMap<String, Object> getGeneralSetting()
	{
		HashMap<String, Object> childMap = new HashMap<String, Object>();
		childMap = (HashMap<String, Object>) rootJson.get("GeneralSetting");
		return childMap;
	}

	public Object getGeneralValue( String strId )
	{
		return generalSetting.get(strId);
	}

	public HashMap<String, Object> getBoard()
	{
		return boardJson;
	}

	public String getTitle()
	{
		// String.valueOf turns a missing "Title" into the text "null" instead of returning null.
		return String.valueOf(rootJson.get("Title"));
	}

	public HashMap<String, Object> getSaveList()
	{
		HashMap<String, Object> childMap = new HashMap<String, Object>();
		childMap = (HashMap<String, Object>) rootJson.get("SaveList");
		return childMap;
	}

	/**
	 * Reads the map cached at construction. If "SaveList" was absent, that field is null and this
	 * call throws NullPointerException.
	 */
	public Object getSaveValue( String strId )
	{
		return saveList.get(strId);
	}

	public HashMap<String, Object> getIndicatorSetting()
	{
		HashMap<String, Object> childMap = new HashMap<String, Object>();
		childMap = (HashMap<String, Object>) rootJson.get( "IndicatorSetting" );
		return childMap;
	}

	public Object getIndicatorValue( String strId )
	{
		return indicatorSetting.get(strId);
	}
}
