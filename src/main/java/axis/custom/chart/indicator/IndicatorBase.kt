/*
 * Holds what every indicator shares, plus four hooks that do nothing by default, so a subclass
 * overrides only the steps it draws. getPaint, getIndicatorId and getIndicatorName default to null
 * and empty text. The drawing hooks scale by the range that calculateMaxMin leaves in m_dMin and
 * m_dMax, and each step reads m_region again.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import axis.custom.chart.CandleData
import axis.custom.chart.Region

/**
 * An indicator of the AI chart (axis.custom.chart.ChartView): ChartView hands it the candles and
 * the live values, then calls calculate, calculateMaxMin, DrawGraph and DrawTick in that order.
 */
open class IndicatorBase(region: Region) {
    var m_region: Region = region
    var m_arrCandleData: Array<CandleData> = arrayOf()
    var m_arrDayCandleData: Array<CandleData> = arrayOf()
    var m_arrWeekCandleData: Array<CandleData> = arrayOf()
    var m_arrMonthCandleData: Array<CandleData> = arrayOf()
    var m_arrMinuteCandledata: Array<CandleData> = arrayOf()
    var m_arrGoldenCrossData: ArrayList<GoldenCrossData> = ArrayList()
    /**
     * Both start at zero; IndicatorKind's calculateMaxMin leaves m_dMax above m_dMin, which its
     * scaling divides by.
     */
    var m_dMin: Double = 0.0
    var m_dMax: Double = 0.0
    /**
     * The space kept at the region's top for the name: IndicatorKind maps m_dMax to this far below
     * the top.
     */
    var m_nLegendHeight: Int = 0
    /** 1..360 minutes, 361/362/363 day/week/month, 365 30 seconds, 366+ ticks. */
    var m_nRealTimePeriod: Int = 361
    var m_nCandleCount: Int = 0
    var m_nSign: Int = 3
    var m_bJisuType: Boolean = false
    var m_bSignalAdd: Boolean = false
    lateinit var m_baseContext: Context
    var m_fDiffPer: Float = 0f
    var m_fCurrPrice: Float = 0f
    var m_fLower: Float = 0f

    open fun calculate() {}
    open fun calculateMaxMin() {}
    open fun DrawGraph(canvas: Canvas) {}
    open fun DrawTick(canvas: Canvas) {}
    open fun getPaint(): Paint? = null
    open fun getIndicatorId(): String = ""
    open fun getIndicatorName(): String = ""

    /** A golden-cross mark: the candle date and the high it is drawn above. */
    class GoldenCrossData(var m_strDate: String, var m_strHigh: String)
}
