package axis.services.define;

import android.util.Log;

public class KSDebug {

    public static String LOGKEY = "debug";

    public static boolean shouldLogging = true;
    public static boolean shouldLoggingRts = true;

    public static char forDigit(int digit, int radix) {
        if (digit >= radix || digit < 0) {
            return '\u0000';
        }
        if (radix < 2 || radix > 36) {
            return '\u0000';
        }
        if (digit < 10) {
            return (char) ('0' + digit);
        }
        return (char) ('a' - 10 + digit);
    }

    public static boolean isISOControl(char c) {
        return c <= '\u009F' && (c <= '\u001F' || c >= '\u007F');
    }

    public static void printHex(String prefix,byte[] pData)
    {
        if (shouldLogging) {
            Log.v(LOGKEY, prefix);
            printHex(pData);
        }
    }

    public static void print_log(String string)
    {
        if (shouldLogging) {
            Log.v("debug", "\n> Platform log =====================================================");
            Log.v("debug", string);
            Log.v("debug", "> end ==============================================================\n");
        }
    }

    public static void printHex(byte[] pData)
    {

        if (shouldLogging) {

            final int dataLen = pData.length;
            final int rowSize = 16;
            final int rowCount = dataLen / rowSize;
            int rowIdx, rowOffset, rowLen, colIdx;

            Log.v(LOGKEY, ""+pData.length+"bytes");
            Log.v(LOGKEY, "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
            Log.v(LOGKEY, "> ===============================================    ================");

            for (rowIdx = 0; rowIdx <= rowCount; rowIdx++) {
                StringBuffer line = new StringBuffer(83);

                rowOffset = rowIdx * rowSize;
                rowLen = Math.min(rowSize, dataLen - rowOffset);

                // 데이터
                for (colIdx = 0; colIdx < rowLen; colIdx++) {
                    char hex1 = forDigit((pData[rowOffset + colIdx] >> 4) & 0xF, 16);
                    char hex2 = forDigit(pData[rowOffset + colIdx] & 0xF, 16);

                    line.append(Character.toUpperCase(hex1));
                    line.append(Character.toUpperCase(hex2));
                    line.append(' ');
                }

                for (colIdx = rowSize; colIdx >= rowLen; colIdx--) {
                    line.append("   ");
                }

                // ASCII...
                for (colIdx = 0; colIdx < rowLen; colIdx++) {
                    if (isISOControl( (char)pData[rowOffset + colIdx] )) {
                        line.append('.');
                    } else {
                        line.append( (char)pData[rowOffset + colIdx] );
                    }
                }

                Log.v(LOGKEY, "> "+line);
            }
        }
    }

    public static void print_log(String tag, String message)
    {
        if(shouldLogging)
        {
            Log.d(tag, message);
        }

    }

}
