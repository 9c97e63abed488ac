/*
 * Keeps the signed-in user's details, parsed from the sign record given to setLogin, and supplies
 * the header ledger that carries them. setLogin first lets the base class read user, terminal and
 * name. It then splits the record's 192-character info area on tabs into the remaining fields, and
 * captures the Wi-Fi MAC and an IPv4 address when a Context is set. One instance is shared through
 * a static reference that each constructor call replaces. The Context lives on that shared
 * instance, so setContext must run before the MAC or SIM lookups.
 */
package axis.services.login;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import axis.common.AxisStream;
import axis.common.util.axMisc;
import axis.services.define.AxisLedger;
import axis.services.define.AxisLogin;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class axLogin extends AxisLogin {

    /**
     * m_commKind through m_beforedate receive tab-separated tokens 0 to 16 of the info area, in
     * declaration order; see setLogin.
     */
    public String  m_commKind;

    public String	m_media;

    public String  m_dept;

    public String  m_deptName;

    public  String   m_svrNo;

    public  String   m_method;

    public String  m_idNo;

    public String  m_grade;

    public String  m_date;

    public String  m_today;

    public String  m_lmedia;

    public String  m_ldate;

    public  String   m_ltime;

    public String  m_check;

    public String  m_popup;

    public String  m_member;

    public String  m_beforedate;

    /**
     * Set by setLogin only when a Context is present; otherwise it keeps its previous value.
     */
    public String  m_macaddress;

    public String  m_ipaddress;

    public String  m_simnumber;	//유심값

    public String  m_severNumber;	//metadata용 서버번호

    /**
     * Values for the flag of getLocalIpAddress(int): 1 picks IPv4 and 2 picks IPv6.
     */
    public static final int INET4ADDRESS = 1;
    public static final int INET6ADDRESS = 2;
    /**
     * Created on the first getLedger call and dropped by clear, so the next getLedger builds a
     * fresh space-filled header.
     */
    private axLedger	    m_pLedger;
    private Context m_context = null;

    private static axLogin g_service = null;
    public static axLogin sharedService() {
        if (g_service == null)
        {
            g_service = new axLogin();
        }
        return g_service;

    }
    public axLogin()
    {
        // The last axLogin constructed becomes the shared instance, and once any exists
        // sharedService never builds another.
        g_service = this;
        m_pLedger		= null;
    }

    private String getMacAddress() {
        // Goes through the shared instance's Context, which is null until setContext is called, so
        // calling this earlier throws a NullPointerException.
        WifiManager wim= (WifiManager) sharedService().getContext().getSystemService(Context.WIFI_SERVICE);
        String macAddr=  wim.getConnectionInfo().getMacAddress();
        return macAddr;
    }

    private String getLocalIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    // The first non-loopback IPv4 address in interface enumeration order wins;
                    // IPv6 addresses are skipped.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }

                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Null when no such address exists or the interface list cannot be read.
        return null;
    }


    public void 		clear()
    {
        super.clear();

        m_commKind          = new String("");

        m_media             = new String("");

        m_dept              = new String("");

        m_deptName          = new String("");

        m_svrNo             = new String("");

        m_method            = new String("");

        m_idNo              = new String("");

        m_grade             = new String("");

        m_date              = new String("");

        m_today             = new String("");

        m_lmedia            = new String("");

        m_ldate             = new String("");

        m_ltime             = new String("");

        m_check             = new String("");

        m_popup             = new String("");

        m_member            = new String("");

        m_beforedate        = new String("");

        m_macaddress        = new String("");

        m_ipaddress         = new String("");

        m_simnumber         = new String("");

        m_severNumber       = new String("");

        // Dropping the ledger keeps header fields from the previous sign-in out of the next one.
        m_pLedger			= null;
    }

    public Context getContext() {
        // Reads the shared instance's Context, not this object's own.
        return g_service.m_context;
    }


    public AxisLedger    getLedger()
    {
        if(m_pLedger==null)
            m_pLedger      = new axLedger();

        // setDefault runs on every call, so user, dept, term and name follow the current login
        // fields, and reqn, ecod, ikey, flag and svid return to their defaults. Other header
        // fields set earlier through axLedger keep their values.
        m_pLedger.setDefault(m_user,m_dept,m_term,m_name);

        return m_pLedger;
    }


    public void			getLedgerData(byte[] pLedger)
    {
        // Writes the four login fields into the caller's buffer without touching this object's
        // ledger.
        AxisLedger.getLedgerData(pLedger, m_user, m_dept, m_term, m_name);
    }


    public String lu_getIpAddress(){
        // Looks the address up afresh instead of returning m_ipaddress.
        return getLocalIpAddress();

    }
    public	void	lu_setIpAddress(String value){

    }
    public String lu_getMacAddress(){
        return getMacAddress();
    }
    public	void	lu_setMacAddress(String value){

    }
    public	void	lu_setSimNumber(String value){

    }
    public String	lu_getSimNumber(){
        // Needs the shared Context in the same way as getMacAddress.
        String simSerialNumber= ((TelephonyManager) sharedService().getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        return simSerialNumber;
    }


    public	void	lu_setcommKind(String value){

    }

    public String	lu_getcommKind(){
        return m_commKind;
    }
    public	void	lu_setmedia(String value){

    }

    public String	lu_getmedia(){
        return m_media;
    }
    public	void	lu_setdept(String value){

    }

    public String	lu_getdept(){
        return m_dept;
    }
    public	void	lu_setdeptName(String value){

    }

    public String	lu_getdeptName(){
        return m_deptName;
    }
    public	void	lu_setsvrNo(String value){

    }

    public String	lu_getsvrNo(){
        return m_svrNo;
    }
    public	void	lu_setmethod(String value){

    }

    public String	lu_getmethod(){
        return m_method;
    }
    public	void	lu_setidNo(String value){

    }

    public String	lu_getidNo(){
        return m_idNo;
    }
    public	void	lu_setgrade(String value){

    }

    public String	lu_getgrade(){
        return m_grade;
    }
    public	void	lu_setdate(String value){

    }

    public String	lu_getdate(){
        return m_date;
    }
    public	void	lu_settoday(String value){

    }

    public String	lu_gettoday(){
        return m_today;
    }
    public	void	lu_setlmedia(String value){

    }

    public String	lu_getlmedia(){
        return m_lmedia;
    }
    public	void	lu_setldate(String value){

    }

    public String	lu_getldate(){
        return m_ldate;
    }
    public	void	lu_setltime(String value){

    }

    public String	lu_getltime(){
        return m_ltime;
    }
    public	void	lu_setcheck(String value){

    }

    public String	lu_getcheck(){
        return m_check;
    }
    public	void	lu_setpopup(String value){

    }

    public String	lu_getpopup(){
        return m_popup;
    }
    public	void	lu_setmember(String value){

    }

    public String	lu_getmember(){
        return m_member;
    }
    public	void	lu_setbeforedate(String value){

    }

    public String	lu_getbeforedate(){
        return m_beforedate;
    }



    public void         setContext(Context context)
    {
        // The Context is stored on the shared instance, and a second call on that instance leaves
        // the first Context in place.
        if (m_context == null)
        {
            g_service.m_context = context;
        }
    }

    @Override
    public void setLogin(AxisStream.axSign pHint) {
        // A null hint makes the base call clear(), which is this class's override, so every field
        // here is reset along with the ledger.
        super.setLogin(pHint);
        // Runs before the null check, so MAC and IP are filled again even after a null hint has
        // cleared them.
        if (m_context != null) {
            m_macaddress = getMacAddress();
            m_ipaddress = getLocalIpAddress();
        }
        if(pHint==null) return;
        int xTb = 0;
        String temp	= axMisc.getString(pHint.infox,0,192);
        temp.trim();

        // 탭으로 구분된 항목을 순서대로 필드에 설정
        while (temp.length()>0) {
            // Each pass takes the text up to the next tab. A trailing tab ends the loop without an
            // extra empty token, while two tabs in a row give an empty token that still uses up an
            // index.
            int index = temp.indexOf('\t');
            String tt;
            if( index == -1) {
                tt = temp;
                temp ="";
            } else {
                tt = temp.substring(0, index);
                temp = temp.substring(index + 1);
            }
            if (tt != null) {
                // String.trim removes every character up to U+0020, so NUL or space padding at the
                // end of the area trims to an empty token.
                tt = tt.trim();
            }
            // Example: S, M and 01 separated by tabs give commKind "S", media "M" and dept "01".
            // Fields past the last token keep their earlier values.
            switch (xTb) {

                case 0:
                    m_commKind     = tt;
                    break;
                case 1:
                    m_media    = tt;
                    break;

                case 2:
                    m_dept    = tt;
                    break;

                case 3:
                    m_deptName    = tt;
                    break;

                case 4:
                    m_svrNo    = tt;
                    break;

                case 5:
                    m_method    = tt;
                    break;

                case 6:
                    m_idNo    = tt;
                    break;

                case 7:
                    m_grade    = tt;
                    break;

                case 8:
                    m_date    = tt;
                    break;

                case 9:
                    m_today    = tt;
                    break;

                case 10:
                    m_lmedia    = tt;
                    break;

                case 11:
                    m_ldate    = tt;
                    break;

                case 12:
                    m_ltime    = tt;
                    break;

                case 13:
                    m_check    = tt;
                    break;

                case 14:
                    m_popup    = tt;
                    break;

                case 15:
                    m_member    = tt;
                    break;

                case 16:
                    m_beforedate    = tt;
                    break;

                // Index 17 has no case and is skipped, and tokens after 18 are ignored, though the
                // counter still advances for them.
                case 18:
                    m_severNumber    = tt;
                    break;
            }
            xTb++;
        }

    }
    public String getLocalIpAddress(int colorFlag) {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    // Loopback addresses are skipped for both flags. A flag other than 1 or 2
                    // matches nothing, so the method returns null.
                    if (!inetAddress.isLoopbackAddress()) {
                        switch (colorFlag) {
                            case INET4ADDRESS:
                                if (inetAddress  instanceof Inet4Address) {
                                    return inetAddress.getHostAddress().toString();
                                }
                                break;
                            case INET6ADDRESS:
                                if (inetAddress  instanceof Inet6Address) {
                                    return inetAddress.getHostAddress().toString();
                                }
                                break;
                        }

                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
