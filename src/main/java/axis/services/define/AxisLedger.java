/*
 * Holds a 256-byte header image and moves it to and from message buffers, using the field offsets
 * and widths in ledgerH. setDefault stamps user fields and fixed defaults into the image,
 * getLedgerH copies the image out, and setLedgerH loads an incoming header and then checks its
 * error code.
 */
package axis.services.define;

import axis.common.util.axMisc;
import axis.services.login.ledgerH;

// ledger 인터페이스 정의 클래스

public abstract class AxisLedger
{
    public byte[]   m_ledger;

    public AxisLedger()
    {
        m_ledger = new byte[ledgerH.SizeledgerH];
        // Space-filling makes every field start as blank padding, so a field that is never set
        // goes out as spaces, not zero bytes.
        axMisc.fillMemory(m_ledger, 0, ledgerH.SizeledgerH, (byte) 0x20);
    }

    public static void getLedgerData(byte[] data, String user, String dept, String term, String name) {
        // Writes into the caller's buffer at header offsets, not into m_ledger. Each value is cut
        // to its field width but not padded, so bytes after a shorter value keep whatever data
        // already held.
        axMisc.copyMemory(data, ledgerH.usid, axMisc.getBytes(user), 0, Math.min(axMisc.getBytes(user).length , ledgerH.Sizeusid));
        axMisc.copyMemory(data, ledgerH.dept, axMisc.getBytes(dept), 0, Math.min(axMisc.getBytes(dept).length , ledgerH.Sizedept));
        axMisc.copyMemory(data, ledgerH.term, axMisc.getBytes(term), 0, Math.min(axMisc.getBytes(term).length , ledgerH.Sizeterm));
        axMisc.copyMemory(data, ledgerH.usnm, axMisc.getBytes(name), 0, Math.min(axMisc.getBytes(name).length , ledgerH.Sizeusnm));
        axMisc.copyMemory(data, ledgerH.emsg, axMisc.getBytes(""), 0, Math.min(axMisc.getBytes("").length , 80));
    }

    public int  getLedgerH(byte[] data, int dataoff)
    {
        axMisc.copyMemory(data, dataoff, m_ledger, 0, ledgerH.SizeledgerH);
        return ledgerH.SizeledgerH;
    }

    /**
     * Resets the outgoing header fields to the given user, dept, term and name and fixed defaults.
     */
    public void	setDefault(String user, String dept, String term, String name)
    {
        // Unlike the axLedger setters, no field is space-filled first, so a value shorter than the
        // one before leaves the older bytes behind it.
        axMisc.copyMemory(m_ledger, ledgerH.usid, axMisc.getBytes(user), 0, Math.min(axMisc.getBytes(user).length , ledgerH.Sizeusid));
        axMisc.copyMemory(m_ledger, ledgerH.dept, axMisc.getBytes(dept), 0, Math.min(axMisc.getBytes(dept).length , ledgerH.Sizedept));
        axMisc.copyMemory(m_ledger, ledgerH.term, axMisc.getBytes(term), 0, Math.min(axMisc.getBytes(term).length , ledgerH.Sizeterm));
        axMisc.copyMemory(m_ledger, ledgerH.usnm, axMisc.getBytes(name), 0, Math.min(axMisc.getBytes(name).length , ledgerH.Sizeusnm));
        axMisc.copyMemory(m_ledger, ledgerH.reqn, axMisc.getBytes("0020"), 0, Math.min(axMisc.getBytes("0020").length , ledgerH.Sizereqn));
        axMisc.copyMemory(m_ledger, ledgerH.ecod, axMisc.getBytes("0000"), 0, Math.min(axMisc.getBytes("0000").length , ledgerH.Sizeecod));
        axMisc.copyMemory(m_ledger, ledgerH.ikey, axMisc.getBytes("0"), 0, Math.min(axMisc.getBytes("0").length , ledgerH.Sizeikey));
        axMisc.copyMemory(m_ledger, ledgerH.flag, axMisc.getBytes("0000"), 0, Math.min(axMisc.getBytes("0000").length , ledgerH.Sizeflag));
        axMisc.copyMemory(m_ledger, ledgerH.svid, axMisc.getBytes("01"), 0, Math.min(axMisc.getBytes("01").length , ledgerH.Sizesvid));
    }

    public int  setLedgerH(byte[] szLedger,int dataoff, int nlength)
    {
        if( nlength < ledgerH.SizeledgerH )
            return nlength;
        // The image is replaced before the check, so when ecod is not zero the error fields can
        // still be read from m_ledger.
        axMisc.copyMemory(m_ledger, 0, szLedger, dataoff, ledgerH.SizeledgerH);
        String key = axMisc.getString(m_ledger, ledgerH.ecod, ledgerH.Sizeecod);
        // Only "0000" yields SizeledgerH. For example, nlength 300 with ecod "0000" returns 256,
        // while ecod "1001" returns 300.
        if(key.equals("0000")==false){
            return nlength;
        }
        return ledgerH.SizeledgerH;
    }

}
