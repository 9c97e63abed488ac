/*
 * One tab's general settings map, loaded through ChartStore, where index -1 means the shared,
 * untabbed map. A tab with no map is seeded from the shared map, or from an empty map when that is
 * missing too, and the result is written under the tab key at once. setValue changes the in-memory
 * map and saves the whole map.
 */
package app.settings;

import app.cache.ChartStore;
import app.chart.storage.StoragePaths;

import java.util.HashMap;

/** Settings map stored per tab */
public class SettingsFile
{
	private HashMap<String, Object> table = null;

	public SettingsFile( int index )
	{
		String strSettings = String.format( "%s.%s", StoragePaths.INFO_SETTING_KEY, StoragePaths.TAB_KEY );

		if( index == -1 ) {
			table = ChartStore.getInstance().loadMap( strSettings );
			if( table == null )
				table = new HashMap<String, Object>();
		} else {
			String strSettingsTab = String.format( "%s%02d.%s", StoragePaths.INFO_SETTING_KEY, index, StoragePaths.TAB_KEY );

			if( ChartStore.getInstance().loadMap( strSettingsTab ) == null ) {
				table = ChartStore.getInstance().loadMap( strSettings );
				if( table == null )
					table = new HashMap<String, Object>();
				ChartStore.getInstance().saveMap( table, strSettingsTab );
			} else {
				table = ChartStore.getInstance().loadMap( strSettingsTab );
			}
		}
	}

	public Object getValue( String strKey )
	{
		return table.get( strKey );
	}

	/**
	 * Returns the live map; changes made through it are saved only when setValue next runs.
	 */
	public HashMap<String, Object> getValues() {
		return table;
	}

	/**
	 * nTab only chooses the save key; the map written is the one this instance loaded.
	 */
	public void setValue( int nTab, String strKey, Object value )
	{
		String strSettings = String.format( "%s.%s", StoragePaths.INFO_SETTING_KEY, StoragePaths.TAB_KEY );

		if( nTab != -1 )
			strSettings = String.format("%s%02d.%s", StoragePaths.INFO_SETTING_KEY, nTab, StoragePaths.TAB_KEY);

		table.put( strKey, value );
		ChartStore.getInstance().saveMap( table, strSettings );
	}
}
