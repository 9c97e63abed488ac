/*
 * Gives named get and set access to each field of the inherited 256-byte header image, using the
 * offsets and widths in ledgerH. Every accessor works directly on m_ledger. Values set here are
 * what getLedgerH later copies out, and values read here reflect the last setLedgerH or setDefault
 * call, or a direct write.
 */
package axis.services.login;

import axis.common.util.axMisc;
import axis.services.define.AxisLedger;

/**
 * Typed accessors over the header image inherited from AxisLedger. Getters read each field at its
 * full width, so trailing space padding is kept in the result. Setters copy at most the field
 * width and space-pad the rest of the field.
 */
public class axLedger extends AxisLedger
{

    public byte[] getLedgerByteArr() {
        // Returns the live buffer itself, so writes through it change this header directly.
        return m_ledger;
    }

    public String	lu_getaccn()
    {
        return axMisc.getString(m_ledger, ledgerH.accn, ledgerH.Sizeaccn);
    }

    public String	lu_getdept()
    {
        return axMisc.getString(m_ledger, ledgerH.dept, ledgerH.Sizedept);
    }

    public String	lu_getecod()
    {
        // After setLedgerH this is the 4-byte code that was compared with "0000".
        return axMisc.getString(m_ledger, ledgerH.ecod, ledgerH.Sizeecod);
    }

    public String	lu_getemsg()
    {
        // The widest field, 80 bytes at offsets 142 to 221.
        return axMisc.getString(m_ledger, ledgerH.emsg, ledgerH.Sizeemsg);
    }

    public String	lu_geteofd()
    {
        return axMisc.getString(m_ledger, ledgerH.eofd, ledgerH.Sizeeofd);
    }

    public String	lu_getfill()
    {
        return axMisc.getString(m_ledger, ledgerH.fill, ledgerH.Sizefill);
    }

    public String	lu_getflag()
    {
        // On a freshly built header after setDefault alone, this reads "0000" followed by six
        // spaces, because the 10-byte field keeps the constructor's padding.
        return axMisc.getString(m_ledger, ledgerH.flag, ledgerH.Sizeflag);
    }

    public String	lu_getfxcp()
    {
        return axMisc.getString(m_ledger, ledgerH.fxcp, ledgerH.Sizefxcp);
    }

    public String	lu_getikey()
    {
        // A one-byte field; setDefault writes "0" here.
        return axMisc.getString(m_ledger, ledgerH.ikey, ledgerH.Sizeikey);
    }

    public String	lu_getkend()
    {
        return axMisc.getString(m_ledger, ledgerH.kend, ledgerH.Sizekend);
    }

    public String	lu_getpgid()
    {
        return axMisc.getString(m_ledger, ledgerH.pgid, ledgerH.Sizepgid);
    }

    public String	lu_getreqn()
    {
        // setDefault fills all 4 bytes of this field with "0020".
        return axMisc.getString(m_ledger, ledgerH.reqn, ledgerH.Sizereqn);
    }

    public String	lu_getscrn()
    {
        return axMisc.getString(m_ledger, ledgerH.scrn, ledgerH.Sizescrn);
    }

    public String	lu_getsvcn()
    {
        return axMisc.getString(m_ledger, ledgerH.svcn, ledgerH.Sizesvcn);
    }

    public String	lu_getsvid()
    {
        // setDefault writes "01" into these 2 bytes.
        return axMisc.getString(m_ledger, ledgerH.svid, ledgerH.Sizesvid);
    }

    public String	lu_getterm()
    {
        return axMisc.getString(m_ledger, ledgerH.term, ledgerH.Sizeterm);
    }

    public String	lu_gettime()
    {
        return axMisc.getString(m_ledger, ledgerH.time, ledgerH.Sizetime);
    }

    public String	lu_gettrcd()
    {
        return axMisc.getString(m_ledger, ledgerH.trcd, ledgerH.Sizetrcd);
    }

    public String	lu_getusid()
    {
        // Only 8 bytes wide, while AxisLogin reads up to 12 characters of user id, so setDefault
        // keeps just the first 8 bytes of a longer id.
        return axMisc.getString(m_ledger, ledgerH.usid, ledgerH.Sizeusid);
    }

    public String	lu_getusnm()
    {
        // 30 bytes wide, while AxisLogin reads at most 20 characters of name, so such a name fits
        // here when each character is one byte.
        return axMisc.getString(m_ledger, ledgerH.usnm, ledgerH.Sizeusnm);
    }

    /**
     * Each setter truncates a longer value to the field width. For example, a 5-character dept
     * keeps only its first 3 bytes. A shorter value is space-padded to the field width, as the
     * header is filled when it is made.
     */
    public void		lu_setaccn(String accn)
    {
        axMisc.fillMemory(m_ledger, ledgerH.accn, ledgerH.Sizeaccn, (byte) 0x20);
        // fillMemory must run first: copying alone would leave the tail of an older, longer value
        // in place.
        axMisc.copyMemory(m_ledger, ledgerH.accn, axMisc.getBytes(accn), 0, Math.min(axMisc.getBytes(accn).length , ledgerH.Sizeaccn));
    }

    public void         lu_setdept(String dept)
    {
        axMisc.fillMemory(m_ledger, ledgerH.dept, ledgerH.Sizedept, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.dept, axMisc.getBytes(dept), 0, Math.min(axMisc.getBytes(dept).length , ledgerH.Sizedept));
    }

    public void		lu_setecod(String ecod)
    {
        axMisc.fillMemory(m_ledger, ledgerH.ecod, ledgerH.Sizeecod, (byte) 0x20);
        // setDefault also writes this field, with "0000".
        axMisc.copyMemory(m_ledger, ledgerH.ecod, axMisc.getBytes(ecod), 0, Math.min(axMisc.getBytes(ecod).length , ledgerH.Sizeecod));
    }

    public void		lu_setemsg(String emsg)
    {
        axMisc.fillMemory(m_ledger, ledgerH.emsg, ledgerH.Sizeemsg, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.emsg, axMisc.getBytes(emsg), 0, Math.min(axMisc.getBytes(emsg).length , ledgerH.Sizeemsg));
    }

    public void		lu_seteofd( String eofd)
    {
        axMisc.fillMemory(m_ledger, ledgerH.eofd, ledgerH.Sizeeofd, (byte) 0x20);
        // One byte wide, so only the first byte of eofd is kept.
        axMisc.copyMemory(m_ledger, ledgerH.eofd, axMisc.getBytes(eofd), 0, Math.min(axMisc.getBytes(eofd).length , ledgerH.Sizeeofd));
    }

    public void		lu_setfill(String fill)
    {
        axMisc.fillMemory(m_ledger, ledgerH.fill, ledgerH.Sizefill, (byte) 0x20);
        // The last field, bytes 232 to 255, ending exactly at SizeledgerH.
        axMisc.copyMemory(m_ledger, ledgerH.fill, axMisc.getBytes(fill), 0, Math.min(axMisc.getBytes(fill).length , ledgerH.Sizefill));
    }

    public void		lu_setflag( String flag)
    {
        axMisc.fillMemory(m_ledger, ledgerH.flag, ledgerH.Sizeflag, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.flag, axMisc.getBytes(flag), 0, Math.min(axMisc.getBytes(flag).length , ledgerH.Sizeflag));
    }

    public void		lu_setfxcp( String fxcp)
    {
        axMisc.fillMemory(m_ledger, ledgerH.fxcp, ledgerH.Sizefxcp, (byte) 0x20);
        // One byte wide: "YN" stores only "Y".
        axMisc.copyMemory(m_ledger, ledgerH.fxcp, axMisc.getBytes(fxcp), 0, Math.min(axMisc.getBytes(fxcp).length , ledgerH.Sizefxcp));
    }

    public void		lu_setikey( String ikey)
    {
        axMisc.fillMemory(m_ledger, ledgerH.ikey, ledgerH.Sizeikey, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.ikey, axMisc.getBytes(ikey), 0, Math.min(axMisc.getBytes(ikey).length , ledgerH.Sizeikey));
    }

    public void		lu_setkend( String kend)
    {
        axMisc.fillMemory(m_ledger, ledgerH.kend, ledgerH.Sizekend, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.kend, axMisc.getBytes(kend), 0, Math.min(axMisc.getBytes(kend).length , ledgerH.Sizekend));
    }

    public void		lu_setpgid( String pgid)
    {
        axMisc.fillMemory(m_ledger, ledgerH.pgid, ledgerH.Sizepgid, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.pgid, axMisc.getBytes(pgid), 0, Math.min(axMisc.getBytes(pgid).length , ledgerH.Sizepgid));
    }

    public void		lu_setreqn( String reqn)
    {
        axMisc.fillMemory(m_ledger, ledgerH.reqn, ledgerH.Sizereqn, (byte) 0x20);
        // Padding is with spaces, not zeros: "12" becomes "12" plus two spaces, not "0012".
        axMisc.copyMemory(m_ledger, ledgerH.reqn, axMisc.getBytes(reqn), 0, Math.min(axMisc.getBytes(reqn).length , ledgerH.Sizereqn));
    }

    public void		lu_setscrn( String scrn)
    {
        axMisc.fillMemory(m_ledger, ledgerH.scrn, ledgerH.Sizescrn, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.scrn, axMisc.getBytes(scrn), 0, Math.min(axMisc.getBytes(scrn).length , ledgerH.Sizescrn));
    }

    public void		lu_setsvcn( String svcn)
    {
        axMisc.fillMemory(m_ledger, ledgerH.svcn, ledgerH.Sizesvcn, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.svcn, axMisc.getBytes(svcn), 0, Math.min(axMisc.getBytes(svcn).length , ledgerH.Sizesvcn));
    }

    public void		lu_setsvid( String svid)
    {
        axMisc.fillMemory(m_ledger, ledgerH.svid, ledgerH.Sizesvid, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.svid, axMisc.getBytes(svid), 0, Math.min(axMisc.getBytes(svid).length , ledgerH.Sizesvid));
    }

    public void		lu_setterm( String term)
    {
        axMisc.fillMemory(m_ledger, ledgerH.term, ledgerH.Sizeterm, (byte) 0x20);
        // "ABC" fills bytes 77 to 79, and bytes 80 to 91 become spaces.
        axMisc.copyMemory(m_ledger, ledgerH.term, axMisc.getBytes(term), 0, Math.min(axMisc.getBytes(term).length , ledgerH.Sizeterm));
    }

    public void		lu_settime( String time)
    {
        axMisc.fillMemory(m_ledger, ledgerH.time, ledgerH.Sizetime, (byte) 0x20);
        // The first field of the image, bytes 0 to 3.
        axMisc.copyMemory(m_ledger, ledgerH.time, axMisc.getBytes(time), 0, Math.min(axMisc.getBytes(time).length , ledgerH.Sizetime));
    }

    public void		lu_settrcd( String trcd)
    {
        axMisc.fillMemory(m_ledger, ledgerH.trcd, ledgerH.Sizetrcd, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.trcd, axMisc.getBytes(trcd), 0, Math.min(axMisc.getBytes(trcd).length , ledgerH.Sizetrcd));
    }

    public void		lu_setusid( String usid)
    {
        axMisc.fillMemory(m_ledger, ledgerH.usid, ledgerH.Sizeusid, (byte) 0x20);
        // A 10-character id keeps its first 8 bytes, at offsets 66 to 73.
        axMisc.copyMemory(m_ledger, ledgerH.usid, axMisc.getBytes(usid), 0, Math.min(axMisc.getBytes(usid).length , ledgerH.Sizeusid));
    }

    public void		lu_setusnm( String usnm)
    {
        axMisc.fillMemory(m_ledger, ledgerH.usnm, ledgerH.Sizeusnm, (byte) 0x20);
        axMisc.copyMemory(m_ledger, ledgerH.usnm, axMisc.getBytes(usnm), 0, Math.min(axMisc.getBytes(usnm).length , ledgerH.Sizeusnm));
    }
}
