/*
 * Static helpers that turn received byte records and numeric strings into display text for stock
 * figures, and write strings back into fixed-width byte fields. On the reading side, indexOfChar
 * and readString carve out and decode fields, and splitBytesByChar combines them to split a
 * buffer. Numeric strings then go to addThousandsSeparators, usually after a leading sign or code
 * character is stripped. In most setXText methods that first character also picks the TextView
 * color: red for '+' and codes 1–2, blue for '-' and codes 4–5, black otherwise. The class holds
 * no fields, so calls can come in any order.
 */
package app.stock.cache;

import android.graphics.Color;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TextFormat {

    /**
     * Here len is an end index, not a length: bytes start..len-1 are copied and decoded with MS949
     * when enable is true, or the platform default charset otherwise. For example, start 2 and len
     * 5 decode bytes 2, 3 and 4. A start greater than len makes a negative array size and throws.
     */
    public static String readString(byte[] s, int start, int len, boolean enable) throws UnsupportedEncodingException {
        byte[] b = new byte[len - start];
        for (int i = 0; i < len - start; i++) {
            b[i] = s[start + i];
        }
        if (enable)
            return new String(b, "MS949");
        else
            return new String(b);
    }

    /**
     * Reads s as a yyyymmdd number and steps back one day per loop pass. From day 1 it moves to
     * the last day of the previous month, and gives February 29 days whenever the year divides by
     * 4. Example: "20240301" with day 1 becomes month 2 of 2024, then 29, giving "20240229". A
     * non-numeric s throws NumberFormatException. A day of zero or less returns s re-padded.
     */
    public static String subtractDays(String s, int day) {
        int year;
        int month;
        int dayInt;

        // For example, 20240315 splits into year 2024, month 03 and day 15.
        year = Integer.parseInt(s) / 10000;
        month = (Integer.parseInt(s) % 10000) / 100;
        dayInt = (Integer.parseInt(s) % 10000) % 100;

        for (int i = 0; i < day; i++) {
            if (dayInt == 1) {
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                if (month == 2)
                    if (year % 4 == 0)
                        dayInt = 29;
                    else
                        dayInt = 28;
                else if (month == 4 || month == 6 || month == 9 || month == 11)
                    dayInt = 30;
                else
                    dayInt = 31;
            } else {
                dayInt--;
            }
        }

        // Zero-padding keeps the result at eight characters, so "20240105" minus 1 gives
        // "20240104" and not "202414".
        s = String.format("%04d", year);
        s += String.format("%02d", month);
        s += String.format("%02d", dayInt);

        return s;
    }

    /**
     * Like readString, len is an end index into src. The loop copies src[start..len) to dst from
     * dstStart on and returns the same dst array it was given.
     */
    public static byte[] copyBytesInto(byte[] dst, byte[] src, int dstStart, int start, int len) {
        for (int i = 0; i + start < len; i++) {
            dst[dstStart + i] = src[i + start];
        }

        return dst;
    }

    /**
     * Each byte is sign-extended before the cast, so a byte of 0x80 or above becomes a char near
     * 0xFFFF, not 0x80–0xFF.
     */
    public static char[] bytesToChars(char[] dst, byte[] src, int dstStart, int start, int len) {
        for (int i = 0; i + start < len; i++) {
            dst[dstStart + i] = (char) src[i + start];
        }

        return dst;
    }

    /**
     * Copies src[start..len) into dst from dstStart on; len is an end index, as in copyBytesInto.
     */
    public static char[] copyChars(char[] dst, char[] src, int dstStart, int start, int len) {
        for (int i = 0; i + start < len; i++) {
            dst[dstStart + i] = src[i + start];
        }

        return dst;
    }

    /**
     * Always builds a new array holding a followed by b. If a is null the result is a copy of b,
     * and if b is null as well the b.length access throws. If only b is null the result is an
     * empty array.
     */
    public static byte[] concatBytes(byte[] a, byte[] b) {
        if (a == null || b == null) {
            if (a == null) {
                byte[] c = new byte[b.length];
                for (int j = 0; j < b.length; j++) {
                    c[j] = b[j];
                }
                return c;
            } else {
                return new byte[0];
            }
        }
        int offset = 0;

        byte[] c = new byte[a.length + b.length];
        for (int i = 0; i < a.length; i++) {
            c[i + offset] = a[i];
        }
        offset += a.length;
        for (int i = 0; i < b.length; i++) {
            c[i + offset] = b[i];
        }
        return c;
    }

    /**
     * Splits array at each ch byte, decodes every piece with MS949 through readString, appends the
     * pieces to list and returns how many it added. indexOfChar signals "not found" with -10,
     * which is why the tests use < 0. Empty pieces between adjacent separators are kept. A
     * trailing piece is added only if it is non-empty, so "A|B|" adds A and B and returns 2. If
     * decoding fails, the stack trace is printed and the count reached so far is returned.
     */
    public static int splitBytesByChar(byte[] array, ArrayList<String> list, char ch) {
        int count = 0;
        try {
            int startIdx = 0;
            int nextIdx = indexOfChar(array, startIdx, ch);
            if (nextIdx < 0) {
                // With no separator, the whole buffer becomes a single entry, even when it is
                // empty.
                list.add(readString(array, startIdx, array.length, true));
                return 1;
            }

            while (nextIdx >= 0) {
                String s = readString(array, startIdx, nextIdx, true);
                list.add(s);
                startIdx = nextIdx + 1;
                nextIdx = indexOfChar(array, startIdx, ch);
                // Trace for "A|B|C": the first pass adds A (count 1). The second pass adds B,
                // finds no further separator, adds C (count 2), then increments again to 3.
                if (nextIdx < 0) {
                    if (startIdx < array.length) {
                        s = readString(array, startIdx, array.length, true);
                        if (s.length() > 0) {
                            list.add(s);
                            count++;
                        }
                    }
                }
                count++;
            }

            return count;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Same splitting rules as splitBytesByChar, done on String by cutting off each consumed
     * prefix. For example, "a,b,,c" adds a, b, "" and c and returns 4, while "a,b," returns 2. A
     * string with no ch, including "", is added whole and the method returns 1.
     */
    public static int splitByChar(String s, ArrayList<String> list, char ch) {
        int idx = s.indexOf(ch);
        if (idx < 0) {
            list.add(s);
            return 1;
        }

        int count = 0;
        while (idx >= 0) {
            String temp = s.substring(0, idx);
            list.add(temp);
            count++;
            s = s.substring(idx + 1);
            idx = s.indexOf(ch);
            if (idx < 0) {
                if (s.length() > 0) {
                    temp = s.substring(0, s.length());
                    list.add(temp);
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Splits at each match of str with the same counting rules as splitByChar. With a
     * one-character str the results match splitByChar.
     */
    public static int splitByString(String s, ArrayList<String> list, String str) {
        int idx = s.indexOf(str);
        if (idx < 0) {
            list.add(s);
            return 1;
        }

        int count = 0;
        while (idx >= 0) {
            String temp = s.substring(0, idx);
            list.add(temp);
            count++;
            s = s.substring(idx + 1);
            idx = s.indexOf(str);
            if (idx < 0) {
                if (s.length() > 0) {
                    temp = s.substring(0, s.length());
                    list.add(temp);
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Scans from the end for the last character that isn't '0' and keeps everything up to and
     * including it. If that character is '.', a "0" is appended. For example, "12.500" becomes
     * "12.5" and "12.000" becomes "12." and then "12.0". A null s returns "".
     */
    public static String trimTrailingZeros(String s) {
        if (s == null) return "";

        String result = "";
        for (int i = s.length() - 1; i >= 0; i--) {
            if (s.charAt(i) != '0') {
                result = s.charAt(i) != '0' ? s.substring(0, ++i) + result : s.charAt(i) + result;
                break;
            }
        }

        if (result.charAt(result.length() - 1) == '.')
            result = result + "0";

        return result;
    }

    /**
     * The first character is a code that sets the color and is then dropped. An empty string
     * clears the text and sets black.
     */
    public static void setSignedNumberText(TextView t, String s) {
        if (s.length() <= 0) {
            t.setText("");
            t.setTextColor(Color.BLACK);
            return;
        }

        switch (s.charAt(0)) {
            case '0':
                // A lone "0" is shown as is. Longer strings starting with '0' have that character
                // stripped and are shown in black.
                if (s.length() == 1) {
                    t.setText("0");
                    t.setTextColor(Color.BLACK);
                    break;
                } else {
                    if (s.equals("0.00")) {
                        t.setText("0.00");
                        t.setTextColor(Color.BLACK);
                    }

                    s = s.substring(1).trim();
                    s = addThousandsSeparators(s);
                    t.setText(s);
                    t.setTextColor(Color.BLACK);
                    break;
                }
            // '1' and '2' strip the code and show red. For example, "2 12345" is shown as
            // "12,345".
            case '1':
            case '2':
                s = "" + addThousandsSeparators(s.substring(1).trim());
                t.setText(s);
                t.setTextColor(Color.RED);
                break;
            case '3':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.BLACK);
                break;
            // The position of default doesn't matter: a Java switch matches the case labels below
            // it before falling back to default. Unknown first characters keep the whole string.
            default:
                t.setText(addThousandsSeparators(s));
                t.setTextColor(Color.BLACK);
                break;
            case '4':
            case '5':
                s = "" + addThousandsSeparators(s.substring(1).trim());
                t.setText(s);
                t.setTextColor(Color.BLUE);
                break;
            case '+':
                s = "" + addThousandsSeparators(s.substring(1).trim());
                t.setText(s);
                t.setTextColor(Color.RED);
                break;
            case '-':
                s = "" + addThousandsSeparators(s.substring(1).trim());
                t.setText(s);
                t.setTextColor(Color.BLUE);
                break;
        }
    }

    /**
     * addThousandsSeparators returns any string containing '.' unchanged, so the integer part s1
     * is split off and given separators, and the fraction s2, which includes the '.', is appended
     * as is. For example, "+1234.5" is shown as "1,234.5" in red.
     */
    public static void setDecimalText(TextView t, String s) {
        int idx = s.indexOf('.');
        if (idx == -1) {
            setNumberText(t, s);
            return;
        }

        String s1 = s.substring(0, idx);
        String s2 = s.substring(idx);

        // The sign is the string's first character ('.' when it has no integer part). The default
        // branch leaves the text color unchanged.
        char c = s.charAt(0);
        switch (c) {
            case '+':
                t.setText(addThousandsSeparators(s1.substring(1).trim()) + s2);
                t.setTextColor(Color.RED);
                break;
            case '-':
                t.setText(addThousandsSeparators(s1.substring(1).trim()) + s2);
                t.setTextColor(Color.BLUE);
                break;
            default:
                t.setText(addThousandsSeparators(s1) + s2);
                break;
        }
    }

    /**
     * '+' is dropped and a '%' appended, in red. '-' stays in the text and shows blue. Anything
     * else shows in black, so "+1.25" becomes "1.25%" in red and "-0.50" stays "-0.50%" in blue.
     */
    public static void setPercentText(TextView t, String s) {
        if (s.length() <= 0) {
            t.setText("");
            return;
        }

        switch (s.charAt(0)) {
            case '+':
                if (s.equals("0")) {
                    s = s.substring(1) + "%";
                    t.setText(s);
                    t.setTextColor(Color.BLACK);
                } else {
                    s = s.substring(1) + "%";
                    t.setText(s);
                    t.setTextColor(Color.RED);
                }
                break;
            case '-':
                s += "%";
                t.setText(s);
                t.setTextColor(Color.BLUE);
                break;
            default:
                s += "%";
                t.setText(s);
                t.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * Both sign characters are stripped, so only the color shows direction. For example, "-12345"
     * is shown as "12,345" in blue, and unsigned values are shown in black with separators.
     */
    public static void setNumberText(TextView t, String s) {
        if (s.length() <= 0) {
            t.setText("");
            return;
        }

        switch (s.charAt(0)) {
            case '+':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.RED);
                break;
            case '-':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.BLUE);
                break;
            default:
                t.setText(addThousandsSeparators(s));
                t.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * The first character is read as a code and stripped: '0', '3' and space give black; '1', '2'
     * and '+' give red; '4', '5' and '-' give blue. Any other first character keeps the whole
     * string, in black.
     */
    public static void setFormattedText(TextView t, String s) {
        if (s.length() <= 0) {
            t.setText("");
            return;
        }

        switch (s.charAt(0)) {
            case '0':
            case '3':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.BLACK);
                break;
            case '1':
            case '2':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.RED);
                break;
            case '4':
            case '5':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.BLUE);
                break;
            case '-':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.BLUE);
                break;
            case ' ':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.BLACK);
                break;
            case '+':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.RED);
                break;
            default:
                t.setText(addThousandsSeparators(s));
                t.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * '+' is stripped and '-' kept, each with '%' appended. For an unsigned value, "0.00" becomes
     * ".00%" in black, and every other unsigned value, such as "1.5", becomes "1.5%" in red.
     */
    public static void setRateText(TextView t, String s) {
        if (s.length() <= 0) {
            t.setText("");
            return;
        }

        switch (s.charAt(0)) {
            case '+':
                s = s.substring(1) + "%";
                t.setText(s);
                t.setTextColor(Color.RED);
                break;
            case '-':
                s += "%";
                t.setText(s);
                t.setTextColor(Color.BLUE);
                break;
            default:
                if (s.equals("0.00")) {
                    s = s.substring(1) + "%";
                    t.setText(s);
                    t.setTextColor(Color.BLACK);
                } else {
                    s += "%";
                    t.setText(s);
                    t.setTextColor(Color.RED);
                }
                break;
        }
    }

    /**
     * '0' keeps the whole string in black. '-' and '+' are stripped and color the text blue and
     * red. Any other first character, such as a space, is trimmed away and shown red, so " 123"
     * becomes "123" in red.
     */
    public static void setSignedText(TextView t, String s) {
        if (s.length() <= 0) {
            t.setText("");
            return;
        }

        switch (s.charAt(0)) {
            case '0':
                t.setText(addThousandsSeparators(s));
                t.setTextColor(Color.BLACK);
                break;
            case '-':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.BLUE);
                break;
            case '+':
                t.setText(addThousandsSeparators(s.substring(1).trim()));
                t.setTextColor(Color.RED);
                break;
            default:
                t.setText(addThousandsSeparators(s.trim()));
                t.setTextColor(Color.RED);
                break;
        }
    }

    /**
     * Fills dst[idx..idx+size) with s and returns the same dst. Bytes past the end of s become
     * spaces, and a longer s is cut off at size.
     */
    public static byte[] writeFixedField(byte[] dst, String s, int idx, int size, boolean red) {
        // In this branch size counts encoded KSC5601 bytes, so a multi-byte character can be cut
        // in half at the field end. If the charset is missing, byteF stays empty and the field
        // becomes all spaces.
        if (red) {
            byte[] byteF = new byte[0];

            try {
                byteF = s.getBytes("KSC5601");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < size; i++) {
                if (i < byteF.length)
                    dst[idx + i] = byteF[i];
                else
                    dst[idx + i] = ' ';
            }

            return dst;
        }

        // padString makes exactly size characters, and each character is cast to byte, keeping
        // only its low 8 bits. For example, "AB" with size 4 writes 'A', 'B', ' ', ' '.
        s = padString(s, size);
        for (int i = 0; i < size; i++) {
            if (s.charAt(i) == ' ')
                dst[idx + i] = ' ';
            else
                dst[idx + i] = (byte) s.charAt(i);
        }

        return dst;
    }

    /**
     * Keeps one leading sign and puts separators in the rest, so "-1234567" becomes "-1,234,567".
     * An empty string returns "".
     */
    public static String formatSignedNumber(String s) {
        if (s.length() > 0) {
            if (s.charAt(0) == '+' || s.charAt(0) == '-') {
                return "" + s.charAt(0) + addThousandsSeparators(s.substring(1));
            } else {
                return addThousandsSeparators(s);
            }
        } else
            return "";
    }

    /**
     * Puts separators only in the integer part, keeping a leading sign, and appends the fraction
     * unchanged: "+12345.67" becomes "+12,345.67". If the string starts with '.', the integer part
     * is empty and the result is "".
     */
    public static String formatDecimalWithSeparators(String s) {
        int idx = s.indexOf('.');
        if (idx == -1) return addThousandsSeparators(s);

        String s1 = s.substring(0, idx);
        String s2 = s.substring(idx);

        if (s1.length() > 0) {
            if (s1.charAt(0) == '+' || s1.charAt(0) == '-') {
                return "" + s1.charAt(0) + addThousandsSeparators(s1.substring(1)) + s2;
            } else {
                return addThousandsSeparators(s1) + s2;
            }
        } else
            return "";
    }

    /**
     * An empty string gives 0. A leading '.' gets a "0" in front, so ".5" is parsed as "0.5". ch
     * is read before that prefix is added, so the '+' test still sees the original first
     * character. Text that can't be parsed throws NumberFormatException.
     */
    public static double parseDoubleSafe(String s) {
        if (s.length() <= 0) return 0f;
        char ch = s.charAt(0);
        if (ch == '.') {
            s = "0" + s;
        }
        if (ch == '+')
            return Double.parseDouble(s.substring(1));
        else
            return Double.parseDouble(s);
    }

    public static int parseIntSafe(String s) {
        s = s.trim();
        if (s.length() <= 0) return 0;
        // Only decimals whose value is zero, such as "0.00", are cut at the point to give "0".
        // Other decimals such as "1.5" reach Integer.parseInt and throw.
        if (s.indexOf('.') > 0 && parseDoubleSafe(s) == 0) {
            s = s.substring(0, s.indexOf('.'));
        }
        char ch = s.charAt(0);
        if (ch == '+' || ch == '-')
            return Integer.parseInt(s.substring(1));
        else
            return Integer.parseInt(s);
    }

    /**
     * Accepts a non-empty run of digits with an optional leading '-'. The single-character check
     * rejects a lone "-". For example, "-12" gives true and "+12" gives false. Character.isDigit
     * also accepts non-ASCII Unicode digits.
     */
    public static boolean isInteger(String s) {
        if (s == null) return false;
        if (s.length() < 1) return false;
        if (s.length() == 1) {
            if (!Character.isDigit(s.charAt(0)))
                return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (i == 0 && s.charAt(i) == '-') {
            } else if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets a leading '-' aside, adds a "0" when the rest starts with '.', then puts the sign back:
     * "-.5" becomes "-0.5". A null s returns "".
     */
    public static String addLeadingZero(String s) {
        if (s == null) return "";

        String sign = "";
        if (s.charAt(0) == '-') {
            sign = s.substring(0, 1);
            s = s.substring(1);
        }
        if (s.length() > 0 && s.charAt(0) == '.')
            return sign + "0" + s;
        else
            return sign + s;
    }

    /**
     * Returns a new array holding bytes[start..end); end is exclusive.
     */
    public static byte[] sliceBytes(byte[] bytes, int start, int end) {
        byte[] subArr = new byte[end - start];

        for (int i = 0; i + start < end; i++) {
            subArr[i] = bytes[i + start];
        }

        return subArr;
    }

    /**
     * Uses raw byte values, not ASCII digits, weighted by falling powers of ten: {1, 2, 3} with
     * size 3 gives 100 + 20 + 3 = 123. Each pass lowers size, which lowers the exponent. The
     * compound += truncates the double to int.
     */
    public static int parseByteDigits(byte[] s, int idx, int size) {
        int n = 0;
        int end = idx + size;
        // Yields 0 unless the field ends before the last byte of the buffer
        for (int i = idx; i < end && end < s.length; i++) {
            double num = s[i];
            double base = Math.pow(10, size - 1);
            n += num * base;
            size--;
        }

        return n;
    }

    /**
     * Subtracts '0' from each char, so it expects ASCII digits: "0456" with size 4 gives 0 + 400 +
     * 50 + 6 = 456. Non-digit chars are added without any check.
     */
    public static int parseCharDigits(char[] s, int idx, int size) {
        int n = 0;
        int end = idx + size;
        for (int i = idx; i < end; i++) {
            double num = s[i] - '0';
            double base = Math.pow(10, size - 1);
            n += num * base;
            size--;
        }

        return n;
    }

    /**
     * len is an end index. Each byte becomes two lowercase hex digits, and a negative byte is
     * formatted as its unsigned value, so -1 gives "ff".
     */
    public static String toHexString(byte[] bytes, int start, int len) {
        String s = "";
        for (int i = start; i < len; i++) {
            s += String.format("%02x", bytes[i]);
        }
        return s;
    }

    /**
     * Never truncates, because size is raised to s.length. Extra positions are filled with spaces.
     */
    public static byte[] padBytesWithSpaces(byte[] s, int size) {
        size = Math.max(s.length, size);
        byte[] b = new byte[size];

        for (int i = 0; i < size; i++) {
            if (s.length <= i)
                b[i] = ' ';
            else
                b[i] = s[i];
        }

        return b;
    }

    public static byte[] stringToBytes(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    /**
     * Pads with zero bytes, not spaces, and never truncates. Each char keeps only its low 8 bits.
     */
    public static byte[] stringToPaddedBytes(String s, int size) {
        size = Math.max(s.length(), size);
        byte[] b = new byte[size];

        for (int i = 0; i < size; i++) {
            if (s.length() <= i)
                b[i] = 0;
            else
                b[i] = (byte) s.charAt(i);
        }

        return b;
    }

    public static char[] stringToChars(String s) {
        char[] b = new char[s.length()];

        for (int i = 0; i < s.length(); i++)
            b[i] = s.charAt(i);

        return b;
    }

    /**
     * Space-padded to at least size characters; a longer s is kept whole.
     */
    public static char[] padStringChars(String s, int size) {
        size = Math.max(s.length(), size);
        char[] b = new char[size];

        for (int i = 0; i < size; i++) {
            if (s.length() <= i)
                b[i] = ' ';
            else
                b[i] = s.charAt(i);
        }

        return b;
    }

    /**
     * Unlike padStringChars, the result is always exactly size characters: a longer s is cut off
     * and a shorter one is padded with spaces. writeFixedField relies on this.
     */
    public static String padString(String s, int size) {
        String result = "";

        for (int i = 0; i < size; i++) {
            if (s.length() <= i)
                result += ' ';
            else
                result += s.charAt(i);
        }

        return result;
    }

    public static String removeChar(String s, char ch) {
        String t = "";
        if (s == null) return t;

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ch)
                t += s.charAt(i);
        }
        return t;
    }

    /**
     * Undoes addThousandsSeparators, so "1,234" becomes "1234". A null s returns "".
     */
    public static String removeCommas(String s) {
        String t = "";
        if (s == null) return t;

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ',')
                t += s.charAt(i);
        }
        return t;
    }

    /**
     * s must hold a non-space character, since substring(0, 1) needs one after the trim. Only one
     * leading '+' or '-' is removed.
     */
    public static String removeSign(String s) {

        s = s.trim();
        if (s.substring(0, 1).equals("+") || s.substring(0, 1).equals("-")) {
            s = s.substring(1, s.length());
        }
        return s;
    }

    /**
     * Sets a sign aside and skips leading zeros, so "0005" becomes "5".
     */
    public static String removeLeadingZeros(String s) {
        if (s.length() <= 0) return s;

        String sign = "";
        if (s.charAt(0) == '-') {
            s = s.substring(1);
            sign = "-";
        } else if (s.charAt(0) == '+') {
            s = s.substring(1);
            sign = "+";
        }

        int i = 0;
        while (i < s.length()) {
            char ch = s.charAt(i);
            if (ch == '0')
                i++;
            else if (ch == '.') {
                i--;
                break;
            } else
                break;
        }

        String t = "";
        while (i < s.length())
            t += s.charAt(i++);

        // An all-zero string such as "000" returns "0" without its sign.
        if (t.length() <= 0) {
            return "0";
        }

        return sign + t;
    }

    /**
     * Returns -10, not -1, when ch isn't found or idx is negative, so callers have to test < 0.
     */
    public static int indexOfChar(byte[] s, int idx, char ch) {
        if (idx < 0) return -10;

        for (int i = idx; i < s.length; i++) {
            if (s[i] == ch) return i;
        }

        return -10;
    }

    public static int indexOfNewline(byte[] s, int idx) {
        for (int i = idx; i < s.length; i++) {
            if (s[i] == '\n') return i;
        }

        return -1;
    }

    /**
     * The result is a position in the decoded and trimmed text from idx onward, not an index into
     * s. Leading whitespace removed by trim shifts it. The method returns -1 when ch is absent,
     * and 0 if decoding fails.
     */
    public static int lastIndexOfChar(byte[] s, int idx, char ch) {
        int result = 0;
        try {
            result = readString(s, idx, s.length, true).trim().lastIndexOf(ch);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first position from idx on that holds the control byte 0x13, or -1.
     */
    public static int indexOfDc3(byte[] s, int idx) {
        for (int i = idx; i < s.length; i++) {
            if (s[i] == 0x13)
                return i;
        }

        return -1;
    }

    public static int indexOfTab(byte[] s, int idx) {
        for (int i = idx; i < s.length; i++) {
            if (s[i] == '\t')
                return i;
        }

        return -1;
    }

    /**
     * Strings shorter than 10 characters come back unchanged. Otherwise a dash goes after the 8th
     * character, so "1234567890" becomes "12345678-90". From 18 characters on, a second dash is
     * added after the 15th character.
     */
    public static String formatDateWithDashes(String s) {
        if (s.length() < 10) return s;
        String s2 = s.substring(0, 8);
        s2 += "-";
        s2 += s.substring(8, 10);
        if (s.length() < 18) return s2;
        s2 += "-";
        s2 += s.substring(10, 15);
        s2 += "-";
        s2 += s.substring(15);

        return s2;
    }

    /**
     * p = length % 3 marks where commas go: one follows index i when (i + 1) % 3 == p. For
     * 1234567, the length is 7 and p is 1, so commas follow indexes 0 and 3, giving "1,234,567".
     * When the length divides by 3, p is 0 and "123456" becomes "123,456".
     */
    public static String formatWithCommas(int val) {
        String result = "";
        String s = val + "";

        int p = s.length() % 3;
        for (int i = 0; i < s.length(); i++) {
            if ((i + 1) % 3 == p && i != s.length() - 1) {
                result += s.charAt(i);
                result += ",";
            } else {
                result += s.charAt(i);
            }
        }

        return result;
    }

    /**
     * Returns s unchanged when it is empty, has three characters or fewer, or contains '.'.
     * Otherwise it uses the comma rule of formatWithCommas, so "12345" becomes "12,345". Callers
     * strip any sign first, because it would count as a digit.
     */
    public static String addThousandsSeparators(String s) {
        String result = "";

        if (s.equals("")) return "";
        if (s.length() <= 3) return s;
        if (s.indexOf('.') != -1) return s;

        int p = s.length() % 3;
        for (int i = 0; i < s.length(); i++) {
            if ((i + 1) % 3 == p && i != s.length() - 1) {
                result += s.charAt(i);
                result += ",";
            } else {
                result += s.charAt(i);
            }
        }

        return result;
    }

    public static String formatIntegerPart(String s) {
        String result = "";

        if (s.equals("")) return "";
        // Drops the fraction before grouping, so "1234.56" becomes "1,234".
        if (s.indexOf('.') != -1) s = s.substring(0, s.indexOf('.'));
        if (s.length() <= 3) return s;

        int p = s.length() % 3;
        for (int i = 0; i < s.length(); i++) {
            if ((i + 1) % 3 == p && i != s.length() - 1) {
                result += s.charAt(i);
                result += ",";
            } else {
                result += s.charAt(i);
            }
        }

        return result;
    }

    public static String formatNumberWithDecimals(String s) {
        int idx = s.indexOf('.');
        if (idx == -1) return addThousandsSeparators(s);
        String s1 = s.substring(0, idx);
        String s2 = s.substring(idx);
        // s2 includes the '.', so keeping three characters leaves two decimals, truncated rather
        // than rounded: "12345.678" becomes "12,345.67".
        if (s2.length() > 3)
            s2 = s2.substring(0, 3);

        return addThousandsSeparators(s1) + s2;
    }

    /**
     * Puts a '.' after the 4th and 6th characters, so "20240315" becomes "2024.03.15". Strings
     * shorter than 8 characters come back unchanged.
     */
    public static String formatDate(String s) {
        if (s.length() < 8) return s;
        String s2 = s.substring(0, 4);
        s2 += ".";
        s2 += s.substring(4, 6);
        s2 += ".";
        s2 += s.substring(6);

        return s2;
    }
}
