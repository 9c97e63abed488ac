/*
 * Writes verbose Android log lines under a shared tag. logMessage logs a caption and then hands
 * the bytes to dumpBytes. dumpBytes prints a column header and one row per 16 bytes, with
 * uppercase hex on the left and a character column on the right. toHexDigit and isPrintable handle
 * each byte, and the static enabled switch silences every entry point.
 */
package app.stock.cache;

import android.util.Log;

public class HexLogger {
	public static String tag = "debug";
	public static boolean enabled = true;

	public static void logMessage(String message, byte[] bytes) {
		if (!enabled)
			return;

		Log.v(tag, message);

		dumpBytes(bytes);
	}


	/*
	  Output a hexdump of a message, represented in a byte array.
	*/
	public static void dumpBytes(byte[] bytes)
	{
		// Checked again here because dumpBytes is public and can be called directly, without going
		// through logMessage.
		if (!enabled)
			return;

		// Lines are made up of up to 16 bytes represented both as
		// hex values and ASCII characters, padded to align on the
		// sixteen-byte lines.

		// Compute "rows" - index of the last line to output
		// - Always has at least 1 line, which may be up to 15 bytes short.
		int messageLength = bytes.length;  // Length of input byte array
		// Integer division, and the loop below runs up to and including this index. So 20 bytes
		// print rows of 16 and 4, while exactly 32 bytes print two full rows plus a third row of
		// padding only (numLeft 0).
		int numRows = messageLength / 16;  // Index of the last line

		Log.v(tag, bytes.length + "bytes");
		//	render header column labels
		Log.v(tag, "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
		Log.v(tag, "> ===============================================    ================");

		int ctrl;
		short colWdth = 4;
		for (ctrl = 0;ctrl <= numRows;ctrl++)
		{
			StringBuffer hex = new StringBuffer(colWdth * 16);
			StringBuffer chars = new StringBuffer(colWdth * 4 + 3);
			//	Figure out how many bytes we have left to process
			int numLeft = Math.min(16, messageLength - (ctrl * 16));
			//	Add hex string for the next 16 bytes of the message (one byte at a time)
			for (short o2 = 0;o2 < numLeft;o2++)
			{
				// Shifting and then masking keeps the high nibble in 0..15 even for negative
				// bytes, so toHexDigit always gets a valid digit; 0xAB prints as "AB ".
				hex.append(Character.toUpperCase(toHexDigit((int) (bytes[ctrl * 16 + o2] >> 4 & 0xf), 16)));
				hex.append(Character.toUpperCase(toHexDigit((int) (bytes[ctrl * 16 + o2] & 0xf), 16)));
				hex.append(' ');
			}

			// Runs 17 - numLeft times. A full row gets one three-space gap after its 48 hex
			// characters, and a 4-byte row gets 13 groups after its 12; both reach 51 characters
			// before the text column.
			for (short o2 = 16;o2 >= numLeft;o2--)
			{
				hex.append("   ");
			}
			for (short o2 = 0;o2 < numLeft;o2++)
			{
				if (!isPrintable((char) bytes[ctrl * 16 + o2]))
				{
					chars.append('.');
				}
				else
				{
					chars.append((char) bytes[ctrl * 16 + o2]);
				}
			}
			Log.v(tag, "> " + (hex.append(chars)));
		}
	}


   // ambivalent - negative numbers won't convert

	/*
	  Output a character's numeric value as an ASCII character.
	*/
	public static char toHexDigit(int digit, int base)
	{
		char result = 0;

		if (digit >= base || digit < 0 || base < 2 || base > 36)
		{
			return (result);
		}

		// Adds 48 to map 0..9 onto '0'..'9', and adds 87 to map 10..35 onto 'a'..'z'; rejected
		// input returns char 0.
		result = (char) ((digit >= 10) ? digit + 87 : digit + 48);

		return (result);
	}


	/*
	  determine if a character is printable for the purposes of output formatting
	  (halfway crappy logic that doesn't really work for high-bit characters)
	*/
	public static boolean isPrintable(char c)
	{
		// Accepts 26..126 and anything above 159. A negative byte cast to char becomes 0xFF80 or
		// higher, so it passes the first test and is printed as is.
		return c > 159 || (c > 25 && c < 127);
	}
}
