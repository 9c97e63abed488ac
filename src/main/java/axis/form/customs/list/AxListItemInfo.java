/*
 * Holds one string, set once by the constructor in a final field and returned unchanged by
 * getM_sData.
 */
package axis.form.customs.list;

/** One item of a list grid: the data string its row shows. */
public class AxListItemInfo {
    private final String m_sData;

    public AxListItemInfo(String sData) {
        this.m_sData = sData;
    }

    public final String getM_sData() {
        return this.m_sData;
    }
}
