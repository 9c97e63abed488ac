/*
 * Holds Object arrays in a map keyed by integer id. getArray returns null for an id that was never
 * stored, and putArray replaces any earlier array under the same id. The constructor ignores its
 * kind argument.
 */
package app.settings;

import java.util.HashMap;

/** Stores arrays keyed by number */
public class ArrayStore
{
	public static final int SLOT_ZERO = (0);
	public static final int SLOT_100 = (100);
	public static final int SLOT_200 = (200);
	/**
	 * Each later slot adds SLOT_100 to the one before: SLOT_300 is 200 + 100 = 300, and so on up
	 * to SLOT_600 = 600.
	 */
	public static final int SLOT_300 = (SLOT_200 + SLOT_100);
	public static final int SLOT_400 = (SLOT_300 + SLOT_100);
	public static final int SLOT_500 = (SLOT_400 + SLOT_100);
	public static final int SLOT_600 = (SLOT_500 + SLOT_100);
	private final HashMap<Integer, Object[]> arrays = new HashMap<Integer, Object[]>();

	public ArrayStore(int kind)
	{
	}

	public Object[] getArray(int id)
	{
		if (arrays.containsKey(id))
			return arrays.get(id);

		return null;
	}

	public void putArray(int id, Object[] values)
	{
		arrays.put(id, values);
	}
}
