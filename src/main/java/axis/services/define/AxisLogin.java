package axis.services.define;

import axis.common.AxisStream;
import axis.common.util.axMisc;

/**
 * 허가사용자 정보를 관리하는 class
 *
 *
 */
public abstract class AxisLogin
{
    /**
     * Holds the signed-in user's id, terminal and name. clear() resets all three to empty, so no
     * getter here ever returns null.
     */
    public String m_user;
    public String m_name;
    public String m_term;

    public AxisLogin()
    {
        clear();
    }

    public void clear()
    {
        m_user = new String("");
        m_name = new String("");
        m_term = new String("");
    }

    /**
     * @return returns User Name
     */
    public String lu_getName()
    {
        return m_name;
    }

    /**
     * @return returns Terminal Name
     */
    public String lu_getTerm()
    {
        return m_term;
    }

    /**
     * @return returns User Id
     */
    public String lu_getUser()
    {
        return m_user;
    }

    /**
     * 접속 허가정보 전달
     * @param  pHint	허가 정보
     */
    public void setLogin(AxisStream.axSign pHint)
    {
        // A null hint clears the state. Otherwise each fixed-width field (12, 8 and 20 bytes) is
        // cut at its first NUL character; user and name lose their padding.
        String temp;

        if (pHint == null)
        {
            clear();
        }
        else
        {
            temp = axMisc.getString(pHint.sign,0,12);
            int offset = temp.indexOf(0);
            if(offset!=-1)
                temp=temp.substring(0,offset);
            m_user = temp.trim();

            temp = axMisc.getString(pHint.termN,0,8);
            offset = temp.indexOf(0);
            if(offset!=-1)
                temp=temp.substring(0,offset);
            m_term = temp;

            temp = axMisc.getString(pHint.name,0,20);
            offset = temp.indexOf(0);
            if(offset!=-1)
                temp=temp.substring(0,offset);
            m_name = temp.trim();
            // An empty name after the NUL cut is replaced with "Anonymous", so m_name is never
            // empty after a non-null login.
            if(m_name==null||m_name.length()<=0)
                m_name = new String("Anonymous");
        }
    }

    /**
     * 전문 헤더의 ledger 구성을 위해 상속받은 부모 ledger 에 대한 reference 리턴
     * @return returns reference of ledger in super class
     */
    public abstract AxisLedger getLedger();

    /**
     * User data를 전문 헤더 ledger 에 설정한다.
     * @param pLedger 	마샬ledger
     */
    public abstract void getLedgerData(byte[] pLedger);
}
