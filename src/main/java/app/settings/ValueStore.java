/*
 * Maps integer ids to LineStyle objects and reads or writes one field of a stored style chosen by
 * a kind code: label, width, colors or option. KIND_RESERVED and unknown kinds read as null and
 * write nothing. Entries are added only through putEntry, and the constructor ignores its kind
 * argument.
 */
package app.settings;

import app.chart.model.LineStyle;

import java.util.ArrayList;
import java.util.HashMap;

/*Setting & value storage */
public class ValueStore
{
	public static final int KIND_TEXT = 0;
	public static final int KIND_RESERVED = 1;
	public static final int KIND_DECIMAL = 2;
	public static final int KIND_LIST = 3;
	public static final int KIND_INTEGER = 4;
	private final HashMap<Integer, LineStyle> entries = new HashMap<Integer, LineStyle>();

	public ValueStore(int kind)
	{
	}

	private void putEntry(int id, LineStyle value)
	{
		entries.put(id, value);
	}

	/**
	 * An id with no entry returns null for every kind.
	 */
	public Object getValue(int id, int kind)
	{
		if (entries.containsKey(id)) {
			switch (kind) {
				case KIND_TEXT:
					return entries.get(id).label;

				case KIND_DECIMAL:
					return entries.get(id).width;

				case KIND_LIST:
					return entries.get(id).colors;

				case KIND_INTEGER:
					return entries.get(id).option;
			}
		}

		return null;
	}

	/**
	 * The id must already have an entry, or the known kinds throw NullPointerException. The casts
	 * unbox, so a null value for KIND_DECIMAL or KIND_INTEGER also throws, and a Double passed as
	 * a decimal throws ClassCastException.
	 */
	public void setValue(int id, int kind, Object value)
	{
		LineStyle lsi = entries.get(id);

		switch (kind) {
			case KIND_TEXT:
				lsi.label = (String) value;
				break;

			case KIND_DECIMAL:
				lsi.width = (float) value;
				break;

			// The old list is cleared only when it is a different object from value. The style
			// then receives a fresh copy, so later edits to the caller's list do not reach it.
			case KIND_LIST:
				if (lsi.colors != value) {
					lsi.colors.clear();
				}
				lsi.colors = new ArrayList<String>((ArrayList<String>) value);
				break;

			case KIND_INTEGER:
				lsi.option = (int) value;
				break;
		}

		// Puts back the same object already stored; the field edits above are what change it.
		entries.put(id, lsi);
	}
}
