/*
 * Pairs a candle date with the side of the marker drawn there.
 */
package axis.custom.chart.data

/** A buy (m_bSell false) or sell marker at the candle of m_strDate. */
class CandleDrawPoint(bSell: Boolean, strDate: String) {
    var m_bSell: Boolean = bSell
    var m_strDate: String = strDate
}
