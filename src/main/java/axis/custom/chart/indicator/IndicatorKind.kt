/*
 * Computes one of seven series from the candles into m_arrData, one value per candle, then scales
 * it over the visible range and draws it as a line, or as bars about zero for "6". Each step reads
 * the previous one's results, so calculate, calculateMaxMin and the draw calls must run in that
 * order. Any id outside the six named ones is drawn as RSI.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Paint
import axis.custom.chart.Calculator
import axis.custom.chart.Region
import axis.custom.chart.Util

/**
 * A region indicator of ChartKind: the foreigners' net volume ("6", bars about zero, from the major
 * TR), disparity ("22", close to its 20-day average in %), MACD ("23", EMA 12 - EMA 26), OBV ("24"),
 * fast stochastic ("25", %K of 5), slow stochastic ("26", %K of 5 averaged over 3) and RSI ("27", 14).
 */
class IndicatorKind(
    region: Region,
    private val m_strId: String,
    private val m_paintRed: Paint,
    private val m_paintBlue: Paint,
    private val m_paintText: Paint,
    private val m_paintGrid: Paint,
) : IndicatorBase(region) {
    /**
     * Index-aligned with m_arrCandleData; Calculator.EMPTY marks a candle without a value, and the
     * range and the drawing skip it.
     */
    var m_arrData = FloatArray(0)
    private val m_paintLine = Paint(m_paintText).apply { style = Paint.Style.STROKE; strokeWidth = 2f }

    override fun getIndicatorId(): String = m_strId

    override fun getIndicatorName(): String = when (m_strId) {
        "6" -> "외국인"
        "22" -> "이격도"
        "23" -> "MACD"
        "24" -> "OBV"
        "25" -> "Stochastic Fast"
        "26" -> "Stochastic Slow"
        else -> "RSI"
    }

    override fun getPaint(): Paint = m_paintLine

    override fun calculate() {
        val arrCandle = m_arrCandleData
        val arrClose = FloatArray(arrCandle.size) { arrCandle[it].m_fClose }
        // Disparity is EMPTY where the average is EMPTY or zero, so nothing divides by zero; a
        // close of 110 on an average of 100 gives 110. MACD stays EMPTY for the first 25 candles.
        m_arrData = when (m_strId) {
            "6" -> FloatArray(arrCandle.size) { arrCandle[it].m_fForeg }
            "22" -> Calculator.moveAverage(arrClose, 20).let { ma -> FloatArray(ma.size) { if (ma[it] == Calculator.EMPTY || ma[it] == 0f) Calculator.EMPTY else arrClose[it] / ma[it] * 100 } }
            "23" -> ema(arrClose, 12).let { e12 -> ema(arrClose, 26).let { e26 -> FloatArray(e12.size) { if (it < 25) Calculator.EMPTY else e12[it] - e26[it] } } }
            "24" -> FloatArray(arrCandle.size).also { obv ->
                for (i in 1 until arrCandle.size) {
                    // An unchanged close adds nothing, while a rise from 100 to 102 on volume 500
                    // adds 500; obv[0] stays 0.
                    val fSign = Math.signum(arrCandle[i].m_fClose - arrCandle[i - 1].m_fClose)
                    obv[i] = obv[i - 1] + fSign * arrCandle[i].m_fVolume
                }
            }
            "25" -> stochastic(5)
            "26" -> stochastic(5).let { fast -> average(fast, 3) }
            else -> rsi(arrClose, 14)
        }
    }

    private fun ema(arr: FloatArray, nPeriod: Int): FloatArray {
        val result = FloatArray(arr.size)
        val fK = 2f / (nPeriod + 1)
        // Seeded with the first value; an empty input never reads arr[0].
        for (i in arr.indices) result[i] = if (i == 0) arr[0] else arr[i] * fK + result[i - 1] * (1 - fK)
        return result
    }

    /** %K: where the close stands between the lowest low and the highest high of nPeriod candles. */
    private fun stochastic(nPeriod: Int): FloatArray {
        val arrCandle = m_arrCandleData
        return FloatArray(arrCandle.size) { i ->
            if (i < nPeriod - 1) return@FloatArray Calculator.EMPTY
            var fHigh = -Float.MAX_VALUE
            var fLow = Float.MAX_VALUE
            for (j in i - nPeriod + 1..i) {
                fHigh = maxOf(fHigh, arrCandle[j].m_fHigh)
                fLow = minOf(fLow, arrCandle[j].m_fLow)
            }
            // A flat window gives 50 instead of dividing by zero; high 110, low 100 and close 105
            // also give 50.
            if (fHigh == fLow) 50f else (arrCandle[i].m_fClose - fLow) / (fHigh - fLow) * 100
        }
    }

    /** Average of the filled values over nPeriod; EMPTY until nPeriod filled values are seen. */
    private fun average(arr: FloatArray, nPeriod: Int): FloatArray {
        val nFirst = arr.indexOfFirst { it != Calculator.EMPTY }
        if (nFirst < 0) return arr
        // Only the tail from the first filled value is averaged, and the result is shifted back by
        // nFirst to line up with the candles.
        val filled = Calculator.moveAverage(arr.copyOfRange(nFirst, arr.size), nPeriod)
        return FloatArray(arr.size) { if (it < nFirst) Calculator.EMPTY else filled[it - nFirst] }
    }

    private fun rsi(arr: FloatArray, nPeriod: Int): FloatArray {
        val result = FloatArray(arr.size) { Calculator.EMPTY }
        var fUp = 0f
        var fDown = 0f
        for (i in 1 until arr.size) {
            val fDiff = arr[i] - arr[i - 1]
            fUp = (fUp * (nPeriod - 1) + maxOf(fDiff, 0f)) / nPeriod
            fDown = (fDown * (nPeriod - 1) + maxOf(-fDiff, 0f)) / nPeriod
            // The smoothed gains and losses start from zero, and values begin at index nPeriod;
            // fUp 2 with fDown 1 gives about 66.7.
            if (i >= nPeriod) result[i] = if (fUp + fDown == 0f) 50f else fUp / (fUp + fDown) * 100
        }
        return result
    }

    override fun calculateMaxMin() {
        // The start is inverted so the first filled value sets both ends; if no value is filled,
        // both are reset to zero below.
        m_dMin = Double.MAX_VALUE
        m_dMax = -Double.MAX_VALUE
        for (i in m_region.baseSIndex until minOf(m_region.baseEIndex, m_arrData.size)) {
            if (m_arrData[i] == Calculator.EMPTY) continue
            m_dMin = minOf(m_dMin, m_arrData[i].toDouble())
            m_dMax = maxOf(m_dMax, m_arrData[i].toDouble())
        }
        // The bars of "6" stand on zero.
        if (m_strId == "6") { m_dMin = minOf(m_dMin, 0.0); m_dMax = maxOf(m_dMax, 0.0) }
        if (m_dMin > m_dMax) { m_dMin = 0.0; m_dMax = 0.0 }
        // Widening a flat range by one each way keeps valueY's divisor nonzero; all values at 50
        // give 49 to 51.
        if (m_dMax == m_dMin) { m_dMax += 1.0; m_dMin -= 1.0 }
    }

    private fun valueY(fValue: Double): Float {
        val rect = m_region.rectRegion
        // With bottom 200, height 200, legend 20 and a range of 0 to 90, the value 45 lands at 200
        // - 45 * 180 / 90 = 110.
        return (rect.bottom - (fValue - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toFloat()
    }

    override fun DrawGraph(canvas: Canvas) {
        val rect = m_region.rectRegion
        val nSIndex = m_region.baseSIndex
        val nCount = m_region.baseEIndex - nSIndex
        if (nCount <= 0) return
        val nWidth = Calculator.getGridWidth(rect, nCount)
        var fLastX = -1f
        var fLastY = 0f
        for (i in nSIndex until minOf(m_region.baseEIndex, m_arrData.size)) {
            if (m_arrData[i] == Calculator.EMPTY) continue
            // The centre of the slot: 300 pixels for 10 candles puts i - nSIndex = 3 at left + 90,
            // plus half a slot.
            val fX = rect.left + rect.width() * (i - nSIndex) / nCount + nWidth / 2f
            val fY = valueY(m_arrData[i].toDouble())
            if (m_strId == "6") {
                canvas.drawRect(fX - nWidth / 3f, minOf(fY, valueY(0.0)), fX + nWidth / 3f, maxOf(fY, valueY(0.0)), if (m_arrData[i] >= 0) m_paintRed else m_paintBlue)
            } else {
                // An fLastX below zero means there is no earlier point; the line bridges any
                // skipped EMPTY values.
                if (fLastX >= 0) canvas.drawLine(fLastX, fLastY, fX, fY, m_paintLine)
                fLastX = fX
                fLastY = fY
            }
        }
    }

    override fun DrawTick(canvas: Canvas) {
        val rect = m_region.rectRegion
        for (nTick in 1..3) {
            // Three lines at the quarters, such as 25, 50 and 75 for a range of 0 to 100; toLong
            // drops the fraction from each label.
            val dValue = m_dMin + (m_dMax - m_dMin) * nTick / 4
            val fY = valueY(dValue)
            canvas.drawLine(rect.left.toFloat(), fY, rect.right.toFloat(), fY, m_paintGrid)
            canvas.drawText(Util.FormatCommaDot(dValue.toLong().toString()), rect.right + 3f, fY + 5f, m_paintText)
        }
        canvas.drawText(getIndicatorName(), rect.left + 3f, rect.top + m_nLegendHeight.toFloat(), m_paintText)
    }
}
