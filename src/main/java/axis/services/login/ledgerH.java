/*
 * Gives the byte offset and width of each field in the 256-byte header that AxisLedger and
 * axLedger read and write. Though listed out of offset order, the fields sit end to end from time
 * at 0 to fill ending at 255, with no gap or overlap, so their widths sum to SizeledgerH.
 */
package axis.services.login;

public final class ledgerH {
    public final static int time= 0;
    public final static int Sizetime=4;
    public final static int flag= 4;
    public final static int Sizeflag=10;
    public final static int svid= 34;
    public final static int Sizesvid=2;
    public final static int pgid= 36;
    public final static int Sizepgid=30;
    public final static int svcn= 14;
    public final static int Sizesvcn=20;
    public final static int dept= 74;
    public final static int Sizedept=3;
    public final static int usid= 66;
    public final static int Sizeusid=8;
    public final static int term= 77;
    public final static int Sizeterm=15;
    public final static int usnm= 92;
    public final static int Sizeusnm=30;
    public final static int accn= 222;
    public final static int Sizeaccn=10;
    public final static int scrn= 126;
    public final static int Sizescrn=4;
    public final static int trcd= 122;
    public final static int Sizetrcd=4;
    public final static int reqn= 134;
    public final static int Sizereqn=4;
    public final static int fxcp= 131;
    public final static int Sizefxcp=1;
    public final static int eofd= 133;
    public final static int Sizeeofd=1;
    /**
     * kend, fxcp, ikey and eofd are one-byte fields at 130 to 133, between scrn and reqn.
     */
    public final static int kend= 130;
    public final static int Sizekend=1;
    public final static int ikey= 132;
    public final static int Sizeikey=1;
    public final static int fill= 232;
    public final static int Sizefill=24;
    public final static int ecod= 138;
    public final static int Sizeecod=4;
    public final static int emsg= 142;
    public final static int Sizeemsg=80;
    /**
     * Any change to an offset or width must keep the layout summing to this length, since every
     * copy of the header moves exactly this many bytes.
     */
    public final static int SizeledgerH = 256;

}
