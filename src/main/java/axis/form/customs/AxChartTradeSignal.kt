/*
 * Opens a trade-signal record: sets its period, draws its price lines, then requests its stock's
 * data.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Rect
import axis.common.fmProperties
import axis.custom.chart.data.ChartTradeSignalInfo

/**
 * The trade-signal chart ("ctSignalChart" in ChartTradeSignal's form): the AI chart of the
 * record's stock in the record's period, with the entry, stop, exit and profit prices as lines.
 */
class AxChartTradeSignal(
  context: Context,
  prop: fmProperties.foLayoutProperties,
  rect: Rect,
) : AxAIChartView(context, prop, rect) {

  fun setIndicatorData(info: ChartTradeSignalInfo) {
    // 0, 1 and 2 give 361 to 363 (day, week, month); larger values keep only their last two
    // digits, so 105 gives 5.
    info.m_strPeriod.trim().toIntOrNull()?.let { setChartPeriodTime(it); clickSetRealTimePeriod(if (it < 3) 361 + it else it % 100, true) }
    val prices = listOf(info.m_strSprc, info.m_strKprc, info.m_strSdpr, info.m_strHdpr)
    // Plus signs are dropped, and a price that doesn't parse is drawn at 0.
    getChart()?.setPriceLines(FloatArray(prices.size) { prices[it].replace("+", "").toFloatOrNull() ?: 0f })
    lu_requestTR(info.m_strCode)
  }
}
