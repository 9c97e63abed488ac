package axis.anytime.util;

import android.util.Log;

/**
 * debugging utility methods.
*/
public class AxisAnytTimeDebug 
{
    
    /**
     * should log to Logcat.
     */
    public static boolean shouldLogging = false;
    public static boolean shouldLoggingRts = false;
        
    public static String LOGKEY = "anytime";

    /**
     * comment debugging log
     * @param msg comment text
     */
	public static void print_log(String msg) {
		// The banner lines frame the message so a multi-line dump stands out in Logcat.
		if (shouldLogging) {
			Log.v( LOGKEY, "\n> Platform log =====================================================" );
			Log.v( LOGKEY, msg );
			Log.v( LOGKEY, "> end ==============================================================\n" );
		}
	}

	public static void print_log(String key, String msg) {
		if (shouldLogging) {
			Log.d(key, msg);
		}
	}

	/**
     * print Hex.
     * @param msg comment text
     * @param pbBuff buffer
     */
    public static void printHex( String msg, byte[] pbBuff ) {
        // The hex dump runs only when logging is on, so callers pay nothing otherwise.
        if(shouldLogging ) {
        	Log.v(LOGKEY, msg);
        	printHex( pbBuff );
        }
    }
    
    /**
     * print Hex, 16 bytes per line.
     * @param bBuff buffer
     */
    public static void printHex(byte[] bBuff) {
        if (shouldLogging) {
            int hexLine_Len = 16;
            int hexLine_Def = 16;
            int i, loop = 0;
            int beginIdx, len;
            int pad;

           	int length = bBuff.length;
			// One row is printed for each full 16 bytes plus one more; a length that is a multiple
			// of 16 yields a trailing empty row, e.g. 32 bytes gives rows 0, 1 and an empty 2.
			loop = length / hexLine_Len;
			Log.v(LOGKEY, bBuff.length+"bytes");
			Log.v(LOGKEY, "> "+"00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
			Log.v(LOGKEY, "> "+"===============================================    ================");
			
			for(i=0; i <= loop; i++) {
				
				StringBuffer sb = new StringBuffer(83);
				beginIdx = i * hexLine_Len;
				len = Math.min(hexLine_Len, length - beginIdx);
				
				for (int j = 0; j < len; ++j) {
					
					int idx = beginIdx + j;
					
					// The shift and mask keep the nibble in 0..15 even for negative bytes, so
					// forDigit never returns '\0' here.
					char highDigit = forDigit((bBuff[idx] >> 4) & 0xF, 16);
					
					char lowDigit = forDigit((bBuff[idx] & 0xF), 16);
					
					sb.append(Character.toUpperCase(highDigit));
					sb.append(Character.toUpperCase(lowDigit));
					sb.append(' ');
				
				}

				// Post-decrement makes the loop run pad + 1 times, adding one extra 3-space gap
				// before the text column; a full row of 16 gets 3 spaces.
				pad = hexLine_Def - len;
				while (pad-- >= 0) {
					sb.append("   ");
				}

                /*-----------------------------------------*
                 * add byte string
                 *-----------------------------------------*/
				for (int j = 0; j < len; ++j) {
					int idx = (int) beginIdx + j;
					
					// control characters (0x00 ~ 0x1F, 0x7F ~ 0x9F) are printed as '.'
					if (isISOControl((char) bBuff[idx])) {
						sb.append( '.' );
					} else {
						// The byte is sign-extended by the char cast, so bytes 0x80 and up become
						// chars near 0xFF80 and print as is.
						sb.append( (char) bBuff[idx] );
					}
				}
			
				Log.v(LOGKEY, "> " + sb );
			}
		}
	}

    /**
     * radix처리시 character로 변환해 준다.
     * @param digit digit value
     * @param radix radix (2 ~ 36)
     * @return the digit character, or '\0' if out of range
     */
    public static char forDigit(int digit, int radix) {
        // Out-of-range digit or radix returns '\0' rather than throwing.
        if ((digit >= radix) || (digit < 0)) {
            return '\0';
        }
        if ((radix < 2) || (radix > 36)) {
            return '\0';
        }
        if (digit < 10) {
            return (char) ('0' + digit);
        }
        return (char) ('a' - 10 + digit);
    }

    /**
     * check if it`s a control character.
     * control : 0x00 ~ 0x1F, 0x7F ~ 0x9F.
     * @param c character to check
     * @return true if it is a control character
     */
    public static boolean isISOControl(char c) {
        // Covers C0 (0x00-0x1F), DEL and C1 (0x7F-0x9F).
        return c <= 0x9F && (c <= 0x1F || c >= 0x7F);
    }

}
