/*
 * Builds and parses the 12-byte frame header that precedes every chunk on the wire. The layout is
 * two SOF bytes, then control, session and compression flags at offsets 2 to 4, two filler bytes,
 * and the body length as five ASCII decimal digits at offsets 7 to 11. attachFmHeader returns a
 * buffer already sized for header plus body, so the caller copies the body in at offset 12.
 */
package axis.anytime.socket;

//1. FM-Header Layout
public class FmHeader {
	
    public final static byte SOF = (byte)0xfe;

    public final static int SIZE_FMHEADER = 12;

    //CTRL FLAG [OFFSET 2]
    public final static byte CTRL_Msg = 0x01;
    public final static byte CTRL_Err = 0x02;


    public final static byte SESS_None = 0x00;
    public final static byte SESS_Push = 0x01;
    public final static byte SESS_Cloud = 0x02;

    //COMPRESSION FLAG [OFFSET 4]
    public final static byte CFLG_None = 0x00;
    public final static byte CFLG_Cmp = 0x01;
    /**
     * Set on every frame of a split message except the last.
     */
    public final static byte CFLG_Con = 0x02; // CON   Continue Next Header?
    /**
     * Filled by detachFmHeader; it counts only the body bytes after the header.
     */
    public int m_nLength = 0;
    public byte m_byteCtrl = 0x00;
    public byte m_byteSess = 0x00;
    public byte m_byteCflg = 0x00;
    
    
    public static byte[] attachFmHeader(int nCtrlFlag, int nSess, int nCompression, int nLength) {

        byte[] pFmHead = null;

        int header_size = SIZE_FMHEADER;
        pFmHead = new byte[nLength + header_size];

        // SOF
        pFmHead[0] = SOF;
        pFmHead[1] = SOF;

        // CTRL FLAG[00]
        pFmHead[2] = (byte) nCtrlFlag;

        // SESS FLAG[00]
        pFmHead[3] = (byte) nSess;

        // COMPRESSION FLAG
        pFmHead[4] = (byte) nCompression;

        // EXTEND[00]
        pFmHead[5] = 0x20;

        // Reserve
        pFmHead[6] = 0x20;

        // Data length
        if (nLength == 0) {
            // A zero length is written as five 0x20 bytes, which detachFmHeader trims away and
            // reads back as 0.
            pFmHead[7] = 0x20;
            pFmHead[8] = 0x20;
            pFmHead[9] = 0x20;
            pFmHead[10] = 0x20;
            pFmHead[11] = 0x20;

        } else {

            // 5 >> 10진수로 변경
            String strDecimal = String.format("%05d", nLength);

            // The digits are zero-padded; e.g. 1234 becomes "01234" and is stored byte by byte in
            // offsets 7 to 11.
            for (int i = 0; i < 5; i++) {

                if (strDecimal.charAt(i) == ' ')
                    pFmHead[i + 7] = 0x30;
                else
                    pFmHead[i + 7] = (byte) strDecimal.charAt(i);
            }

        }

        return pFmHead;
    }

    public static boolean detachFmHeader(FmHeader header, byte[] byteFmHeader) {

        boolean bRet = false;

        // Frame type 체크
        if (byteFmHeader[0] == FmHeader.SOF && byteFmHeader[1] == FmHeader.SOF) {

            header.m_byteCtrl = byteFmHeader[2];
            header.m_byteSess = byteFmHeader[3];
            header.m_byteCflg = byteFmHeader[4];

            byte byteLength[] = new byte[5];
            byteLength[0] = byteFmHeader[7];
            byteLength[1] = byteFmHeader[8];
            byteLength[2] = byteFmHeader[9];
            byteLength[3] = byteFmHeader[10];
            byteLength[4] = byteFmHeader[11];

            String strByteLength = new String(byteLength).trim();
            // The digits are parsed as decimal. Any other byte makes parseInt throw, which ends
            // the receiver loop as a disconnect.
            header.m_nLength = strByteLength.length() == 0 ? 0 : Integer.parseInt(strByteLength);
            bRet = true;
        }

        // False only when the SOF bytes are missing; the header object is then left unchanged.
        return bRet;
    }
}
