/*
 * Turns candle data into a per-candle signal colour and paints it as filled bands under the candle
 * highs. calculate() fills m_arrData and m_arrData2 from Calculator.moveAverage, with arguments
 * chosen by m_nRealTimePeriod, and sizes m_arrColor. calculateMaxMin() then scans the visible
 * window of m_arrData for the vertical scale that DrawTick and DrawGraph share. DrawGraph first
 * runs one colouring pass, picked by the same period value, that writes m_arrColor; it then builds
 * screen points and fills one closed path per run of equal colour. calculate() must run before the
 * other methods, because the series and m_arrColor are lateinit.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.Util
import axis.custom.chart.data.ChartDataUtils

import java.text.ParseException
import java.text.SimpleDateFormat

import kotlin.math.max
import kotlin.math.min

/**
 * paintText serves both as the value-label paint and as the title paint returned by getPaint().
 * paintGrid draws the grid lines and, when m_bJisuType is set, their labels too.
 */
class IndicatorSignal(region: Region, paintLine: Paint, paintText: Paint, paintGrid: Paint) :
    IndicatorBase(region) {
    private val TAG = IndicatorSignal::class.simpleName ?: ""
    private val m_paintLine: Paint
    private val m_paintText: Paint
    private val m_paintGrid: Paint
    /**
     * These three are the only non-zero values the colouring passes write into m_arrColor.
     */
    private val COLOR_YELLOW = 0xFFFFFFB3.toInt()
    private val COLOR_RED = 0xFFFFB3B3.toInt()
    private val COLOR_BLUE = 0xFFB3B3FF.toInt()
    /**
     * One colour per candle, indexed like m_arrCandleData by the colouring passes. Entries no pass
     * reaches stay 0. Because the paint takes its alpha from the colour it is given, a 0 entry
     * fills fully transparent.
     */
    lateinit var m_arrColor: IntArray
    /**
     * Every colouring pass indexes this by candle index, so it must be at least as long as the
     * range of candles they visit. A value of -1E09 marks a slot with no value.
     */
    lateinit var m_arrData: FloatArray
    lateinit var m_arrData2: FloatArray
    /**
     * Filled only in calculate()'s fallback branch, when m_bSignalAdd holds and minute candles
     * already exist. Only setTickData() reads it.
     */
    lateinit var m_arr30MinuteData: FloatArray
    lateinit var m_arr30MinuteData2: FloatArray
    /**
     * Holds the latest ChartDataUtils.getExceed result. It is written and read within a single
     * step of setWeekData() or setMonthData().
     */
    private var m_fHighClosePrice = 0f
    /**
     * setDayData() never colours candles below index INDEX_DAY - 1, and it skips any month that
     * ends before INDEX_DAY.
     */
    private val INDEX_DAY = 5
    /**
     * Number of horizontal grid lines DrawTick() draws. It also divides the value range into that
     * many equal steps.
     */
    val m_nBoundray = 3

    /**
     * Reused for every band. Each fill resets it, so the next band starts from an empty path.
     */
    var m_path: Path
    /**
     * The default Paint style fills, so each closed band path is drawn as a solid area in the
     * colour set just before drawPath.
     */
    private var m_paint: Paint = Paint()
    override fun calculate() {
        // m_nRealTimePeriod picks the argument pair. In each pair the two values differ by one,
        // and m_arrData2 always comes from the smaller argument.
        when (m_nRealTimePeriod) {
            361 -> {
                m_arrData = Calculator.moveAverage(m_arrCandleData, 5)
                m_arrData2 = Calculator.moveAverage(m_arrCandleData, 4)
            }
            362 -> {
                m_arrData = Calculator.moveAverage(m_arrCandleData, 4)
                m_arrData2 = Calculator.moveAverage(m_arrCandleData, 3)
            }
            363 -> {
                m_arrData = Calculator.moveAverage(m_arrCandleData, 6)
                m_arrData2 = Calculator.moveAverage(m_arrCandleData, 5)
            }
            else -> if (m_nRealTimePeriod > 0 && m_nRealTimePeriod <= 360) {
                m_arrData = Calculator.moveAverage(m_arrCandleData, 5)
                m_arrData2 = Calculator.moveAverage(m_arrCandleData, 4)
            } else {
                // Zero, negative values and any value above 363 land here and use 60 and 59. These
                // are the same values for which DrawGraph() calls setTickData().
                m_arrData = Calculator.moveAverage(m_arrCandleData, 60)
                m_arrData2 = Calculator.moveAverage(m_arrCandleData, 59)
                // The 30-minute candles are rebuilt from m_arrCandleData only when a minute set is
                // already present. Otherwise the 30-minute arrays keep whatever they held, and
                // setTickData() checks their sizes before use.
                if (m_bSignalAdd && m_arrMinuteCandledata.size != 0) {
                    m_arrMinuteCandledata =
                        Calculator.convertTickCandleToMinute30Candle(m_arrCandleData).toTypedArray()
                    m_arr30MinuteData = Calculator.moveAverage(m_arrMinuteCandledata, 5)
                    m_arr30MinuteData2 = Calculator.moveAverage(m_arrMinuteCandledata, 4)
                }
            }
        }
        // With an empty series, m_arrColor is left as it was, and DrawGraph() returns at its own
        // size check.
        if (m_arrData.size == 0) return
        // A fresh array is all zeros, so colours from an earlier data set never carry over.
        m_arrColor = IntArray(m_arrData!!.size)
    }

    override fun calculateMaxMin() {
        // Only the visible window [baseSIndex, baseEIndex) sets the scale, so panning changes it.
        val startIndex: Int = m_region.baseSIndex
        val endIndex: Int = m_region.baseEIndex
        if (m_arrData!!.size == 0) {
            m_dMin = (-1E09f).toDouble()
            m_dMax = m_dMin
            return
        }
        // The start values lie outside any real value, so the first non-empty slot replaces both.
        // Example: window values -1E09, 10, 12 give min 10 and max 12.
        m_dMin = 9.99999999E08
        m_dMax = -9.99999999E08
        for (j in startIndex until endIndex) {
            // Empty (-1E09) values, such as the first candles before the average fills, are skipped.
            if (m_arrData!!.size <= j) break
            if (m_arrData!![j] == -1E09f) continue
            m_dMax = max(m_arrData!![j].toDouble(), m_dMax)
            m_dMin = min(m_arrData!![j].toDouble(), m_dMin)
        }
        // Still holding the start values means every slot in the window was empty or past the
        // array end. Both then become -1E09, the same as for an empty series.
        if (m_dMin == 9.99999999E08 || m_dMax == -9.99999999E08) {
            m_dMin = (-1E09f).toDouble()
            m_dMax = m_dMin
        }
    }

    override fun DrawTick(canvas: Canvas) {
        val rectRegion = m_region!!.rectRegion
        // Example: min 100 and max 130 give interval 10 and lines at 110, 120 and 130. The top
        // line always sits at m_dMax, and none is drawn at m_dMin.
        val interval = (m_dMax - m_dMin) / m_nBoundray
        // The m_bJisuType branch shows two decimals and draws its labels with m_paintGrid. The
        // other branch shows whole numbers with m_paintText. Both pass the text through
        // Util.FormatCommaDot.
        if (m_bJisuType) {
            for (i in 0 until m_nBoundray) {
                val strValue = String.format("%.2f", interval * (i + 1) + m_dMin)
                val strBuilderValue = Util.FormatCommaDot(strValue)
                val dVal =
                    (rectRegion.bottom - (interval * (i + 1) * (rectRegion.height() - m_nLegendHeight) / (m_dMax - m_dMin))).toInt()
                canvas.drawText(
                    strBuilderValue, (rectRegion.right + 3).toFloat(), (dVal + 5).toFloat(), m_paintGrid!!
                )
                canvas.drawLine(
                    rectRegion.left.toFloat(),
                    dVal.toFloat(),
                    rectRegion.right.toFloat(),
                    dVal.toFloat(),
                    m_paintGrid
                )
            }
        } else {
            for (i in 0 until m_nBoundray) {
                val strValue = String.format(
                    "%.0f", m_dMin + interval * (i + 1)
                )
                val strBuilderValue = Util.FormatCommaDot(strValue)
                var dVal =
                    (rectRegion.bottom - (interval * (i + 1) * (rectRegion.height() - m_nLegendHeight) / (m_dMax - m_dMin))).toInt()
                canvas.drawText(
                    strBuilderValue, (rectRegion.right + 3).toFloat(), (dVal + 5).toFloat(), m_paintText!!
                )
                canvas.drawLine(
                    rectRegion.left.toFloat(),
                    dVal.toFloat(),
                    rectRegion.right.toFloat(),
                    dVal.toFloat(),
                    m_paintGrid
                )
            }
        }
    }

    override fun DrawGraph(canvas: Canvas) {
        val endIndex: Int = m_region.baseEIndex
        val startIndex: Int = m_region.baseSIndex
        // Count of visible candles. It is also the divisor for the x positions below, so it must
        // be positive before any point is built.
        val drawCandleNum = endIndex - startIndex
        if (m_arrData!!.size != 0 && drawCandleNum > 0) {
            // The 362 pass looks up each candle's month open in m_arrMonthCandleData, so drawing
            // stops when that set is empty.
            if (m_nRealTimePeriod == 362 && m_arrMonthCandleData!!.size == 0) return
            // Recolours m_arrColor on every draw, before the points are built, using the same
            // period value calculate() used.
            when (m_nRealTimePeriod) {
                361 -> setDayData()
                362 -> setWeekData()
                363 -> setMonthData()
                else -> if (m_nRealTimePeriod > 0 && m_nRealTimePeriod <= 360) {
                    setMinuteData()
                } else {
                    setTickData()
                }
            }
            val rectRegion = m_region!!.rectRegion
            var nStartIndex = startIndex
            var nFloatArray = 0
            // Counts the leading visible candles whose m_fHigh is -1E09; nFloatArray holds that
            // count.
            while (nStartIndex < endIndex && m_arrCandleData!![nStartIndex].m_fHigh == -1E09f) {
                nStartIndex++
                nFloatArray++
            }
            // nFloatArray equals endIndex only when the window starts at 0 and every visible
            // candle is empty, which leaves nothing to draw.
            if (nFloatArray == endIndex) return
            var bDrawCenter: Boolean
            val startPath: Int
            val arrPath: FloatArray
            // arrPath holds x,y pairs.
            if (nFloatArray != 0) {
                nFloatArray--
                arrPath = FloatArray((endIndex - nFloatArray) * 2)
                bDrawCenter = false
                startPath = nFloatArray
            } else {
                // With no empties, an extra leading point is added. startPath becomes 0 and
                // nFloatArray becomes -1, which gives endIndex + 1 points.
                arrPath = FloatArray((endIndex - nFloatArray + 1) * 2)
                bDrawCenter = true
                startPath = nFloatArray--
            }
            var i = 0
            while (i < endIndex - nFloatArray) {
                // In this mode point 0 keeps x 0 from the array default, with y 0. Point i uses
                // candle i - 1 but takes the x slot of i, so the line runs one slot to the right.
                // Example: startIndex 0, endIndex 4, width 400 put points 1 to 4 at x 100, 200,
                // 300 and 400, the last on the right edge.
                if (bDrawCenter) {
                    if (i == 0) {
                        arrPath[i * 2 + 1] = 0f
                    } else {
                        val left = rectRegion.left
                        // This is Int arithmetic, so x is truncated. With width 400 and 3 candles,
                        // slot 1 lands at 133.
                        val x = rectRegion.width() * (startPath - startIndex + i) / drawCandleNum
                        arrPath[i * 2] = (left + x).toFloat()
                        // y comes from the candle's m_fHigh, but it is scaled by m_dMin and
                        // m_dMax, which calculateMaxMin() took from m_arrData rather than from the
                        // highs.
                        arrPath[i * 2 + 1] = (rectRegion.bottom - ((m_arrCandleData!![startPath + i - 1].m_fHigh - m_dMin) * (rectRegion.height() - m_nLegendHeight) / (m_dMax - m_dMin))).toFloat()
                    }
                } else {
                    val left = rectRegion.left
                    val x = rectRegion.width() * (startPath - startIndex + i) / drawCandleNum
                    arrPath[i * 2] = (left + x).toFloat()
                    arrPath[i * 2 + 1] = (rectRegion.bottom - ((m_arrCandleData!![startPath + i].m_fHigh - m_dMin) * (rectRegion.height() - m_nLegendHeight) / (m_dMax - m_dMin))).toFloat()
                }
                i++
            }
            val nSameColor = ArrayList<Int>()
            // Calculator.getDifferentColorData fills nSameColor with indexes into m_arrColor. The
            // code below reads them in order as band boundaries.
            Calculator.getDifferentColorData(nSameColor, m_arrColor)
            if (nSameColor.size == 0) return
            // Appends m_arrColor.size as the last boundary, so the final colour run has an end.
            if (nSameColor[nSameColor.size - 1] != m_arrColor!!.size) nSameColor.add(
                m_arrColor!!.size
            )
            if (nSameColor.isEmpty()) {
                m_path.moveTo(arrPath[0], rectRegion.bottom.toFloat())
                m_path.quadTo(arrPath[0], rectRegion.bottom.toFloat(), arrPath[0], arrPath[1])
                for (i in startIndex until endIndex - 1) m_path.quadTo(
                    arrPath[(i - startIndex) * 2],
                    arrPath[(i - startIndex) * 2 + 1],
                    arrPath[(i - startIndex) * 2 + 2],
                    arrPath[(i - startIndex) * 2 + 3]
                )
                m_path.quadTo(
                    arrPath[arrPath.size - 2],
                    arrPath[arrPath.size - 1],
                    arrPath[arrPath.size - 2],
                    rectRegion.bottom.toFloat()
                )
                m_paint!!.color = m_arrColor!![startIndex]
                canvas.drawPath(m_path, m_paint!!)
                m_paint!!.alpha = 0
                m_path.reset()
                return
            }
            if (nSameColor[nSameColor.size - 1] != m_arrColor!!.size) nSameColor.add(
                m_arrColor!!.size
            )
            val changeColorIndex = nSameColor.size
            var startDataPositionIndex = startIndex
            // Walks the boundaries. startDataPositionIndex is where the current band begins, and
            // it advances to each boundary once that band is filled.
            for (sm in 0 until changeColorIndex) {
                // A boundary before the window only pins the band start to startIndex.
                if (nSameColor[sm] < startIndex) startDataPositionIndex = startIndex
                else if (nSameColor[sm] >= endIndex && sm != 0) {
                    if (nSameColor[sm - 1] - startIndex >= 0) {
                        if ((nSameColor[sm - 1] - startIndex) * 2 < arrPath.size - 1) {
                            // Every band is one closed shape: a move to the bottom at the band's
                            // first x, a rise to the first point, one segment per candle, then a
                            // drop to the bottom at the last x. Each quadTo uses the current point
                            // as its control point, so every piece is a straight line.
                            m_path.moveTo(
                                arrPath[(nSameColor[sm - 1] - startIndex) * 2],
                                rectRegion.bottom.toFloat()
                            )
                            m_path.quadTo(
                                arrPath[(nSameColor[sm - 1] - startIndex) * 2],
                                rectRegion.bottom.toFloat(),
                                arrPath[(startDataPositionIndex - startIndex) * 2],
                                arrPath[(startDataPositionIndex - startIndex) * 2 + 1]
                            )
                            for (i in nSameColor[sm - 1] until endIndex) {
                                // When the previous boundary is the last visible candle and the
                                // extra leading point is in use, no segment is added and the band
                                // goes straight down.
                                if (nSameColor[sm - 1] + 1 == endIndex && bDrawCenter) break
                                m_path.quadTo(
                                    arrPath[(i - startIndex) * 2],
                                    arrPath[(i - startIndex) * 2 + 1],
                                    arrPath[(i - startIndex) * 2 + 2],
                                    arrPath[(i - startIndex) * 2 + 3]
                                )
                            }
                            m_path.quadTo(
                                arrPath[arrPath.size - 2],
                                arrPath[arrPath.size - 1],
                                arrPath[arrPath.size - 2],
                                rectRegion.bottom.toFloat()
                            )
                            // The band takes the colour of its first candle. Assigning color also
                            // sets alpha again from that colour, replacing the alpha of 0 set
                            // after the previous fill.
                            m_paint!!.color = m_arrColor!![nSameColor[sm - 1]]
                            canvas.drawPath(m_path, m_paint!!)
                            m_paint!!.alpha = 0
                            m_path.reset()
                            return
                        }
                    }
                } else {
                    // A first boundary already past the window means no band starts inside it, so
                    // nothing is drawn.
                    if (nSameColor[sm] >= endIndex && sm == 0) return
                    // For any band but the last, the path rises straight from the bottom at the
                    // band start to the band's first point.
                    if (sm != nSameColor.size - 1) {
                        m_path.moveTo(
                            arrPath[(startDataPositionIndex - startIndex) * 2],
                            rectRegion.bottom.toFloat()
                        )
                        m_path.quadTo(
                            arrPath[(startDataPositionIndex - startIndex) * 2],
                            rectRegion.bottom.toFloat(),
                            arrPath[(startDataPositionIndex - startIndex) * 2],
                            arrPath[(startDataPositionIndex - startIndex) * 2 + 1]
                        )
                    } else if (sm == nSameColor.size - 1) {
                        // When the current boundary is the appended array end and still lies
                        // inside the window, the last band runs from the previous boundary through
                        // the final point, and drawing ends.
                        m_path.moveTo(
                            arrPath[(nSameColor[sm - 1] - startIndex) * 2],
                            rectRegion.bottom.toFloat()
                        )
                        m_path.quadTo(
                            arrPath[(nSameColor[sm - 1] - startIndex) * 2],
                            rectRegion.bottom.toFloat(),
                            arrPath[(startDataPositionIndex - startIndex) * 2],
                            arrPath[(startDataPositionIndex - startIndex) * 2 + 1]
                        )
                        for (i in nSameColor[sm - 1] until nSameColor[nSameColor.size - 1]) m_path.quadTo(
                            arrPath[(i - startIndex) * 2],
                            arrPath[(i - startIndex) * 2 + 1],
                            arrPath[(i - startIndex) * 2 + 2],
                            arrPath[(i - startIndex) * 2 + 3]
                        )
                        m_path.quadTo(
                            arrPath[arrPath.size - 2],
                            arrPath[arrPath.size - 1],
                            arrPath[arrPath.size - 2],
                            rectRegion.bottom.toFloat()
                        )
                        m_paint!!.color = m_arrColor!![nSameColor[sm - 1]]
                        canvas.drawPath(m_path, m_paint!!)
                        m_paint!!.alpha = 0
                        m_path.reset()
                        return
                    }
                    // Joins each point of the band up to the boundary point.
                    for (i in startDataPositionIndex until nSameColor[sm]) m_path.quadTo(
                        arrPath[(i - startIndex) * 2],
                        arrPath[(i - startIndex) * 2 + 1],
                        arrPath[(i - startIndex) * 2 + 2],
                        arrPath[(i - startIndex) * 2 + 3]
                    )
                    // Drops to the bottom at the boundary's x. The next band begins at the same x,
                    // so neighbouring bands touch with no gap.
                    m_path.quadTo(
                        arrPath[(nSameColor[sm] - startIndex) * 2],
                        arrPath[(nSameColor[sm] - startIndex) * 2 + 1],
                        arrPath[(nSameColor[sm] - startIndex) * 2],
                        rectRegion.bottom.toFloat()
                    )
                    m_paint!!.color = m_arrColor!![startDataPositionIndex]
                    canvas.drawPath(m_path, m_paint!!)
                    m_paint!!.alpha = 0
                    // The boundary that closes this band opens the next one.
                    startDataPositionIndex = nSameColor[sm]
                    m_path.reset()
                }
            }
        }
    }

    /**
     * Returns true for a rising candle (open below close). For an unchanged candle it returns true
     * when the close is at least the previous close, and false otherwise.
     */
    private fun getBongColor(toDayCandleData: CandleData, yesterdayCandleData: CandleData): Boolean {
        return if (toDayCandleData.m_fOpen < toDayCandleData.m_fClose) true else if (toDayCandleData.m_fOpen == toDayCandleData.m_fClose) {
            toDayCandleData.m_fClose >= yesterdayCandleData.m_fClose
        } else false
    }

    fun setDayData() {
        val yesterdayIndex = INDEX_DAY - 1
        var todayIndex = yesterdayIndex
        // Indexes where a new month starts. Adding 0 and the candle count as outer bounds makes
        // each pair i and i + 1 span one month.
        val vMonthBeginningIndex = ArrayList<Int>()
        getMonthBeginningData(vMonthBeginningIndex, m_arrCandleData!!)
        // When no month change is found, or the first date is empty, all colours stay as
        // calculate() set them.
        if (vMonthBeginningIndex.size == 0) return
        if (vMonthBeginningIndex[0] != 0) vMonthBeginningIndex.add(0, 0)
        if (vMonthBeginningIndex[vMonthBeginningIndex.size - 1] != m_arrCandleData!!.size) vMonthBeginningIndex.add(
            m_arrCandleData!!.size
        )
        for (i in 0 until vMonthBeginningIndex.size - 1) {
            // A month that ends before INDEX_DAY is skipped whole, and the start index is reset to
            // INDEX_DAY - 1.
            if (vMonthBeginningIndex[i + 1] < INDEX_DAY) {
                todayIndex = INDEX_DAY - 1
                continue
            }
            // The open of the month's first candle is the reference price for every candle in that
            // month.
            val monthOpen = m_arrCandleData!![vMonthBeginningIndex[i]].m_fOpen
            while (todayIndex < vMonthBeginningIndex[i + 1]) {
                val color: Int
                val todayClose = m_arrCandleData!![todayIndex].m_fClose
                // Above the month open: red when the close is above m_arrData or m_arrData2 rose
                // from the previous candle, else yellow. Below it: blue when the close is under
                // m_arrData or m_arrData2 did not rise, else yellow. Equal: yellow. Example: month
                // open 100, close 105, m_arrData 107 and a falling m_arrData2 give yellow.
                color = if (todayClose > monthOpen) {
                    if (todayClose > m_arrData!![todayIndex]) COLOR_RED else if (m_arrData2!![todayIndex] > m_arrData2!![todayIndex - 1]) COLOR_RED else COLOR_YELLOW
                } else if (todayClose < monthOpen) {
                    if (todayClose < m_arrData!![todayIndex]) COLOR_BLUE else if (m_arrData2!![todayIndex] <= m_arrData2!![todayIndex - 1]) COLOR_BLUE else COLOR_YELLOW
                } else COLOR_YELLOW
                m_arrColor!![todayIndex++] = color
            }
            // Each later month starts at its own first candle. Only the first month can begin
            // later, at INDEX_DAY - 1.
            todayIndex = vMonthBeginningIndex[i + 1]
        }
    }

    fun setWeekData() {
        // Starts at 3, so candles 0 to 2 keep colour 0. m_arrMonthCandleData must be non-empty,
        // which DrawGraph() checks before calling this.
        for (i in 3 until m_arrCandleData!!.size) {
            val monthOpen: Float =
                ChartDataUtils.getMonthOpen(m_arrMonthCandleData, m_arrCandleData!![i].m_strDate)
            val todayClose = m_arrCandleData!![i].m_fClose
            val yesterdayClose = m_arrCandleData!![i - 1].m_fClose

            val color: Int
            // Above the month open the result is red, unless the close is under m_arrData while
            // m_arrData2 fell, which gives yellow. Below it mirrors this with blue or yellow.
            // Equal gives yellow.
            color = if (todayClose > monthOpen) {
                if (todayClose < m_arrData!![i]) {
                    if (m_arrData2!![i - 1] > m_arrData2!![i]) COLOR_YELLOW else COLOR_RED
                } else COLOR_RED
            } else if (todayClose < monthOpen) {
                if (todayClose > m_arrData!![i]) {
                    if (m_arrData2!![i - 1] < m_arrData2!![i]) COLOR_YELLOW else COLOR_BLUE
                } else COLOR_BLUE
            } else COLOR_YELLOW
            m_arrColor!![i] = color
            m_fHighClosePrice = ChartDataUtils.getExceed(m_arrCandleData, i)
            // Blue or yellow turns red when the getExceed value lies strictly between the previous
            // close and the current close. Example: previous close 98, value 100 and close 101
            // give red.
            if (m_arrColor!![i] == COLOR_BLUE || m_arrColor!![i] == COLOR_YELLOW) {
                if (m_fHighClosePrice > yesterdayClose) {
                    if (m_fHighClosePrice < todayClose) {
                        m_arrColor!![i] = COLOR_RED
                    }
                }
            }
        }
    }

    fun setMonthData() {
        // Starts at 6 so the lookbacks to i - 3 stay in range. Earlier candles keep colour 0.
        for (i in 6 until m_arrCandleData!!.size) {
            val color: Int
            // The direction m_arrData moved since the previous candle picks the branch. An
            // unchanged value gives yellow.
            color = if (m_arrData!![i] > m_arrData!![i - 1]) {
                if (m_arrCandleData!![i].m_fClose > m_arrData!![i]) {
                    // With m_arrData rising and the close above it, the result is yellow when the
                    // close is under m_arrData2 right after m_arrData2 peaked, either at i - 1 or
                    // as a flat top at i - 2 and i - 1. The other cases here end as red.
                    if (m_arrCandleData!![i].m_fClose < m_arrData2!![i]
                        && (m_arrData2!![i - 2] < m_arrData2!![i - 1] && m_arrData2!![i - 1] > m_arrData2!![i]
                                || m_arrData2!![i - 3] < m_arrData2!![i - 2] && m_arrData2!![i - 2] == m_arrData2!![i - 1] && m_arrData2!![i - 1] > m_arrData2!![i])
                    ) {
                        COLOR_YELLOW
                    } else if (m_arrCandleData!![i].m_fClose < m_arrData!![i]) {
                        if (m_arrCandleData!![i].m_fOpen < m_arrData2!![i]) {
                            if (m_arrCandleData!![i].m_fOpen > m_arrCandleData!![i].m_fClose) {
                                COLOR_YELLOW
                            } else COLOR_RED
                        } else COLOR_RED
                    } else COLOR_RED
                } else {
                    // A close at or under a rising m_arrData gives yellow.
                    COLOR_YELLOW
                }
            } else if (m_arrData!![i] < m_arrData!![i - 1]) {
                // This mirrors the rising case. A close under a falling m_arrData gives blue,
                // unless the close is above m_arrData2 right after m_arrData2 bottomed, which
                // gives yellow. A close at or above it gives yellow.
                if (m_arrCandleData!![i].m_fClose < m_arrData!![i]) {
                    if (m_arrCandleData!![i].m_fClose > m_arrData2!![i]
                        && (m_arrData2!![i - 2] > m_arrData2!![i - 1] && m_arrData2!![i - 1] < m_arrData2!![i]
                                || m_arrData2!![i - 3] > m_arrData2!![i - 2] && m_arrData2!![i - 2] == m_arrData2!![i - 1] && m_arrData2!![i - 1] < m_arrData2!![i])
                    ) {
                        COLOR_YELLOW
                    } else if (m_arrCandleData!![i].m_fClose > m_arrData!![i]) {
                        if (m_arrCandleData!![i].m_fOpen > m_arrData2!![i]) {
                            if (m_arrCandleData!![i].m_fOpen < m_arrCandleData!![i].m_fClose) {
                                COLOR_YELLOW
                            } else COLOR_BLUE
                        } else COLOR_BLUE
                    } else COLOR_BLUE
                } else COLOR_YELLOW
            } else COLOR_YELLOW
            m_arrColor!![i] = color
            // Blue or yellow turns red after a falling candle when the current candle rises,
            // closes above m_arrData, and the getExceed value lies above the previous close and
            // below the current close.
            if (m_arrColor!![i] == COLOR_BLUE || m_arrColor!![i] == COLOR_YELLOW) {
                if (m_arrCandleData!![i - 1].m_fClose < m_arrCandleData!![i - 1].m_fOpen) {
                    if (m_arrCandleData!![i].m_fClose > m_arrCandleData!![i].m_fOpen) {
                        if (m_arrCandleData!![i].m_fClose > m_arrData!![i]) {
                            m_fHighClosePrice = ChartDataUtils.getExceed(m_arrCandleData, i)
                            if (m_arrCandleData!![i - 1].m_fClose < m_fHighClosePrice) {
                                if (m_arrCandleData!![i].m_fClose > m_fHighClosePrice) {
                                    m_arrColor!![i] = COLOR_RED
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun setMinuteData() {
        // Candle 0 keeps colour 0. A slot is also skipped when the previous m_arrData value is
        // empty.
        for (i in 1 until m_arrColor!!.size) {
            if (m_arrData!![i - 1] == -1E09f) continue
            val color: Int
            // Red needs either series rising and the close above m_arrData. Otherwise a falling
            // m_arrData gives blue, and a falling m_arrData2 gives blue only when the close is
            // under m_arrData. Everything else is yellow. Example: m_arrData going from 10 to 9
            // with m_arrData2 flat gives blue whatever the close.
            color =
                if ((m_arrData!![i] > m_arrData!![i - 1] || m_arrData2!![i] > m_arrData2!![i - 1])
                    && m_arrCandleData!![i].m_fClose > m_arrData!![i]
                ) COLOR_RED else if (m_arrData!![i] < m_arrData!![i - 1]) {
                    COLOR_BLUE
                } else if (m_arrData2!![i] < m_arrData2!![i - 1]) {
                    if (m_arrCandleData!![i].m_fClose < m_arrData!![i]) {
                        COLOR_BLUE
                    } else {
                        COLOR_YELLOW
                    }
                } else {
                    COLOR_YELLOW
                }
            m_arrColor!![i] = color
        }
    }

    fun setTickData() {
        // With m_bSignalAdd the colours come from the 30-minute series, and the plain pass below
        // does not run.
        if (m_bSignalAdd) {
            // The 30-minute path runs when calculate() built the 30-minute candles and their
            // averages. Otherwise this returns without recolouring.
            if (m_arrMinuteCandledata!!.size != 0) {
                if (m_arr30MinuteData.size != 0) {
                    if (m_arr30MinuteData2.size != 0) {
                        // The array is replaced, not cleared, so only the visible window gets
                        // colours and every other candle is 0.
                        m_arrColor = IntArray(m_arrCandleData!!.size)
                        for (currentIndex in m_region.baseSIndex until m_region.baseEIndex) {
                            // Slot of the 30-minute candle whose range holds this candle's time,
                            // or -1 when none matches.
                            val index = getMinuteTime(
                                m_arrCandleData!![currentIndex].m_strDate, m_arrCandleData!![currentIndex].m_strTime
                            )
                            // A candle with no earlier minute slot is coloured yellow, and the
                            // pass goes on with the next.
                            if (index < 1) {
                                m_arrColor!![currentIndex] = COLOR_YELLOW
                                continue
                            }
                            val toData = m_arr30MinuteData!![index]
                            val yesterdayData = m_arr30MinuteData!![index - 1]
                            val toData2 = m_arr30MinuteData2!![index]
                            val yesterdayData2 = m_arr30MinuteData2!![index - 1]
                            val todayClose = m_arrCandleData!![currentIndex].m_fClose
                            // If either series rose: red when the close is above the 30-minute
                            // value; else blue when the other series fell and the close is under
                            // that value; else yellow. If neither rose: blue when one fell and the
                            // close is under the value, else yellow. Example: 20.0 up from 19.5
                            // with a close of 21 gives red.
                            m_arrColor!![currentIndex] =
                                if (toData > yesterdayData || toData2 > yesterdayData2) {
                                    if (todayClose > toData) {
                                        COLOR_RED
                                    } else if (toData < yesterdayData || toData2 < yesterdayData2) {
                                        if (todayClose < toData) COLOR_BLUE else COLOR_YELLOW
                                    } else {
                                        COLOR_YELLOW
                                    }
                                } else if (toData < yesterdayData || toData2 < yesterdayData2) {
                                    if (todayClose < toData) {
                                        COLOR_BLUE
                                    } else {
                                        COLOR_YELLOW
                                    }
                                } else {
                                    COLOR_YELLOW
                                }
                        }
                        return
                    }
                }
            }
            return
        }
        // Applies the same rule as the 30-minute pass, using m_arrData and m_arrData2, to every
        // candle from index 1. Slots where m_arrData is empty keep their colour.
        for (i in 1 until m_arrColor!!.size) {
            if (m_arrData!![i] == -1E09f) continue
            val color: Int
            color = if (m_arrData!![i] > m_arrData!![i - 1] || m_arrData2!![i] > m_arrData2!![i - 1]) {
                if (m_arrCandleData!![i].m_fClose > m_arrData!![i]) {
                    COLOR_RED
                } else if (m_arrData!![i] < m_arrData!![i - 1] || m_arrData2!![i] < m_arrData2!![i - 1]) {
                    if (m_arrCandleData!![i].m_fClose < m_arrData!![i]) COLOR_BLUE else COLOR_YELLOW
                } else {
                    COLOR_YELLOW
                }
            } else if (m_arrData!![i] < m_arrData!![i - 1] || m_arrData2!![i] < m_arrData2!![i - 1]) {
                if (m_arrCandleData!![i].m_fClose < m_arrData!![i]) {
                    COLOR_BLUE
                } else {
                    COLOR_YELLOW
                }
            } else {
                COLOR_YELLOW
            }
            m_arrColor!![i] = color
        }
    }

    // Index of the minute candle on the given date whose time range contains the given time
    private fun getMinuteTime(strData: String, strTime: String): Int {
        // Stops one short of the end because each slot's range ends at the next slot's start, so
        // the last slot is never returned. Only slots with the same date string are compared.
        for (i in 0 until m_arrMinuteCandledata!!.size - 1) {
            if (m_arrMinuteCandledata!![i].m_strDate == strData) {
                try {
                    val formatter = SimpleDateFormat("HHmm")
                    val previousDate =
                        formatter.parse(m_arrMinuteCandledata!![i].m_strTime.substring(0, 4))
                    val afterDate =
                        formatter.parse(m_arrMinuteCandledata!![i + 1].m_strTime.substring(0, 4))
                    val toDate = formatter.parse(strTime.substring(0, 4))
                    // Both bounds are strict, so a time equal to a slot's start matches neither
                    // that slot nor the one before it. Example: with slots 0900, 0930 and 1000, a
                    // time of 0915 matches the first slot, and 0930 matches none.
                    if (toDate.time > previousDate.time && afterDate.time > toDate.time) {
                        return i
                    }
                } catch (e: ParseException) {
                    // A parse error ends the search with -1 instead of trying later slots.
                    e.printStackTrace()
                    return -1
                }
            }
        }
        return -1
    }

    override fun getIndicatorName(): String {
        // Display name shown for this indicator.
        return "신호등"
    }

    override fun getIndicatorId(): String {
        // Fixed identifier string for this indicator.
        return "40"
    }

    override fun getPaint(): Paint {
        // The title paint is the text paint passed to the constructor.
        return m_paintTitle
    }

    private fun getMonthBeginningData(
        vMonthBeginningIndex: ArrayList<Int>, m_arrCandleData: Array<CandleData>
    ) {
        // This records i + 1 whenever candle i's month (first six date characters) differs from
        // the next candle's. It stops at the first empty date.
        for (i in 0 until m_arrCandleData.size - 1) {
            // An empty date ends the scan early, so later month changes are not recorded.
            if (m_arrCandleData[i].m_strDate.length == 0) return
            if (m_arrCandleData[i].m_strDate.substring(0, 6) != m_arrCandleData[i + 1].m_strDate.substring(
                    0, 6
                )
            ) {
                // Example: if candles 9 and 10 fall in different months, 10 is added.
                vMonthBeginningIndex.add(i + 1)
            }
        }
    }

    private val m_paintTitle: Paint

    init {
        m_path = Path()
        m_paintLine = paintLine
        m_paintText = paintText
        m_paintGrid = paintGrid
        m_paintTitle = paintText
    }
}
