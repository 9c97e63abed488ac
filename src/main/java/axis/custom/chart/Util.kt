package axis.custom.chart

import app.chart.TechnicalIndicators
import axis.anytime.socket.AxisAnyTimeFunction

/** Time and number text helpers of the AI chart. */
object Util {
    /** "HHMMSS" to seconds of the day. */
    fun ToSecondTime(strTime: String): Int = TechnicalIndicators.parseTimeToSeconds(strTime)

    /** Seconds of the day to "HHMMSS". */
    fun ToHourTime(nSecond: Int): String = TechnicalIndicators.formatSeconds(nSecond)

    /** Thousands separators, at most two decimals; a minus sign stays in front of the figures. */
    fun FormatCommaDot(str: String): String =
        if (str.startsWith("-")) "-" + AxisAnyTimeFunction.FormatCommaDot(str.substring(1)) else AxisAnyTimeFunction.FormatCommaDot(str)
}
