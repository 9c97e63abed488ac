/*
 * Holds app-wide values in two in-memory tables reached through static methods. The persistent
 * table is seeded from the activity's private SharedPreferences and written back only by
 * saveStorage. The volatile table is never saved. initStorage must run before any other static
 * method except getActivity, because they use g_storage without a null check.
 */
package axis.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Hashtable;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 앱에서 필요한 변수들을 저장하는 장소이다.
 */
public class axStorage {
	/**
	 * Values that saveStorage writes back to preferences.
	 */
	private Hashtable<String, Object> m_hashTable;
	/**
	 * Values that last only for this instance.
	 */
	private Hashtable<String, Object> m_hashVolTable;
	private Activity m_activity;
	private static axStorage g_storage;
	
	private axStorage(Activity ac){
		m_activity = ac;
		m_hashTable = new Hashtable<String, Object>(1000);
		m_hashVolTable = new Hashtable<String, Object>(1000);
		SharedPreferences pref = m_activity.getPreferences(Context.MODE_PRIVATE);
		Set<? extends Entry<String,?>> set = pref.getAll().entrySet();
		for(Entry<String,?> entry : set){
			m_hashTable.put(entry.getKey(), entry.getValue());
		}
	}
	
	
	/**
	 * 저장된 내용을 모두 제거한다.
	 */
	public static void clearAll(){
		// Clears stored preferences and the persistent table only; volatile values stay.
		SharedPreferences pref = g_storage.m_activity.getPreferences(Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.clear();
		g_storage.m_hashTable.clear();
		edit.commit();
	}
	
	public static Activity getActivity(){
		if(g_storage != null && g_storage.m_activity != null){
			return g_storage.m_activity;
		}else{
			return null;
		}
	}
	
	/*
	 * 값을 가져온다.
	 */
	public static Object getValue(String name, Object init){
		// When a name is in both tables, the persistent value wins.
		if(g_storage.m_hashTable.containsKey(name)){
			return g_storage.m_hashTable.get(name);
		}else if(g_storage.m_hashVolTable.containsKey(name)){
			return g_storage.m_hashVolTable.get(name);
		}
		return init;
	}
	
	/*
	 * 저장소를 초기화한다.
	 */
	public static void initStorage(Activity ac){
		g_storage = new axStorage(ac);
	}
	
	//저장한다.
	public static void saveStorage(){
		SharedPreferences pref = g_storage.m_activity.getPreferences(Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		Set<Entry<String, Object>> set = g_storage.m_hashTable.entrySet();
		for(Entry<String, Object> entry : set){
			// Only Boolean, Integer, Long, Float and String values are written; entries of any
			// other class are skipped.
			if(entry.getValue().getClass().equals(Boolean.class)){
				edit.putBoolean(entry.getKey(), (Boolean)entry.getValue());
			}
			else if(entry.getValue().getClass().equals(Integer.class)){
				edit.putInt(entry.getKey(), (Integer)entry.getValue());
			}
			else if(entry.getValue().getClass().equals(Long.class)){
				edit.putLong(entry.getKey(), (Long)entry.getValue());
			}
			else if(entry.getValue().getClass().equals(Float.class)){
				edit.putFloat(entry.getKey(), (Float)entry.getValue());
			}
			else if(entry.getValue().getClass().equals(String.class)){
				edit.putString(entry.getKey(), (String)entry.getValue());
			}
		}
		edit.commit();
	}
	
	/*
	 * 값을 설정한다.
	 */
	public static void setValue(String name, Object val, boolean vol){
		if(vol){
			g_storage.m_hashVolTable.put(name, val);
		}else{
			// An unchanged value is not put again. Either way the change stays in memory until
			// saveStorage runs.
			if(!g_storage.m_hashTable.containsKey(name) || !g_storage.m_hashTable.get(name).equals(val))
				g_storage.m_hashTable.put(name, val);
		}
	}
}
