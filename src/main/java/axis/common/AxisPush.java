package axis.common;

import android.util.SparseArray;

public class AxisPush {
	private String m_updates;
	private SparseArray<Integer> m_array = new SparseArray<Integer>();
	
	public AxisPush(String str) {
		m_updates = str;
	}
	
	/**
	 * Packs offset and end into one int, offset in the upper 16 bits. Example: offset 3, end
	 * 5 gives 0x30005. Each value must fit in 16 bits, or the end spills into the offset.
	 */
	public void setData(int key, int offset, int end) {
		int value = offset << 16;
		value += end;
		m_array.put(key, value);
	}
	
	public void clear() {
		m_array.clear();
	}
	
	public String getData(int key) {
		Integer value = m_array.get(key);
		if ( null == value ) return null;
		
		// The mask keeps the offset non-negative, so this check never rejects anything.
		int nOffset = (value >> 16) & 0xFFFF;
		int nEnd = value & 0xFFFF;

		if ( nOffset < 0 ) return null;
		if ( m_updates.length() < nEnd ) return null;
		return m_updates.substring(nOffset,nEnd);
	}
}
