package common.base.app.tr.packet;

import java.io.ByteArrayOutputStream;

/**
 * The 136-byte grid header of a chart TR request, in the byte layout of the reply's paging header
 * (axis.form.customs.ChartComponent.gridHGraph, app.stock.cache.OrderPacket: end flag at 51, page at 52, next key at 56).
 */
public class TRGrid {
    /** nextFlag of a request that asks for the following page. */
    public static final byte NEXT_FLAG = 0x02;

    public byte[] dataCount = blank(6);
    public byte[] dummy = blank(6);
    public byte[] dkind = blank(1);
    public byte[] chartType = blank(1);
    public byte[] date = blank(8);
    public byte[] requestFlag = blank(1);
    public byte[] queryFlag = blank(1);
    public byte[] period = blank(4);
    public byte[] ltic = blank(4);
    public byte[] adjustedPrice = blank(1);
    public byte[] trDataFlag = blank(1);
    public byte[] rcode = blank(16);
    public byte[] nextFlag = blank(1);
    public byte[] nextMode = blank(1);
    public byte[] pageKey = blank(4);
    public byte[] nextKey = blank(80);

    private static byte[] blank(int length) {
        byte[] bytes = new byte[length];
        java.util.Arrays.fill(bytes, (byte) ' ');
        return bytes;
    }

    /** The fields in order, each cut or space-padded to its length, as one string of 136 chars. */
    public String toPacketString() {
        byte[][] fields = {dataCount, dummy, dkind, chartType, date, requestFlag, queryFlag, period, ltic,
                adjustedPrice, trDataFlag, rcode, nextFlag, nextMode, pageKey, nextKey};
        int[] lengths = {6, 6, 1, 1, 8, 1, 1, 4, 4, 1, 1, 16, 1, 1, 4, 80};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i++) {
            byte[] field = blank(lengths[i]);
            System.arraycopy(fields[i], 0, field, 0, Math.min(fields[i].length, lengths[i]));
            out.write(field, 0, field.length);
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
