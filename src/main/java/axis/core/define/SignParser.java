/*
 * Reads the three-digit ASCII length prefix at the start of a message into dataLength.
 */
package axis.core.define;

/**
 * Header of three bytes before a sign message's data: the data's length as three ASCII digits.
 */
public class SignParser {
    public int dataLength;

    public SignParser(byte[] data) {
        try {
            // a length that is not a number becomes 0, as in PacketHeader
            this.dataLength = Integer.parseInt(new String(data, 0, 3, java.nio.charset.StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            // parseInt does not trim, so " 12" gives 0 while "012" gives 12.
            this.dataLength = 0;
        }
    }
}
