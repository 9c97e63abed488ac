/*
 * Marks buy points on a daily candle chart by filtering daily signals through a monthly one.
 * calculate builds a 20-period moving average of the daily candles only when m_nRealTimePeriod is
 * 361. DrawGraph then rebuilds the daily candidate points, the monthly colors and the monthly
 * markers on every call. It keeps the daily points whose month is red or marked, and draws an
 * arrow and a label for each visible match. calculateMaxMin supplies the price range that
 * DrawArrow uses to turn prices into y positions.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable

import axis.common.AxisEnvironments
import axis.common.AxisLayout
import axis.common.util.axImageManager
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.CandleDrawPoint
import axis.custom.chart.data.ChartDataUtils

/**
 * paintLine is only handed back by getPaint and paintText draws the labels, while context is
 * stored in m_baseContext for loading the arrow image.
 */
class IndicatorMD(region: Region, paintLine: Paint, paintText: Paint, context: Context) : IndicatorBase(region) {
    private val TAG = IndicatorMD::class.simpleName ?: "IndicatorMDKt"
    private val m_paintLine = paintLine
    private val m_paintText = paintText
    private val IMAGE_SELL = "img_arrow_up.png"
    /**
     * Arrow box size and offsets are converted by the shared layout from 24, 3, 50 and 15 base
     * units, and ARROW_TOP exceeds ARROW_HEIGHT so a label placed with it sits below the image.
     */
    private val ARROW_WIDTH = AxisLayout.sharedLayout().convertToWidth(24F).toInt()
    private val ARROW_HEIGHT = AxisLayout.sharedLayout().convertToHeight(24F).toInt()
    private val ARROW_LEFT = AxisLayout.sharedLayout().convertToWidth(3F).toInt()
    private val ARROW_TOP = AxisLayout.sharedLayout().convertToHeight(50F).toInt()
    private val ARROW_BOTTOM = AxisLayout.sharedLayout().convertToHeight(15F).toInt()
    private val COLOR_YELLOW = 0xFFFFFFB3.toInt()
    private val COLOR_RED = 0xFFFFB3B3.toInt()
    private val COLOR_BLUE = 0xFFB3B3FF.toInt()

    /**
     * Set by calculate and read first thing in DrawGraph, so calculate must run before DrawGraph
     * or the lateinit access throws.
     */
    private lateinit var m_arrData: FloatArray
    /**
     * The 5- and 6-period averages of the monthly candles, filled by setMonthSignal.
     */
    private lateinit var m_arrData5: FloatArray
    private lateinit var m_arrData6: FloatArray
    /**
     * One color per monthly candle, where entries below index 6 stay 0 and so never count as red.
     */
    var m_arrColor: IntArray = IntArray(0)
    /**
     * Daily candidates from setDayData, month keys from setMonthMBC, and the filtered points
     * actually drawn; all three are rebuilt inside DrawGraph.
     */
    private lateinit var m_arrListDrawPoint : ArrayList<CandleDrawPoint>
    private lateinit var m_arrListMBCPoint : ArrayList<CandleDrawPoint>
    private lateinit var m_arrListResultPoint : ArrayList<CandleDrawPoint>

    init {
        this.m_baseContext = context
    }

    //매수 매도 arrow
    private fun DrawArrow(canvas: Canvas, drawable: Drawable?, nPosX: Int, bSell: Boolean, candleData : CandleData, nCount : Int) {
        var buyX : Int
        var sellX : Int
        val regionRect = m_region.rectRegion
        val dBottom = regionRect.bottom.toDouble()
        val dHigh = candleData.m_fHigh.toDouble()
        val dMin = m_dMin
        val dMax = m_dMax
        val nHeight = regionRect.height() - m_nLegendHeight

        //높은 값을 위로 그려, 높은 값이 작은 y에 있게 됩니다.
        val scaleY = (dHigh - dMin) * nHeight.toDouble() / (dMax - dMin)

        // With bottom 500, usable height 400, range 100 to 200 and a high of 150, scaleY is 200
        // and sellX is 300. The legend height is excluded so prices stay above it.
        sellX = (dBottom - scaleY).toInt()

        val dOpen = candleData.m_fOpen.toDouble()
        val scaleYOpen = (dOpen - dMin) * nHeight.toDouble() / (dMax - dMin)
        buyX = (dBottom - scaleYOpen).toInt()
        var nPosY = 0
        // A true bSell puts the arrow ARROW_BOTTOM below the y of the open, otherwise it sits that
        // far above the y of the high.
        if(bSell) {
            nPosY = buyX + ARROW_BOTTOM
        } else {
            nPosY = sellX - ARROW_BOTTOM
        }
        val nWidth = Calculator.getGridWidth(regionRect, nCount)
        val nOffset = ARROW_WIDTH / 2
        var nPosX2 = nPosX
        // draw
        if (drawable != null) {
            // When the grid width from Calculator is smaller than the candle count, the arrow is
            // centred on nPosX and nudged right by ARROW_LEFT, otherwise its left edge starts at
            // nPosX.
            if(nWidth < nCount) {
                drawable.setBounds(nPosX - nOffset + ARROW_LEFT,
                    nPosY,
                    nPosX + ARROW_WIDTH - nOffset + ARROW_LEFT,
                    nPosY + ARROW_HEIGHT)
            } else {
                drawable.setBounds(nPosX,
                    nPosY,
                    nPosX + ARROW_WIDTH,
                    nPosY + ARROW_HEIGHT)
            }
            drawable.draw(canvas)

        }
        // The same offset rule as the image is applied so that label and arrow share a left edge,
        // even when no drawable is passed.
        if(nWidth < nCount) {
            nPosX2 = nPosX - nOffset + ARROW_LEFT
        } else {
            nPosX2 = nPosX
        }
        // 문자 씀
        if(bSell) {
            // The label "매수" goes ARROW_TOP below the arrow's top, under the image, while "매도"
            // goes ARROW_BOTTOM above it.
            canvas.drawText("매수", nPosX2.toFloat(), (nPosY + ARROW_TOP).toFloat(), m_paintText)
        } else {
            canvas.drawText("매도", nPosX2.toFloat(), (nPosY - ARROW_BOTTOM).toFloat(), m_paintText)
        }

    }

    /**
     * Does a linear search of the monthly markers for an exact match of the six-character month
     * key, and an empty list gives false.
     */
    private fun checkMBC(strDate: String): Boolean {
        if(m_arrListMBCPoint.isEmpty()) return false
        val count = m_arrListMBCPoint.size
        for(i in 0 until count) {
            if(m_arrListMBCPoint[i].m_strDate == strDate) {
                return true
            }
        }
        return false
    }

    //달 시그널이 있는 달인지 확인한다.
    private fun getMonthData(strMonth : String) : Int {
        if(m_arrMonthCandleData.isEmpty()) return 0
        if(strMonth.isBlank()) return 0
        val count = m_arrMonthCandleData.size
        for(i in 0 until count) {
            val strDate = m_arrMonthCandleData[i].m_strDate
            val strCompareMonth = strDate.substring(0, 6)
            if(strCompareMonth == strMonth) {
                return i
            }
        }
        return 0
    }

    //일 데이터 값 찾기
    private fun setDayData() {
        // bUpflag latches after a point so that a run of rising candles yields only the first one.
        // A bearish candle whose one-third point lies below the average clears it and allows the
        // next point.
        var bUpflag = false
        var bDownFlag = false
        m_arrListDrawPoint = ArrayList()
        val dataCount = m_arrCandleData.size
        // Candles before index 21 never produce a point.
        for(i in 21 until dataCount) {
            val strDate = m_arrCandleData[i].m_strDate
            val dOpen = m_arrCandleData[i].m_fOpen
            val dClose = m_arrCandleData[i].m_fClose
            // One third of the body from the open, e.g. open 100 and close 130 give 110, which is
            // then compared against the 20-period average at the same candle.
            val nCompare : Float = (dClose - dOpen) / 3 + dOpen
            if(nCompare > m_arrData[i] && dClose > dOpen && !bUpflag) {
                bUpflag = true
                bDownFlag = false
                val candleDrawPoint = CandleDrawPoint(true, strDate)
                m_arrListDrawPoint.add(candleDrawPoint)
            } else if(nCompare < m_arrData[i] && dClose < dOpen && !bDownFlag) {
                bDownFlag = true
                bUpflag = false
            }
        }
    }

    /**
     * Order matters, because setMonthSignal fills m_arrData6, which setMonthMBC loops over.
     */
    private fun setMonthData() {
        setMonthSignal()
        setMonthMBC()
    }

    private fun setMonthMBC() {
        m_arrListMBCPoint = ArrayList()
        var bUpflag = false
        var bDownFlag = false
        val dataCount = m_arrData6.size
        // Mirrors setDayData on monthly candles with the 6-period average. A bullish month whose
        // one-third point is above the average records its month once. It does so again only after
        // a bearish month with the average above that point clears bDownFlag.
        for(i in 6 until dataCount) {
            val dOpen = m_arrMonthCandleData[i].m_fOpen
            val dClose = m_arrMonthCandleData[i].m_fClose
            val strDate = m_arrMonthCandleData[i].m_strDate
            val nCompare = dOpen + (dClose - dOpen) / 3
            if(m_arrData6[i] > nCompare && !bUpflag && dClose < dOpen) {
                bUpflag = true
                bDownFlag = false
            } else if(m_arrData6[i] < nCompare && !bDownFlag && dClose > dOpen) {
                bDownFlag = true
                bUpflag = false
                // Only the first six characters are kept, matching the keys compared in checkMBC.
                val strMonth = strDate.substring(0,6)
                val candleDrawPoint = CandleDrawPoint(true, strMonth)
                m_arrListMBCPoint.add(candleDrawPoint)
            }
        }
    }

    private fun setMonthSignal() {
        val count = m_arrMonthCandleData.size
        if(count == 0) return
        m_arrData6 = FloatArray(m_arrMonthCandleData.size)
        m_arrData5 = FloatArray(m_arrMonthCandleData.size)
        m_arrColor = IntArray(m_arrMonthCandleData.size)
        m_arrData6 = Calculator.moveAverage(m_arrMonthCandleData, 6)
        m_arrData5 = Calculator.moveAverage(m_arrMonthCandleData, 5)
        // Returning here leaves every entry of m_arrColor at 0.
        if(m_arrData6.isEmpty()) return
        if(m_arrData5.isEmpty()) return
        //색반전 확인
        for(i in 6 until count) {
            val nColor : Int
            nColor = if(m_arrData6[i] > m_arrData6[i-1]) {
                if(m_arrMonthCandleData[i].m_fClose > m_arrData6[i]) {
                    if(m_arrMonthCandleData[i].m_fClose < m_arrData6[i]
                        && (m_arrData5[i-2] < m_arrData5[i-1] && m_arrData5[i-1] > m_arrData5[i]
                            || m_arrData5[i-3] < m_arrData5[i-2] && m_arrData5[i-2] == m_arrData5[i-1] && m_arrData5[i-1] > m_arrData5[i])) {
                        COLOR_YELLOW
                    } else if(m_arrMonthCandleData[i].m_fClose < m_arrData6[i] && m_arrMonthCandleData[i].m_fOpen < m_arrData5[i] && m_arrMonthCandleData[i].m_fOpen > m_arrMonthCandleData[i].m_fClose ) {
                        COLOR_YELLOW
                    } else {
                        COLOR_RED
                    }
                } else {
                    COLOR_YELLOW
                }
            } else if(m_arrData6[i] < m_arrData6[i-1]) {
                if(m_arrMonthCandleData[i].m_fClose < m_arrData6[i]) {
                    if(m_arrMonthCandleData[i].m_fClose > m_arrData6[i]
                        && (m_arrData5[i-2] > m_arrData5[i-1] && m_arrData5[i-1] < m_arrData5[i]
                            || m_arrData5[i-3] > m_arrData5[i-2] && m_arrData5[i-2] == m_arrData5[i-1] && m_arrData5[i-1] < m_arrData5[i])) {
                        COLOR_YELLOW
                    } else if(m_arrMonthCandleData[i].m_fClose > m_arrData6[i] && m_arrMonthCandleData[i].m_fOpen > m_arrData5[i] && m_arrMonthCandleData[i].m_fOpen < m_arrMonthCandleData[i].m_fClose ) {
                        COLOR_YELLOW
                    } else {
                        COLOR_BLUE
                    }
                } else {
                    COLOR_YELLOW
                }
            } else {
                COLOR_YELLOW
            }

            m_arrColor[i] = nColor

            if(m_arrColor[i] == COLOR_BLUE || m_arrColor[i] == COLOR_YELLOW) {
                //신호를 찾는다..
                if(m_arrMonthCandleData[i-1].m_fClose < m_arrMonthCandleData[i-1].m_fOpen && m_arrMonthCandleData[i].m_fClose > m_arrMonthCandleData[i].m_fOpen) {
                    if(m_arrMonthCandleData[i].m_fClose > m_arrData[i]) {
                        val maxEx = ChartDataUtils.getExceed(m_arrMonthCandleData, i)
                        if(m_arrMonthCandleData[i-1].m_fClose < maxEx && m_arrMonthCandleData[i].m_fClose > maxEx) {
                            // 신호발생
                        }
                    }
                }
            }
        }
    }
    override fun DrawGraph(canvas: Canvas) {
        val baseEIndex = m_region.baseEIndex
        var baseSIndex = m_region.baseSIndex
        val candleCount = baseEIndex - baseSIndex
        // Nothing is drawn unless m_nRealTimePeriod is 361 and both the daily average and monthly
        // candles exist.
        if (m_arrData.isEmpty())   return
        if (candleCount <= 0)                       return

        if(m_nRealTimePeriod != 361) return

        if(m_nRealTimePeriod == 361) {
            setDayData()
        }

        if(m_arrMonthCandleData.isEmpty()) return

        setMonthData()

        // A daily point survives if the color of its month is red, or if that month carries a
        // marker from setMonthMBC.
        m_arrListResultPoint = ArrayList()

        val size = m_arrListDrawPoint.size
        for(i in 0 until size) {
            val data = m_arrListDrawPoint[i]
            val strDate = data.m_strDate
            // Skipping blank dates avoids a substring on a missing date, but non-blank dates
            // shorter than six characters still throw.
            if(strDate.isNullOrBlank()) continue
            val strMonth = strDate.substring(0, 6)
            val nMonthIndex = getMonthData(strMonth)
            if(m_arrColor[nMonthIndex] == COLOR_RED) {
                m_arrListResultPoint.add(data)
            } else if(checkMBC(strMonth)) {
                m_arrListResultPoint.add(data)
            }
        }
        val regionRect = m_region.rectRegion
        while (baseSIndex < baseEIndex) {
            val data = m_arrCandleData[baseSIndex]
            val index = ChartDataUtils.checkPointIndex(m_arrListResultPoint, data.m_strDate)
            // With left 0, width 300, 30 visible candles and the 10th candle after the first
            // visible one, x is 100, with integer division truncating.
            val nTempX = regionRect.left + (regionRect.width()) * (baseSIndex - m_region.baseSIndex) / candleCount
            if(index > -1) {
                val point = m_arrListResultPoint[index]
                val drawable: Drawable?
                val bImage : Boolean
                // A true m_bSell loads the arrow image and draws the "매수" label, otherwise only
                // the "매도" label is drawn, with no image.
                if(point.m_bSell) { //화살표 이미지(매수)
                    drawable = axImageManager.getImageVolatile(m_baseContext, AxisEnvironments.sdHomePath, IMAGE_SELL)
                    bImage = true
                } else {
                    drawable = null
                    bImage = false
                }
                DrawArrow(canvas, drawable, nTempX, bImage, data, candleCount)
            }
            baseSIndex++
        }
    }

    override fun calculate() {
        // Only period 361 gets the 20-period daily average, and any other period empties
        // m_arrData, which makes DrawGraph return at once.
        when(m_nRealTimePeriod) {
            361 -> {
                m_arrData = Calculator.moveAverage(m_arrCandleData, 20)
            }
            else -> m_arrData = FloatArray(0)
        }
        if(m_arrColor.isEmpty()) return

    }

    override fun calculateMaxMin() {
        var baseSIndex = m_region.baseSIndex
        val baseEIndex = m_region.baseEIndex

        // The sentinels are replaced by the lowest low and highest high of the non-empty visible
        // candles. If every candle is empty they remain, leaving min above max.
        m_dMin = 999999999.0
        m_dMax = -999999999.0
        while (baseSIndex < baseEIndex) {
            if (!m_arrCandleData[baseSIndex].isEmpty()) {
                m_dMin = Math.min(m_arrCandleData[baseSIndex].m_fLow.toDouble(), m_dMin)
                m_dMax = Math.max(m_arrCandleData[baseSIndex].m_fHigh.toDouble(), m_dMax)
            }
            baseSIndex++
        }
    }

    override fun getPaint(): Paint   {
        return m_paintLine
    }

    override fun getIndicatorId(): String {
        return "58"
    }

    override fun getIndicatorName(): String {
        return "월일동"
    }
}
