package app.codes;

import java.nio.charset.Charset;

/**
 * One 475-byte record of a binary code list (CodeList). The record starts with the code, a
 * 12-byte MS949 field padded with spaces; the rest of the record is not read.
 */
public final class CodeInfo {
    public static final int CODE_LENGTH = 12;

    private String code = "";

    public CodeInfo() {
    }

    public CodeInfo(byte[] buf, int pos) {
        code = new String(buf, pos, CODE_LENGTH, Charset.forName("MS949")).trim();
    }

    public String getCode() {
        return code;
    }
}
