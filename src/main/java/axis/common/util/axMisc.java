/*
 * Converts between bytes and strings using AxisEnvironments.charsetName or a given charset, and
 * falls back to the platform default when that name is unsupported. It also wraps System.arraycopy
 * and Arrays.fill with the destination-first argument order used here.
 */
package axis.common.util;

import java.io.UnsupportedEncodingException;

public class axMisc {
	
	/**
	 * A StringIndexOutOfBoundsException, whether from the main decode or the fallback, is printed
	 * and gives "" instead of being thrown.
	 */
	static public String getString(byte []buffer, int offset, int length)
	{
		try {
			return new String(buffer, offset, length, axis.common.AxisEnvironments.charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			try {
				// Default by java.
				return new String(buffer, offset, length);
			} catch(StringIndexOutOfBoundsException e2) {
				e2.printStackTrace();
			}
		} catch(StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return "";
	}

	static public String getString(byte []buffer, int offset, int length, String charset)
	{
		try {
			return new String(buffer, offset, length, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			try {
				// Default by java.
				return new String(buffer, offset, length);
			} catch(StringIndexOutOfBoundsException e2) {
				e2.printStackTrace();
			}
		} catch(StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return "";
	}

	static public byte []getBytes(String str)
	{
		try {
			return str.getBytes(axis.common.AxisEnvironments.charsetName);
		} catch (UnsupportedEncodingException e) {
			// Default by java.
			byte []buffer = str.getBytes();
			e.printStackTrace();
			return buffer;
		}
	}
	
	/**
	 * The destination comes first, unlike arraycopy. copyMemory(d, 2, s, 0, 3) copies s[0..2] into
	 * d[2..4].
	 */
	static public void copyMemory(byte []dest, int offset, byte []src, int srcOffset, int size)
	{
		System.arraycopy(src, srcOffset, dest, offset, size);
	}

	/**
	 * Takes a length, not an end index. fillMemory(data, 3, 2, v) sets data[3] and data[4].
	 */
	static public void fillMemory(byte [] data, int off, int len, byte value)
	{
		java.util.Arrays.fill(data, off, off + len, value);
	}
	
}
