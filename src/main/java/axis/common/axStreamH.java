/*
 * Fixed byte layouts for the communication stream header and two related records, written as pairs
 * of constants: Size<name> is a field's length and <name> is its offset. Each offset is the
 * previous offset plus the previous size. Code that reads or builds a stream indexes a byte buffer
 * with these values. The main header is 24 bytes, and the auxiliary header and sign-on record are
 * nested classes whose offsets start again at zero.
 */
package axis.common;

/**
 * Represents the structure of the communication header.
 *  Defines the sizes of the fields, and
 *  Defines the beginning location of the data fields.
 *  Defines the size of the whole stream header.
 */
public final class axStreamH {
    /**
     * Where the stream information begins.   
     */
    static public final int msgK = 0; // Where message kind starts
    /**
     * The qualified name axStreamH.Size... lets these initializers use constants declared further
     * down. As compile-time constants they resolve to stat 1, auxs 2, winK 3, unit 4, trxK 5, trxS
     * 6, svcN 7, trxC 11 and datL 19.
     */
    static public final int stat = msgK + axStreamH.SizemsgK; // Where status starts
    static public final int auxs = stat + axStreamH.Sizestat;
    static public final int winK = auxs + axStreamH.Sizeauxs;
    static public final int unit = winK + axStreamH.SizewinK;
    static public final int trxK = unit + axStreamH.Sizeunit;
    static public final int trxS = trxK + axStreamH.SizetrxK;
    static public final int svcN = trxS + axStreamH.SizetrxS;
    static public final int trxC = svcN + axStreamH.SizesvcN;
    static public final int datL = trxC + axStreamH.SizetrxC;

    static public final int SizemsgK = 1;
    static public final int Sizestat = 1;
    static public final int Sizeauxs = 1;
    static public final int SizewinK = 1;
    static public final int Sizeunit = 1;
    static public final int SizetrxK = 1;
    static public final int SizetrxS = 1;
    static public final int SizesvcN = 4;
    static public final int SizetrxC = 8;
    static public final int SizedatL = 5;
    /**
     * Seven one-byte fields plus 4, 8 and 5 bytes give 24, which equals datL plus SizedatL, so
     * datL is the last field.
     */
    static public final int SizeStreamH = SizemsgK + Sizestat + Sizeauxs + SizewinK + Sizeunit + SizetrxK + SizetrxS
        + SizesvcN + SizetrxC + SizedatL;

    /**
     * Structure of the auxiliary stream header.
     */
    public final class AuxH {
        /**
         * Works out to 1 + 8 + 1 = 10, matching cursor (8 bytes at 0), type (1 byte at 8) and datL
         * (1 byte at 9).
         */
        static public final int SizeAuxH = AuxH.SizedatL + 8 + 1;

        static public final int cursor = 0;
        static public final int Sizecursor = 8;

        static public final int type = cursor + Sizecursor;
        static public final int Sizetype = 1;

        static public final int datL = type + Sizetype;
        static public final int SizedatL = 1;
    }

    /**
     * Layout of the sign-on message stream.
     * Size<name> = length of the field
     * <name> = offset of the field within the stream
     */
    public final class SignH {
        /**
         * Offsets run signK 0, mask 1, absS 2, incS 3, excS 7, termN 11, flag 19, dev 20, mapN 21,
         * sign 29, name 41, menu 61, trx 73, usage 76, idle 79, guide 82, service 152 and infox
         * 162.
         */
        static public final int signK = 0;
        static public final int SizesignK = 1;
        static public final int mask = signK + SizesignK;
        static public final int Sizemask = 1;
        static public final int absS = mask + Sizemask;
        static public final int SizeabsS = 1;
        static public final int incS = absS + SizeabsS;
        static public final int SizeincS = 4;
        static public final int excS = incS + SizeincS;
        static public final int SizeexcS = 4;
        static public final int termN = excS + SizeexcS;
        static public final int SizetermN = 8;
        static public final int flag = termN + SizetermN; // Environment flags
        static public final int Sizeflag = 1;
        static public final int dev = flag + Sizeflag;
        static public final int Sizedev = 1;
        static public final int mapN = dev + Sizedev; // Map name
        static public final int SizemapN = 8;
        static public final int sign = mapN + SizemapN;
        static public final int Sizesign = 12;
        static public final int name = sign + Sizesign;
        static public final int Sizename = 20;
        static public final int menu = name + Sizename;
        static public final int Sizemenu = 12;
        static public final int trx = menu + Sizemenu;
        static public final int Sizetrx = 3;
        static public final int usage = trx + Sizetrx;
        static public final int Sizeusage = 3;
        static public final int idle = usage + Sizeusage;
        static public final int Sizeidle = 3;
        static public final int guide = idle + Sizeidle;
        static public final int Sizeguide = 70;
        static public final int service = guide + Sizeguide;
        static public final int Sizeservice = 10;
        static public final int infox = service + Sizeservice;
        static public final int Sizeinfox = 256;

        // Size of this stream
        static public final int SizeSignOn = infox + Sizeinfox;
    }
}
