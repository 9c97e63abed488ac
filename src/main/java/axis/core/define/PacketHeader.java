/*
 * Holds a six-byte header read from a byte array: three single bytes for type, subtype and flags,
 * then a length written as three decimal characters. The no-argument constructor leaves every
 * field zero. parse can be called again on the same object to read another header.
 */
package axis.core.define;

import java.io.UnsupportedEncodingException;

public class PacketHeader {
    /**
     * ONE_C, ONE_D and ONE_F all equal ONE, and THREE_H equals THREE_G, so these names cannot be
     * told apart by value.
     */
    public static final class HeaderConstants {
        public static final int NONE = 0;
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE_G = 3;
        public static final int SIX = 6;
        public static final int ONE_C = ONE;
        public static final int ONE_D = ONE;
        public static final int ONE_F = ONE;
        public static final int THREE_H = THREE_G;
    }

    public static final byte MARK_D = 0x44;
    public static final byte MARK_I = 0x49;
    /**
     * Distinct single bits, so both can be set in one flags byte.
     */
    public static final byte FLAG_A = 0x10;
    public static final byte FLAG_B = 0x20;

    public byte type;
    public byte subtype;
    public byte flags;
    public int length;

    public PacketHeader() {
        super();
    }

    public PacketHeader(byte[] header) {
        this(header, 0);
    }

    public PacketHeader(byte[] headers,
                        int offset) {
        parse(headers, offset);
    }

    // The length is stored as three ASCII digits after the three header bytes
    public void parse(byte[] headers,
                      int offset) {
        // offset + 5 must lie inside the array, or the byte reads or the String constructor throw
        // an index exception.
        this.type = headers[offset + 0];
        this.subtype = headers[offset + 1];
        this.flags = headers[offset + 2];
        String lenStr;
        try {
            lenStr = new String(headers, (offset + 3), 3, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            lenStr = new String(headers, (offset + 3), 3);
            e.printStackTrace();
        }
        try {
            // parseInt does not trim, so "12 " fails and gives 0, while "012" gives 12 and "-12"
            // gives -12.
            this.length = Integer.parseInt(lenStr);
        } catch (NumberFormatException e) {
            this.length = 0;
        }
    }
}
