/*
 * Keeps one shared table that maps each assistance type code to its name string and looks names up
 * in both directions. The constructor fills the table from the six code/name constant pairs.
 * getInstance creates the single instance on its first call and returns that same instance
 * afterwards.
 */
package app.chart.constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AssistanceTypes {

	private static AssistanceTypes instance;
	private HashMap<Integer, String> nameByType = new HashMap<Integer, String>();

	public static final int TYPE_YESTERDAY_CLOSE = 0;
	public static final int TYPE_TODAY_OPEN = 20;
	public static final int TYPE_TODAY_HIGH = 21;
	public static final int TYPE_TODAY_LOW = 22;
	public static final int TYPE_TODAY_CLOSE = 23;
	public static final int TYPE_UPPER_LOWER_BAR = 100;
	
	public static final String YESTERDAY_CLOSE_NAME = "ASSISTANCE_YESTERDAY_CLOSE";
	public static final String TODAY_OPEN_NAME = "ASSISTANCE_TODAY_OPEN";
	public static final String TODAY_HIGH_NAME = "ASSISTANCE_TODAY_HIGH";
	public static final String TODAY_LOW_NAME = "ASSISTANCE_TODAY_LOW";
	public static final String TODAY_CLOSE_NAME = "ASSISTANCE_TODAY_CLOSE";
	public static final String UPPER_LOWER_BAR_NAME = "ASSISTANCE_UPPER_LOWER_BAR";
	
	private AssistanceTypes() {
		nameByType.put(TYPE_YESTERDAY_CLOSE, YESTERDAY_CLOSE_NAME);
		nameByType.put(TYPE_TODAY_OPEN, TODAY_OPEN_NAME);
		nameByType.put(TYPE_TODAY_HIGH, TODAY_HIGH_NAME);
		nameByType.put(TYPE_TODAY_LOW, TODAY_LOW_NAME);
		nameByType.put(TYPE_TODAY_CLOSE, TODAY_CLOSE_NAME);
		nameByType.put(TYPE_UPPER_LOWER_BAR, UPPER_LOWER_BAR_NAME);
	}
	
	public static AssistanceTypes getInstance() {
		if(instance == null)
			instance = new AssistanceTypes();
		
		return instance;
	}
	
	/**
	 * Returns the table itself, so any entry a caller puts or removes changes what getName and
	 * getType return for every other user.
	 */
	public HashMap<Integer, String> getNameByType() {
		return nameByType;
	}
	
	public String getName(int type) {
		return nameByType.get(type);
	}
	
	/**
	 * Scans every entry for a name equal to the argument. The result is -1 when nothing matches,
	 * because 0 is already TYPE_YESTERDAY_CLOSE. A null name matches nothing.
	 */
	public int getType(String name) {
		Set<Integer> keys = nameByType.keySet();
		Iterator<Integer> iter = keys.iterator();
		int type = -1;
		Integer key;
		
		while(iter.hasNext()) {
			key = iter.next();
			if(nameByType.get(key).equals(name)) {
				type = key;
				break;
			}
		}
		
		return type;
	}
}
