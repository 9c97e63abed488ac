/*
 * Places arrow images with text labels on candles where a six-period average of monthly prices
 * sits above or below a level one third of the way from a month's open to its close. calculate()
 * must run first: it fills m_arrData with a 6-period moving average and, for period 361, builds
 * m_arrMonthCandleData from the daily candles. Each DrawGraph call rebuilds m_arrListDrawPoint
 * through setDayData or setMonthData, matches each visible candle to a point by date, and passes
 * matches to drawArrow. drawArrow places the image using the m_dMin..m_dMax range that
 * calculateMaxMin takes from the visible candles.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

import axis.common.AxisEnvironments
import axis.common.AxisLayout
import axis.common.util.axImageManager
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.CandleDrawPoint
import axis.custom.chart.data.ChartDataUtils

class IndicatorMBC(region: Region, paintLine: Paint, paintText: Paint, context: Context) : IndicatorBase(region) {
    private val TAG = IndicatorMBC::class.simpleName ?: "IndicatorMBC"

    /**
     * m_paintLine is what getPaint returns; m_paintText draws only the labels beside the arrows.
     */
    private val m_paintLine = paintLine
    private val m_paintText = paintText

    override fun getPaint(): Paint {
        return m_paintLine
    }

    override fun getIndicatorId(): String {
        return "52"
    }

    override fun getIndicatorName(): String {
        return "MBC"
    }

    private val IMAGE_BUY = "img_arrow_down.png"
    private val IMAGE_SELL = "img_arrow_up.png"

    /**
     * These sizes are scaled once, at construction. ARROW_BOTTOM is both the gap between the price
     * and the arrow and the label offset above non-sell arrows.
     */
    private val ARROW_WIDTH = AxisLayout.sharedLayout().convertToWidth(24.0f).toInt()
    private val ARROW_HEIGHT = AxisLayout.sharedLayout().convertToHeight(24.0f).toInt()
    private val ARROW_LEFT = AxisLayout.sharedLayout().convertToWidth(3.0f).toInt()
    private val ARROW_TOP = AxisLayout.sharedLayout().convertToHeight(50.0f).toInt()
    private val ARROW_BOTTOM= AxisLayout.sharedLayout().convertToHeight(15.0f).toInt()

    /**
     * This is set only by calculate(), so calling DrawGraph first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var m_arrData:FloatArray

    /**
     * This is replaced with a new list on every DrawGraph call, so points never build up across
     * redraws.
     */
    private lateinit var m_arrListDrawPoint: ArrayList<CandleDrawPoint>

    init {
        // This context is what DrawGraph passes to axImageManager to load the arrow images.
        m_baseContext = context
    }

    /**
     * y1 is the candle's high and y2 its open, in pixels. For a sell point the arrow box starts
     * below the open; otherwise it starts above the high. The label goes next to the box.
     */
    private fun drawArrow(canvas: Canvas, drawableArrow: Drawable, nPosX: Int, bSell: Boolean, candleData: CandleData, nCount:Int){
        var bottom = 0
        var nPosX = nPosX

        val rectRegion = m_region.rectRegion
        // Prices map into the region height minus the legend, m_dMin at the bottom.
        val nHeight = (rectRegion.height() - m_nLegendHeight).toDouble()
        val y1 = rectRegion.bottom - (candleData.m_fHigh - m_dMin) * nHeight / (m_dMax - m_dMin)
        val y2 = rectRegion.bottom - (candleData.m_fOpen - m_dMin) * nHeight / (m_dMax - m_dMin)

        // `bottom` is the top edge of the box, which extends down by ARROW_HEIGHT. For example, a
        // high at y=200 with ARROW_BOTTOM=15 and ARROW_HEIGHT=24 gives a box spanning 185..209.
        if (bSell) {
            bottom = y2.toInt() + ARROW_BOTTOM
        } else {
            bottom = y1.toInt() - ARROW_BOTTOM
        }

        val nWidth = Calculator.getGridWidth(rectRegion, nCount)
        val nMarginWidth = ARROW_WIDTH / 2

        // The centered form keeps odd widths intact: with width 25 and x=100, left is
        // 100-12+ARROW_LEFT and right is 100+13+ARROW_LEFT.
        if(nWidth < nCount) {
            drawableArrow.setBounds(nPosX - ARROW_WIDTH / 2 + ARROW_LEFT, bottom, nPosX + ARROW_WIDTH - ARROW_WIDTH / 2 + ARROW_LEFT, bottom + ARROW_HEIGHT)
        } else {
            drawableArrow.setBounds(nPosX, bottom, nPosX + ARROW_WIDTH, bottom + ARROW_HEIGHT)
        }

        drawableArrow.draw(canvas)

        // The label's x is moved by the same amount, so it lines up with the centered box's left
        // edge.
        if(nWidth < nCount){
            nPosX = nPosX - nMarginWidth + ARROW_LEFT
        }

        // Sell labels sit ARROW_TOP below the box top, which is past the box; other labels sit
        // ARROW_BOTTOM above it.
        if(bSell) {
            canvas.drawText("매수", nPosX.toFloat(), (bottom + ARROW_TOP).toFloat(), m_paintText)
        }else{
            canvas.drawText("매도", nPosX.toFloat(), (bottom - ARROW_BOTTOM).toFloat(), m_paintText)
        }
    }

    /**
     * Scans the daily candles from index 6 against the containing month's open. This needs
     * m_arrMonthCandleData, which only the 361 branch of calculate fills.
     */
    private fun setDayData(){
        var lastBuy = false
        var lastSell = false
        var oneThirdLevel:Float

        m_arrListDrawPoint = ArrayList<CandleDrawPoint>()
        var strCurMonth:String = ""
        val length = m_arrCandleData.size
        var candleData: CandleData
        for (i in 6 until length) {
            candleData = m_arrCandleData[i]

            val strDate = candleData.m_strDate
            val monthOpen = ChartDataUtils.getMonthOpen(m_arrMonthCandleData, strDate)
            // For example, a month open of 100 and a close of 94 give 100 + (-6)/3 = 98.
            oneThirdLevel = monthOpen + (candleData.m_fClose-monthOpen)/3
            // No sum (0) means there are not five earlier months for this date, so the day is
            // skipped with no signal.
            val fPrevMonth = ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, strDate, 5)
            if(fPrevMonth <= 0){
                continue
            }
            // The average of the five earlier month sums plus today's close. Continuing the
            // example, a sum of 500 gives (500+94)/6 = 99, which is above 98, and 94 < 100, so a
            // buy point (m_bSell false) is added.
            val avgMonth = (fPrevMonth+candleData.m_fClose)/6

            if(!strCurMonth.equals(strDate.substring(0,6))) {
                strCurMonth = strDate.substring(0,6)
            }
            // lastBuy and lastSell make the signals alternate: after a buy, only a sell can be
            // added next, and the reverse. A failed close-versus-open test skips the day without
            // checking the other branch.
            if(avgMonth > oneThirdLevel && !lastBuy) {
                if(candleData.m_fClose >= monthOpen){
                    continue
                }
                m_arrListDrawPoint.add(CandleDrawPoint(false, strDate))
                lastBuy = true
                lastSell = false
            } else if(avgMonth < oneThirdLevel && !lastSell) {
                if(candleData.m_fClose <= monthOpen){
                    continue
                }
                m_arrListDrawPoint.add(CandleDrawPoint(true, strDate))
                lastSell = true
                lastBuy = false
            }
        }
    }

    /**
     * Same rule as setDayData, but each candle's own open and close are compared with
     * m_arrData[i], its 6-period average. m_arrData.size bounds the index into m_arrCandleData,
     * and indices below 6 never get a point.
     */
    private fun setMonthData(){
        var lastBuy = false
        var lastSell = false
        var oneThirdLevel:Float

        m_arrListDrawPoint = ArrayList<CandleDrawPoint>()
        for (i in 6 until m_arrData.size) {
            val monthOpen = m_arrCandleData[i].m_fOpen
            val monthClose = m_arrCandleData[i].m_fClose
            val strDate = m_arrCandleData[i].m_strDate
            oneThirdLevel = monthOpen + (monthClose-monthOpen)/3

            if(m_arrData[i] > oneThirdLevel && !lastBuy) {
                if(monthClose >= monthOpen){
                    continue
                }
                m_arrListDrawPoint.add(CandleDrawPoint(false, strDate))
                lastBuy = true
                lastSell = false
            } else if(m_arrData[i] < oneThirdLevel && !lastSell) {
                if(monthClose <= monthOpen){
                    continue
                }
                m_arrListDrawPoint.add(CandleDrawPoint(true, strDate))
                lastSell = true
                lastBuy = false
            }
        }
    }

    /**
     * Returns early when nothing is calculated or the visible window is empty; otherwise it
     * recomputes the points on every redraw.
     */
    override fun DrawGraph(canvas: Canvas) {
        val baseEIndex = m_region.baseEIndex
        val baseSIndex = m_region.baseSIndex
        val nCount = baseEIndex - baseSIndex

        if(m_arrData.isEmpty()) return
        if (nCount <= 0) return

        if(m_nRealTimePeriod == 361) {
            setDayData()
        } else {
            setMonthData()
        }

        val rectRegion = m_region.rectRegion
        if (nCount <= 0) return

        for (i in baseSIndex until baseEIndex) {
            val candleData = m_arrCandleData[i]
            val nIndex = ChartDataUtils.checkPointIndex(m_arrListDrawPoint, candleData.m_strDate)

            // Integer arithmetic gives each slot's left edge: width 600, nCount 60, and offset 10
            // give left+100.
            var nPosX = rectRegion.left + rectRegion.width() * (i - baseSIndex) / nCount

            if(nIndex > -1) {
                val drawableArrow : Drawable
                val bSell:Boolean
                // m_bSell chooses both the image and the label branch in drawArrow.
                if(m_arrListDrawPoint[nIndex].m_bSell){
                    drawableArrow = axImageManager.getImageVolatile(m_baseContext, AxisEnvironments.sdHomePath, IMAGE_SELL)
                    bSell = true
                } else {
                    drawableArrow = axImageManager.getImageVolatile(m_baseContext, AxisEnvironments.sdHomePath, IMAGE_BUY)
                    bSell = false
                }
                drawArrow(canvas, drawableArrow, nPosX, bSell, candleData, nCount)
            }
        }
    }

    /**
     * Only 361 and 363 produce data; any other period leaves m_arrData empty, so DrawGraph draws
     * nothing.
     */
    override fun calculate(){

        // 361: daily candles (converted to monthly), 363: monthly candles
        when(m_nRealTimePeriod){
            361 -> {
                val arrListMonthCandleData = java.util.ArrayList<CandleData>()
                val arrListIndex = java.util.ArrayList<Int>()
                Calculator.convertDayCandleToMonthCandle(arrListIndex, arrListMonthCandleData, m_arrCandleData)
                m_arrMonthCandleData = arrListMonthCandleData.toTypedArray()
                m_arrData = Calculator.moveAverage(m_arrMonthCandleData, 6)
            }
            363 -> {
                m_arrData = Calculator.moveAverage(m_arrCandleData, 6)
            }
            else -> {
                m_arrData = FloatArray(0)
            }
        }
        if(m_arrData.isEmpty()){
            return
        }
    }

    override fun calculateMaxMin() {
        val baseEIndex = m_region.baseEIndex
        val baseSIndex = m_region.baseSIndex
        // These sentinels start the scan. If every visible candle is empty they remain, leaving
        // m_dMin greater than m_dMax.
        m_dMin = 999999999.0
        m_dMax = -999999999.0

        for (i in baseSIndex until baseEIndex) {
            if(m_arrCandleData[i].isEmpty()){
                continue
            }
            m_dMin = kotlin.math.min(m_arrCandleData[i].m_fLow.toDouble(), m_dMin)
            m_dMax = kotlin.math.max(m_arrCandleData[i].m_fHigh.toDouble(), m_dMax)
        }
    }
}
