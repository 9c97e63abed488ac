/*
 * Loads a pipe-separated color table into a key map and resolves color keys to values for the
 * current light or dark theme. The constructor reads the saved theme state from preferences and
 * loads the table bytes through readFileBytes. It cuts the bytes into lines with splitLines and
 * each line into fields with splitString. getColorString and getColorValue then pick the night or
 * normal value by comparing themeState to darkThemeState, and setThemeState saves the state so the
 * next construction reads it back. getInstance returns null until init has run.
 */
package app.chart;

import android.content.Context;

import app.chart.storage.StoragePaths;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ChartTheme {
    /**
     * A themeState equal to this selects nightValue; defaultThemeState stays 0 and applies when
     * nothing has been saved.
     */
    public static int darkThemeState = 1;
    public static int defaultThemeState;
    private static ChartTheme _instance;
    public Context context = null;
    /**
     * Keyed by the raw, untrimmed first field; a later line with the same key replaces an earlier
     * one.
     */
    private HashMap<String, ThemeEntry> themeMap;
    private int themeState;

    public class ThemeEntry {
        public String extra = "";
        public String key = "";
        public String nightValue = "";
        public String normalValue = "";

        public ThemeEntry() {
            key = "";
            normalValue = "";
            nightValue = "";
            extra = "";
        }
    }

    public ChartTheme(Context context) {
        this.context = context;
        String readPreference = ChartUtil.getPreference(context, StoragePaths.folderPrefix, "CHARTSETTING_THEMA_STATE");
        // An empty preference means no state was saved; a non-numeric saved value makes parseInt
        // throw.
        if (readPreference.equals("")) {
            themeState = defaultThemeState;
        } else {
            themeState = Integer.parseInt(readPreference);
        }
        byte[] readFileBytes = readFileBytes(String.format("%s.%s", StoragePaths.COLOR_TABLE_KEY, StoragePaths.TAB_KEY));
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        this.themeMap = new HashMap();
        int splitLines = splitLines(readFileBytes, arrayList, '\n');
        // Starts at 1, so the first line is skipped as a header.
        for (int i = 1; i < splitLines; i++) {
            arrayList2.clear();
            // Needs at least four fields and a non-blank key: "A|1|2|3" gives key A, normal 1,
            // night 2, extra 3, but "A|1|2|" yields three fields because the empty trailing part
            // is dropped.
            if (splitString((String) arrayList.get(i), arrayList2, "|") > 3 && ((String) arrayList2.get(0)).trim().length() >= 1) {
                ThemeEntry themeEntry = new ThemeEntry();
                themeEntry.key = (String) arrayList2.get(0);
                themeEntry.normalValue = (String) arrayList2.get(1);
                themeEntry.nightValue = (String) arrayList2.get(2);
                themeEntry.extra = (String) arrayList2.get(3);
                this.themeMap.put((String) arrayList2.get(0), themeEntry);
            }
        }
    }

    /**
     * Returns -10 for a negative start or no match, and callers only test for a negative value.
     * Bytes are sign-extended before the comparison, so only separators below 128 can match.
     */
    public static int indexOfByte(byte[] bArr, int i, char c) {
        if (i < 0) {
            return -10;
        }
        while (i < bArr.length) {
            if (bArr[i] == c) {
                return i;
            }
            i++;
        }
        return -10;
    }

    /**
     * Copies the half-open range [i, i2) and decodes it as MS949 when z is true, else with the
     * platform default charset.
     */
    public static String decodeBytes(byte[] bArr, int i, int i2, boolean z) throws UnsupportedEncodingException {
        int i3 = i2 - i;
        byte[] bArr2 = new byte[i3];
        for (int i4 = 0; i4 < i3; i4++) {
            bArr2[i4] = bArr[i + i4];
        }
        return z ? new String(bArr2, "MS949") : new String(bArr2);
    }

    // Returns the number of lines added to the list
    public static int splitLines(byte[] bArr, ArrayList<String> arrayList, char c) {
        int i = 0;
        int i2 = 0;
        try {
            int indexOfByte = indexOfByte(bArr, 0, c);
            if (indexOfByte < 0) {
                arrayList.add(decodeBytes(bArr, 0, bArr.length, true));
                return 1;
            }
            while (true) {
                if (indexOfByte < 0) {
                    break;
                }
                arrayList.add(decodeBytes(bArr, i, indexOfByte, true));
                i = indexOfByte + 1;
                indexOfByte = indexOfByte(bArr, i, c);
                // Bytes left after the last separator form a final line, but a buffer ending in
                // the separator adds no empty line; the extra increment keeps the count equal to
                // the lines added.
                if (indexOfByte < 0 && i < bArr.length) {
                    String decodeBytes = decodeBytes(bArr, i, bArr.length, true);
                    if (decodeBytes.length() > 0) {
                        arrayList.add(decodeBytes);
                        i2++;
                    }
                }
                i2++;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return i2;
    }

    // Splits on a single-character separator and returns the number of parts
    public static int splitString(String str, ArrayList<String> arrayList, String str2) {
        int count = 1;
        int indexOf = str.indexOf(str2);
        if (indexOf >= 0) {
            count = 0;
            while (indexOf >= 0) {
                // Parts before a separator are kept even when empty, so "a||b" gives a, empty, b
                // and returns 3.
                arrayList.add(str.substring(0, indexOf));
                str = str.substring(indexOf + 1);
                indexOf = str.indexOf(str2);
                if (indexOf < 0 && str.length() > 0) {
                    arrayList.add(str.substring(0, str.length()));
                    count++;
                }
                count++;
            }
            return count;
        }
        arrayList.add(str);
        return 1;
    }

    public static void init(Context context) {
        _instance = new ChartTheme(context);
    }

    public static ChartTheme getInstance() {
        return _instance;
    }

    /**
     * Tries the file under chartDir first, then the asset under chartTabDir, and returns null if
     * both fail; each buffer is sized by available() and filled by one read.
     */
    public byte[] readFileBytes(String str) {
        try {
            InputStream fileInputStream = new FileInputStream(StoragePaths.chartDir + str);
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            fileInputStream.close();
            return bArr;
        } catch (Exception unused) {
            try {
                InputStream open = this.context.getResources().getAssets().open(StoragePaths.chartTabDir + str);
                byte[] bArr2 = new byte[open.available()];
                open.read(bArr2);
                open.close();
                return bArr2;
            } catch (Exception unused2) {
                return null;
            }
        }
    }

    /**
     * Pairs keys with overrides by index; with overrides present the loop follows the override
     * list and skips indexes past the key list, so the result has the shorter list's length.
     */
    public ArrayList<String> resolveAllColors(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        ArrayList<String> arrayList3 = new ArrayList();
        int i2;
        if (arrayList2 == null || arrayList2.size() == 0) {
            if (arrayList != null) {
                i2 = 0;
                while (i2 < arrayList.size()) {
                    arrayList3.add(getColorString((String) arrayList.get(i2), ""));
                    i2++;
                }
            }
        } else {
            i2 = 0;
            while (i2 < arrayList2.size()) {
                if (arrayList.size() > i2) {
                    arrayList3.add(getColorString((String) arrayList.get(i2), (String) arrayList2.get(i2)));
                }
                i2++;
            }
        }
        return arrayList3;
    }

    /**
     * A non-empty override wins; a known key gives its night or normal value, an unknown key is
     * parsed as a color itself, and an empty table gives 0.
     */
    public int getColorValue(String str, String str2) {
        if (str2 != null && !str2.equals("")) {
            return ChartUtil.parseColor(str2);
        }
        if (this.themeMap.size() > 0) {
            ThemeEntry themeEntry = (ThemeEntry) this.themeMap.get(str);
            if (themeEntry != null) {
                if (this.themeState == darkThemeState) {
                    return ChartUtil.parseColor(themeEntry.nightValue);
                }
                return ChartUtil.parseColor(themeEntry.normalValue);
            }
            return ChartUtil.parseColor(str);
        }
        return 0;
    }

    /**
     * Same choice as getColorValue but unparsed; an empty table returns "0x00000000" for any key.
     */
    public String getColorString(String str, String str2) {
        if (str2 != null && !str2.equals("")) {
            return str2;
        }
        if (this.themeMap.size() > 0) {
            ThemeEntry themeEntry = (ThemeEntry) this.themeMap.get(str);
            if (themeEntry != null) {
                if (this.themeState == darkThemeState) {
                    return themeEntry.nightValue;
                }
                return themeEntry.normalValue;
            }
            return str;
        }
        return "0x00000000";
    }

    public int getThemeState() {
        return this.themeState;
    }

    /**
     * Saves the state as a decimal string under the preference key the constructor reads.
     */
    public void setThemeState(int i) {
        this.themeState = i;
        ChartUtil.savePreference(this.context, StoragePaths.folderPrefix, "CHARTSETTING_THEMA_STATE", String.format("%d", i));
    }
}
