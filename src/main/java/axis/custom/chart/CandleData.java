/*
 * A mutable holder for one candle, read and written through plain accessors by the fold helpers,
 * ChartView and the indicators; Kotlin callers use the accessors as properties such as m_fClose.
 * Strings start empty and numbers at 0, so a new candle counts as empty until a price is set.
 */
package axis.custom.chart;

/** One candle of the AI chart: date, time, prices, volume, foreigner value and block value. */
public class CandleData {
    private String m_strDate = "";
    private String m_strTime = "";
    private float m_fOpen;
    private float m_fHigh;
    private float m_fLow;
    private float m_fClose;
    private float m_fVolume;
    private float m_fForeg;
    /**
     * Filled separately from prices, by ChartView's block-data calls.
     */
    private int m_nBlock;

    public String getM_strDate() { return m_strDate; }
    public void setM_strDate(String value) { m_strDate = value; }
    public String getM_strTime() { return m_strTime; }
    public void setM_strTime(String value) { m_strTime = value; }
    public float getM_fOpen() { return m_fOpen; }
    public void setM_fOpen(float value) { m_fOpen = value; }
    public float getM_fHigh() { return m_fHigh; }
    public void setM_fHigh(float value) { m_fHigh = value; }
    public float getM_fLow() { return m_fLow; }
    public void setM_fLow(float value) { m_fLow = value; }
    public float getM_fClose() { return m_fClose; }
    public void setM_fClose(float value) { m_fClose = value; }
    public float getM_fVolume() { return m_fVolume; }
    public void setM_fVolume(float value) { m_fVolume = value; }
    public float getM_fForeg() { return m_fForeg; }
    public void setM_fForeg(float value) { m_fForeg = value; }
    public int getM_nBlock() { return m_nBlock; }
    public void setM_nBlock(int value) { m_nBlock = value; }

    /** A candle that no row or tick has filled (all prices 0). */
    public boolean isEmpty() {
        // Volume and foreigner values are not checked, so a candle with volume but no prices still
        // counts as empty, and drawing and the 30-minute fold skip it.
        return m_fOpen == 0f && m_fHigh == 0f && m_fLow == 0f && m_fClose == 0f;
    }
}
