/*
 * Holds five settings maps for one tab, loaded through ChartStore under keys built from
 * StoragePaths: chart view, view manager, chart region, indicator and assistance. The integer
 * codes 0, 10, 20, 30 and 50 choose among these maps in the section getters and in
 * setSectionValue. Each setter changes the in-memory map and then saves that whole map under the
 * key for the tab it is given. A tab with no saved map yet is seeded from the shared, untabbed
 * map, which is written under the tab key at once.
 */
package app.settings;

import app.cache.ChartStore;
import app.chart.storage.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;

/** Per-tab chart, board, region, indicator and assistance settings */
public class IndicatorSettings
{
	private HashMap<String, Object> chartValues = null;
	private HashMap<String, Object> extraValues = null;
	private HashMap<String, Object> indicatorValues = null;
	private HashMap<String, Object> boardValues = null;
	private HashMap<String, Object> sectionC = null;

	/**
	 * Index -1 selects the shared maps. Any other index is inserted with %02d: index 3 gives
	 * prefix + "03." + TAB_KEY, and 123 gives "123", since %02d only pads up to two digits.
	 */
	public IndicatorSettings( int index )
	{
		String chartSource = String.format( "%s.%s", StoragePaths.INNER_CHART_VIEW_KEY, StoragePaths.TAB_KEY );
		String boardSource = String.format( "%s.%s", StoragePaths.INNER_VIEW_MANAGER_KEY, StoragePaths.TAB_KEY );
		String sectorSource = String.format( "%s.%s", StoragePaths.INNER_CHART_REGION_KEY, StoragePaths.TAB_KEY );
		String indicatorSource = String.format( "%s.%s", StoragePaths.INNER_INDICATOR_KEY, StoragePaths.TAB_KEY );
		String extraSource = String.format( "%s.%s", StoragePaths.INNER_ASSISTANCE_KEY, StoragePaths.TAB_KEY );

		if( index == -1 ) {
			chartValues = ChartStore.getInstance().loadMap( chartSource );
			boardValues = ChartStore.getInstance().loadMap( boardSource );
			sectionC = ChartStore.getInstance().loadMap( sectorSource );
			indicatorValues = ChartStore.getInstance().loadMap( indicatorSource );
			extraValues = ChartStore.getInstance().loadMap( extraSource );
		} else {
			String chartSourceTab = String.format( "%s%02d.%s", StoragePaths.INNER_CHART_VIEW_KEY, index, StoragePaths.TAB_KEY );
			String boardSourceTab = String.format( "%s%02d.%s", StoragePaths.INNER_VIEW_MANAGER_KEY, index, StoragePaths.TAB_KEY );
			String sectorSourceTab = String.format( "%s%02d.%s", StoragePaths.INNER_CHART_REGION_KEY, index, StoragePaths.TAB_KEY );
			String indicatorSourceTab = String.format( "%s%02d.%s", StoragePaths.INNER_INDICATOR_KEY, index, StoragePaths.TAB_KEY );
			String extraSourceTab = String.format( "%s%02d.%s", StoragePaths.INNER_ASSISTANCE_KEY, index, StoragePaths.TAB_KEY );

			// Seeds on first use: when the tab has no map, the shared map is loaded and saved
			// under the tab key, so the next construction finds it. When the tab map exists it is
			// loaded a second time here.
			if( ChartStore.getInstance().loadMap( chartSourceTab ) == null ) {
				chartValues = ChartStore.getInstance().loadMap( chartSource );
				ChartStore.getInstance().saveMap( chartValues, chartSourceTab );
			}
			else {
				chartValues = ChartStore.getInstance().loadMap( chartSourceTab );
			}

			if( ChartStore.getInstance().loadMap( boardSourceTab ) == null ) {
				boardValues = ChartStore.getInstance().loadMap( boardSource );
				ChartStore.getInstance().saveMap( boardValues, boardSourceTab );
			}
			else {
				boardValues = ChartStore.getInstance().loadMap( boardSourceTab );
			}

			if( ChartStore.getInstance().loadMap( sectorSourceTab ) == null ) {
				sectionC = ChartStore.getInstance().loadMap( sectorSource );
				ChartStore.getInstance().saveMap( sectionC, sectorSourceTab );
			}
			else {
				sectionC = ChartStore.getInstance().loadMap( sectorSourceTab );
			}

			if( ChartStore.getInstance().loadMap( indicatorSourceTab ) == null ) {
				indicatorValues = ChartStore.getInstance().loadMap( indicatorSource );
				ChartStore.getInstance().saveMap( indicatorValues, indicatorSourceTab );
			}
			else {
				indicatorValues = ChartStore.getInstance().loadMap( indicatorSourceTab );
			}

			if( ChartStore.getInstance().loadMap( extraSourceTab ) == null ) {
				extraValues = ChartStore.getInstance().loadMap( extraSource );
				ChartStore.getInstance().saveMap( extraValues, extraSourceTab );
			}
			else {
				extraValues = ChartStore.getInstance().loadMap( extraSourceTab );
			}
		}
	}

	/**
	 * Any code other than these five returns null.
	 */
	public Object getSectionValue( int section, String strKey )
	{
		if( section == 0 )
			return chartValues.get( strKey );
		else if( section == 10 )
			return boardValues.get( strKey );
		else if( section == 20 )
			return sectionC.get( strKey );
		else if( section == 30 )
			return indicatorValues.get( strKey );
		else if( section == 50 ) // Assistance
			return extraValues.get( strKey );

		return null;
	}

	public HashMap<String, Object> getSection( int section )
	{
		if( section == 0 )
			return chartValues;
		else if( section == 10 )
			return boardValues;
		else if( section == 20 )
			return sectionC;
		else if( section == 30 )
			return indicatorValues;
		else if( section == 50 )
			return extraValues;
		else
			return null;
	}

	/**
	 * sectionKey must name a map inside indicatorValues. A value stored directly on that section
	 * map takes precedence over any per-indicator value. For example, with
	 * {"period":9,"indicator_array":[{"indicator_name":"X","period":5}]}, asking for "period" of
	 * "X" gives 9, and without the top-level "period" it gives 5.
	 */
	public Object getIndicatorField( String sectionKey, String indiId, String strKey )
	{
		ArrayList<HashMap<String, Object>> indicators = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) indicatorValues.get( sectionKey )).get( "indicator_array" );

		// Without an array, the section map itself is the only place searched.
		if( indicators == null )
		{
			return ((HashMap<String, Object>) indicatorValues.get( sectionKey )).get( strKey );
		}
		else
		{
			if( ((HashMap<String, Object>) indicatorValues.get(sectionKey)).get(strKey) != null )
				return ((HashMap<String, Object>) indicatorValues.get(sectionKey)).get(strKey);
		}

		HashMap<String, Object> indicator = null;

		int index = -1;

		// find indicator
		for( int i = 0; i < indicators.size(); i++ ) {

			if( indicators.get(i) == null )
				continue;

			if( indicators.get(i).get( "indicator_name" ) == null )
				continue;

			// Matching is by equals on "indicator_name", and the first match in array order wins.
			if( indicators.get(i).get( "indicator_name" ).equals(indiId) ) {
				indicator = indicators.get(i);
				index = i;
				break;
			}
		}

		// index is set whenever indicator is, so both tests give the same result.
		if( indicator == null || index == -1 )
			return null;

		return indicator.get( strKey );
	}

	/**
	 * Returns null when the section is missing. A section that is present must be a map.
	 */
	public Object getExtraValue( String strSection, String strId )
	{
		if( extraValues.get( strSection ) == null )
			return null;

		return ((HashMap<String, Object>) extraValues.get( strSection )).get( strId );
	}

	/**
	 * nTab only chooses the save key. The maps written are the ones this instance loaded, so
	 * passing a different tab stores this instance's data under that tab's key.
	 */
	public void setSectionValue( int nTab, int section, String strKey, Object value )
	{
		String chartSource = String.format( "%s.%s", StoragePaths.INNER_CHART_VIEW_KEY, StoragePaths.TAB_KEY );
		String boardSource = String.format( "%s.%s", StoragePaths.INNER_VIEW_MANAGER_KEY, StoragePaths.TAB_KEY );
		String sectorSource = String.format( "%s.%s", StoragePaths.INNER_CHART_REGION_KEY, StoragePaths.TAB_KEY );
		String indicatorSource = String.format( "%s.%s", StoragePaths.INNER_INDICATOR_KEY, StoragePaths.TAB_KEY );
		String extraSource = String.format( "%s.%s", StoragePaths.INNER_ASSISTANCE_KEY, StoragePaths.TAB_KEY );

		if( nTab != -1 ) {
			chartSource = String.format( "%s%02d.%s", StoragePaths.INNER_CHART_VIEW_KEY, nTab, StoragePaths.TAB_KEY );
			boardSource = String.format( "%s%02d.%s", StoragePaths.INNER_VIEW_MANAGER_KEY, nTab, StoragePaths.TAB_KEY );
			sectorSource = String.format( "%s%02d.%s", StoragePaths.INNER_CHART_REGION_KEY, nTab, StoragePaths.TAB_KEY );
			indicatorSource = String.format( "%s%02d.%s", StoragePaths.INNER_INDICATOR_KEY, nTab, StoragePaths.TAB_KEY );
			extraSource = String.format( "%s%02d.%s", StoragePaths.INNER_ASSISTANCE_KEY, nTab, StoragePaths.TAB_KEY );
		}

		// For an unknown code nothing is changed and nothing is saved.
		if( section == 0 ) { // Chart Section
			chartValues.put( strKey, value );
			ChartStore.getInstance().saveMap( chartValues, chartSource );
		} else if( section == 10 ) { // Board Section
			boardValues.put( strKey, value );
			ChartStore.getInstance().saveMap( boardValues, boardSource );
		} else if( section == 20 ) { // Region Section
			sectionC.put( strKey, value );
			ChartStore.getInstance().saveMap( sectionC, sectorSource );
		} else if( section == 30 ) { // Indicator Section
			indicatorValues.put( strKey, value );
			ChartStore.getInstance().saveMap( indicatorValues, indicatorSource );
		} else if( section == 50 ) { // Extra Section
			extraValues.put( strKey, value );
			ChartStore.getInstance().saveMap( extraValues, extraSource );
		}
	}

	/**
	 * Uses the same lookup order as getIndicatorField. If the section map already holds strKey,
	 * that top-level value is overwritten. Otherwise the named indicator's entry receives the
	 * value, and a missing or empty array puts it on the section map.
	 */
	public void setIndicatorField( int nTab, String sectionKey, String indiId, String strKey, Object value )
	{
		String settingsIndicator = String.format( "%s.%s", StoragePaths.INNER_INDICATOR_KEY, StoragePaths.TAB_KEY );

		if( nTab != -1 )
			settingsIndicator = String.format( "%s%02d.%s", StoragePaths.INNER_INDICATOR_KEY, nTab, StoragePaths.TAB_KEY );

		ArrayList<HashMap<String, Object>> indicators = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) indicatorValues.get( sectionKey )).get( "indicator_array" );

		if( indicators == null || indicators.size() == 0 ) {
			((HashMap<String, Object>) indicatorValues.get( sectionKey )).put( strKey, value );
		} else {
			if( ((HashMap<String, Object>) indicatorValues.get(sectionKey)).get(strKey) == null ) {
				// find indicator
				HashMap<String, Object> indicator = null;
				int index = -1;

				for( int i = 0; i < indicators.size(); i++ ) {
					HashMap<String, Object> temp = indicators.get(i);

					// Like the getter, null entries and entries with no "indicator_name" are skipped.
					if( temp != null && temp.get("indicator_name") != null && temp.get("indicator_name").equals(indiId) ) {
						indicator = temp;
						index = i;
						break;
					}
				}

				// No matching indicator returns here, before the save, so nothing is written.
				if( indicator == null || index == -1 )
					return;

				// 상태 일치, 지표별 변수들을 갖고 있는 데이터 변경
				indicator.put( strKey, value );
				// These calls store back the same objects that are already in place; the change
				// itself was made by indicator.put.
				indicators.set( index, indicator );
				((HashMap<String, Object>) indicatorValues.get( sectionKey )).put( "indicator_array", indicators );
			} else {
				((HashMap<String, Object>) indicatorValues.get( sectionKey )).put( strKey, value );
			}
		}

		// Saves the entire indicator map, not just the section that was changed.
		ChartStore.getInstance().saveMap( indicatorValues, settingsIndicator );
	}

	/**
	 * A null value skips the put, but the map is still saved. When value is non-null, strSection
	 * must already exist as a map.
	 */
	public void setExtraValue( int nTab, String strSection, String strId, Object value )
	{
		String extraSource = String.format( "%s.%s", StoragePaths.INNER_ASSISTANCE_KEY, StoragePaths.TAB_KEY );

		if( nTab != -1 )
			extraSource = String.format( "%s%02d.%s", StoragePaths.INNER_ASSISTANCE_KEY, nTab, StoragePaths.TAB_KEY );

		if( value != null )
			((HashMap<String, Object>) extraValues.get(strSection)).put( strId, value );

		ChartStore.getInstance().saveMap( extraValues, extraSource );
	}
}
