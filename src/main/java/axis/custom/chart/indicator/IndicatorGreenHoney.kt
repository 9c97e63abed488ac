/*
 * Computes a per-candle color state from the day candles and month candles built from them, then
 * draws an image and a text label at candles where that state first turns red within a month. Call
 * calculate before DrawGraph, because it builds the month candles, the moving averages and the
 * color array that setMonthData fills. calculateMaxMin must also run first, since DrawArrow maps
 * prices to pixels with m_dMin and m_dMax. DrawGraph recomputes colors and draw points on every
 * pass, so m_arrListDrawPoint and m_arrColor are shared state rebuilt on each draw.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

import axis.common.AxisEnvironments
import axis.common.util.axImageManager
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.CandleDrawPoint
import axis.custom.chart.data.ChartDataUtils

/**
 * m_baseContext is set from the constructor's context so the marker image can be loaded while
 * drawing.
 */
class IndicatorGreenHoney(region : Region, paintLine : Paint, paintText: Paint, context: Context): IndicatorBase(region) {
    private val TAG: String = IndicatorGreenHoney::class.simpleName ?: "IndicatorGreenHoney"
    private val m_paintLine: Paint = paintLine
    private val m_paintText: Paint = paintText

    private val IMAGE_SELL = "img_arrow_up.png"
    /**
     * Holds the dates to mark; cleared and refilled by setMonthData on each DrawGraph call.
     */
    private val m_arrListDrawPoint = ArrayList<CandleDrawPoint>()
    /**
     * One color per day candle, allocated in calculate with the length of m_arrData20.
     */
    lateinit var m_arrColor : IntArray
    lateinit var m_arrData20 : FloatArray
    lateinit var m_arrData2 : FloatArray
    private lateinit var m_arrData : FloatArray
    private var m_fHighClosePrice : Float = 0f

    private val COLOR_YELLOW = 0x88FFFB00.toInt()
    private val COLOR_RED = 0x88FF0000.toInt()
    private val COLOR_BLUE = 0x880000FF.toInt()
    init {
        m_baseContext = context
    }

    override fun getIndicatorId(): String = "55"

    override fun getIndicatorName(): String = "녹색꿀벌"

    override fun getPaint(): Paint = m_paintLine

    /**
     * Range covers the visible candles from sIndex up to but not including eIndex; empty candles
     * are skipped.
     */
    override fun calculateMaxMin(){
        val eIndex : Int = m_region.getBaseEIndex()
        val sIndex : Int = m_region.getBaseSIndex()

        // These starting values stay in place if every visible candle is empty.
        m_dMin = 999999999.toDouble()
        m_dMax = -999999999.toDouble()

        for(i in sIndex until  eIndex) {
            if(!m_arrCandleData[i].isEmpty()){
                m_dMin = Math.min(m_arrCandleData[i].m_fLow.toDouble(), m_dMin)
                m_dMax = Math.max(m_arrCandleData[i].m_fHigh.toDouble(), m_dMax)
            }
        }
    }

    override fun DrawGraph(canvas: Canvas) {
        val eIndex : Int = m_region.getBaseEIndex()
        val sIndex : Int = m_region.getBaseSIndex()
        val total : Int = eIndex - sIndex
        // An empty m_arrData is the signal from calculate that the period is not supported, so
        // nothing is drawn.
        if(m_arrData.size != 0 && total > 0) {
            setMonthData()

            var posX: Int
            val rectRegion: Rect = m_region.getRectRegion()

            var pos = 0
            var candleData : CandleData
            for (i in sIndex until eIndex) {
                candleData = m_arrCandleData[i]
                // A result above -1 means this candle's date was stored as a draw point by
                // setMonthData.
                val index = ChartDataUtils.checkPointIndex(m_arrListDrawPoint, m_arrCandleData[i].m_strDate)
                // Spreads candles evenly across the region, for example left 0, width 600, total
                // 60 and pos 10 give x = 100.
                posX = (rectRegion.left + (rectRegion.width() * pos) / total)
                if(index > -1){
                    if(m_arrListDrawPoint[index].m_bSell) {
                        val drawable: Drawable = axImageManager.getImageVolatile(
                            m_baseContext,
                            AxisEnvironments.sdHomePath,
                            IMAGE_SELL
                        )
                                            DrawArrow(canvas, drawable, posX, candleData)
                    }
                }
                pos++
            }

        }
    }

    private fun DrawArrow(canvas: Canvas, drawable: Drawable, posX: Int, data: CandleData) {
        val rectRegion: Rect = m_region.getRectRegion()
        // Scales the open price between m_dMin and m_dMax into the region height minus the legend,
        // measured up from the bottom edge.
        val yClose =  (rectRegion.bottom - ((data.m_fOpen - m_dMin)   * (rectRegion.height() - m_nLegendHeight).toDouble()  / (m_dMax - m_dMin))).toInt()
        // Places a 24 by 24 image 15 pixels below the mapped price.
        drawable.setBounds(posX, yClose + 15, posX + 24, yClose + 15 + 24)
        drawable.draw(canvas)
        // The label sits 50 pixels below the image's top edge.
        canvas.drawText("녹색꿀벌", posX-5.toFloat(), (15 + yClose + 50).toFloat(), m_paintText)
    }

    override fun calculate(){
        // Any period other than 361 clears m_arrData, which makes DrawGraph skip drawing.
        if(m_nRealTimePeriod != 361) {
            m_arrData = FloatArray(0)
            return
        }
        val monthData = ArrayList<CandleData>()
        val m_arrLastIndex = ArrayList<Int>()
        Calculator.convertDayCandleToMonthCandle(m_arrLastIndex, monthData, m_arrCandleData)
        m_arrMonthCandleData = monthData.toTypedArray()
        // The 6- and 5-length averages run over month candles, while the 20-length average runs
        // over day candles.
        m_arrData = Calculator.moveAverage(m_arrMonthCandleData, 6)
        m_arrData2 = Calculator.moveAverage(m_arrMonthCandleData, 5)
        m_arrData20 = Calculator.moveAverage(m_arrCandleData, 20)
        // With no 6-month average, m_arrColor is left unallocated.
        if(m_arrData.isEmpty()) return

        m_arrColor = IntArray(m_arrData20.size)

    }

    /**
     * First fills m_arrColor for each day, then scans it for changes into red to build the draw
     * points.
     */
    fun setMonthData() {
        for (i in 6 until  m_arrCandleData.size) {
            val date = m_arrCandleData[i].m_strDate
            val close = m_arrCandleData[i].m_fClose
            val monthIndex = ChartDataUtils.getMonthIndex(m_arrMonthCandleData, date)
            // At least index 2 is required because the month before, monthIndex - 1, is read
            // below.
            if(monthIndex >= 2) {
                // Adds the current close to the value getPrecvMonth returns for 5 prior months and
                // divides by 6.
                val avgClose6 = (ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, date, 5) + close) / 6
                val avgClose5 = (ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, date, 4) + close) / 5
                val precvAvgClose6 = ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, date, 6) / 6
                val precvAvgClose5 = ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, date, 5) / 5
                // Same 5-month value, anchored on the previous month's date.
                val precvAvgClose5_precv = ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, m_arrMonthCandleData[monthIndex - 1].m_strDate , 5) / 5
                // The 6-month value rising over the earlier one leads toward red, falling leads
                // toward blue, and equal gives yellow.
                m_arrColor[i] = if (avgClose6 > precvAvgClose6) {
                    if (m_arrCandleData[i].m_fClose > avgClose6) {
                        if(m_arrCandleData[i].m_fClose < avgClose6 && precvAvgClose5_precv < precvAvgClose5 && precvAvgClose5 > avgClose5){
                            COLOR_YELLOW
                        }else{
                            if(m_arrCandleData[i].m_fClose < avgClose6 && m_arrCandleData[i].m_fOpen < avgClose5 && m_arrMonthCandleData[monthIndex].m_fOpen > m_arrMonthCandleData[monthIndex].m_fClose){
                                COLOR_YELLOW
                            }else{
                                COLOR_RED
                            }
                        }
                    }else{
                        COLOR_YELLOW
                    }
                } else if (avgClose6 < precvAvgClose6) {
                    if (m_arrCandleData[i].m_fClose < avgClose6) {
                        if(m_arrCandleData[i].m_fClose > avgClose6 && precvAvgClose5_precv < precvAvgClose5 && precvAvgClose5 < avgClose5){
                            COLOR_YELLOW
                        }else{
                            if(m_arrCandleData[i].m_fClose > avgClose6 && m_arrCandleData[i].m_fOpen > avgClose5 && m_arrMonthCandleData[monthIndex].m_fOpen < m_arrMonthCandleData[monthIndex].m_fClose){
                                COLOR_YELLOW
                            }else {
                                COLOR_BLUE
                            }
                        }
                    }else{
                        COLOR_YELLOW
                    }
                } else {
                    COLOR_YELLOW
                }

                // A blue or yellow day is promoted to red when the previous month closed below its
                // open and the current month closed above its open. The close must also be above
                // the 6-month value, and the month closes must cross the level from getExceed.
                if(m_arrColor[i] == COLOR_BLUE || m_arrColor[i] == COLOR_YELLOW){
                    if(m_arrMonthCandleData[monthIndex - 1].m_fClose < m_arrMonthCandleData[monthIndex - 1].m_fOpen) {
                        //전월이 음봉인 경우
                        if(m_arrMonthCandleData[monthIndex].m_fClose > m_arrMonthCandleData[monthIndex].m_fOpen) {
                            //당월이 양봉인 경우
                            if (m_arrCandleData[i].m_fClose > avgClose6) {
                                m_fHighClosePrice = ChartDataUtils.getExceed(m_arrCandleData, i)
                                if (m_arrMonthCandleData[monthIndex - 1].m_fClose < m_fHighClosePrice && m_arrMonthCandleData[monthIndex].m_fClose > m_fHighClosePrice) {
                                    //전월 종가가 고점 종가보다 낮았는데 당월 종가가 고점 종가를 돌파한 경우
                                    m_arrColor[i] = COLOR_RED
                                }

                            }
                        }
                    }
                }



            }
        }

        // Rebuilt from scratch so that dates from an earlier draw do not remain.
        m_arrListDrawPoint.clear()
        var time = ""
        var pointIndex = 0
        // Starts at 1 because each step reads the previous color.
        for (i in 1 until  m_arrCandleData.size) {
            val date = m_arrCandleData[i].m_strDate
            val m_fBaseOpen = ChartDataUtils.getMonthOpen(m_arrMonthCandleData, date)
            // A point one third of the way from the month open to the close, for example open 100
            // and close 130 give 110.
            val m_fRed = m_fBaseOpen + (m_arrCandleData[i].m_fClose - m_fBaseOpen) / 3
            // The first six characters of the date are the grouping key, and pointIndex resets
            // whenever the key changes.
            val curDate = m_arrCandleData[i].m_strDate.substring(0, 6)
            if(time != curDate){
                time = curDate
                pointIndex = 0
            }
            // Only a change from non-red to red counts, and pointIndex allows at most one point
            // per key.
            if(m_arrColor[i - 1] != COLOR_RED && m_arrColor[i] == COLOR_RED) {
                if (pointIndex == 0) {
                    // The one-third point must also sit above the 20-length moving average for
                    // that day.
                    if (m_fRed > m_arrData20[i]) {
                        m_arrListDrawPoint.add(
                            CandleDrawPoint(
                                true,
                                date
                            )
                        )
                        pointIndex++
                    }
                }
            }
        }
    }


}
