/*
 * Holds one trade-signal record as text fields that all start empty, plus the period its chart
 * opens in.
 */
package axis.custom.chart.data

/** One trade-signal record (ChartTradeSignal's 147-byte TR reply) and the chart period it is shown in. */
class ChartTradeSignalInfo {
    var m_strCode = ""
    var m_strGubn = ""
    var m_strCsts = ""
    var m_strSday = ""
    var m_strStime = ""
    var m_strSprc = ""
    var m_strKprc = ""
    var m_strKrat = ""
    var m_strCprc = ""
    var m_strCrat = ""
    var m_strMppr = ""
    var m_strSupr = ""
    var m_strPrpr = ""
    var m_strPrc7 = ""
    var m_strSdpr = ""
    var m_strHdpr = ""
    var m_strAday = ""
    var m_strAtim = ""
    var m_strAprc = ""
    /**
     * AxChartTradeSignal parses this as an integer; text that isn't a number leaves the chart's
     * period unchanged.
     */
    var m_strPeriod = ""

    /** A record without a code carries no signal. */
    fun isEmpty(): Boolean = m_strCode.isBlank()
}
