/*
 * Computes a forecast price band from the average high-low range of recent candles and draws it on
 * the chart. calculate() picks day candles, month candles or the regular candles depending on
 * m_nRealTimePeriod and m_nGbn, and stores a 5-period moving average of high minus low in
 * m_arrData. calculateMaxMin() sets m_dMin and m_dMax from the visible window. DrawGraph()
 * combines one average with the last candle to get forecast high and low prices and rounds them to
 * a price step. It then builds the price-to-pixel table in setDataGraphRightInfo() and draws
 * dashed lines and text labels, so calculate and calculateMaxMin must run before it.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect

import axis.common.AxisLayout
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region

import app.cyvero.config.AppContainer

import kotlin.math.max
import kotlin.math.min

class IndicatorForecasting(
    region: Region,
    paintUp: Paint,
    paintDown: Paint,
    paintGray: Paint,
    paintText: Paint,
    context: Context
) : IndicatorBase(region) {
    val TAG: String = IndicatorForecasting::class.simpleName ?: "IndicatorForecastingKt"
    private val m_paintText: Paint
    /**
     * Starts at 1 and is not changed anywhere in this class; with period 361 the value 2 would
     * switch to month candles, and it is also passed to drawLineForecasting as the line style.
     */
    private var m_nGbn: Int
    private var m_bDrawArrow = false
    /**
     * Both flags are cleared only in calculate; DrawGraph sets m_bDrawArrowLine after drawing the
     * lines, so a later DrawGraph without a new calculate draws no lines, while the labels depend
     * on m_bDrawArrow staying false.
     */
    private var m_bDrawArrowLine = false
    init {
        m_paintText = paintText
        m_nGbn = 1
        m_baseContext = context
    }

    /**
     * One high-minus-low value per candle of whichever series calculate chose, rebuilt on each
     * call.
     */
    private lateinit var m_arrFluctuation: FloatArray
    /**
     * Periods 1 to 90 listed below use day candles, 361 uses m_arrCandleData (or month candles
     * when m_nGbn is 2), and any other period leaves m_arrData empty so DrawGraph returns at its
     * size check.
     */
    override fun calculate() {
        m_bDrawArrow = false
        m_bDrawArrowLine = false
        if (m_nRealTimePeriod == 1 ||
            m_nRealTimePeriod == 3 ||
            m_nRealTimePeriod == 5 ||
            m_nRealTimePeriod == 10 ||
            m_nRealTimePeriod == 15 ||
            m_nRealTimePeriod == 30 ||
            m_nRealTimePeriod == 60 ||
            m_nRealTimePeriod == 90
        ) {
            // Returns without touching m_arrData; DrawGraph returns on the same empty check before
            // it reads m_arrData.
            if (m_arrDayCandleData.isEmpty()) return
            m_arrFluctuation = FloatArray(m_arrDayCandleData.size)
            for (i in m_arrFluctuation.indices) {
                // Example: high 105 and low 100 give a range of 5.
                m_arrFluctuation[i] =
                    m_arrDayCandleData[i].m_fHigh - m_arrDayCandleData[i].m_fLow
            }
            m_arrData = Calculator.moveAverage(m_arrFluctuation, 5)
        } else if (m_nRealTimePeriod == 361) {
            if (m_nGbn == 2) {
                val arrTmpCandle: ArrayList<CandleData> = ArrayList()
                val arrTmpMonthCandle: ArrayList<Int> = ArrayList()
                // Fills arrTmpCandle from m_arrCandleData through its output parameters; the
                // filled list becomes the month candle array.
                Calculator.convertDayCandleToMonthCandle(
                    arrTmpMonthCandle,
                    arrTmpCandle,
                    m_arrCandleData
                )
                m_arrMonthCandleData = arrTmpCandle.toTypedArray()
                m_arrFluctuation = FloatArray(m_arrMonthCandleData.size)
                for (i in m_arrFluctuation.indices) {
                    m_arrFluctuation[i] = m_arrMonthCandleData[i].m_fHigh -
                            m_arrMonthCandleData[i].m_fLow
                }
                m_arrData = Calculator.moveAverage(m_arrFluctuation, 5)
            } else {
                m_arrFluctuation = FloatArray(m_arrCandleData.size)
                for (i in m_arrFluctuation.indices) {
                    m_arrFluctuation[i] = m_arrCandleData[i].m_fHigh -
                            m_arrCandleData[i].m_fLow
                }
                m_arrData = Calculator.moveAverage(m_arrFluctuation, 5)
            }
        } else {
            m_arrData = FloatArray(0)
        }
        if (m_arrData.isEmpty()) {
        }
    }

    /**
     * Scans the half-open window [baseSIndex, baseEIndex) of m_arrCandleData, skipping empty
     * candles. Example: highs 110 and 120 with lows 95 and 100 give max 120 and min 95. If every
     * candle is empty, the sentinel values stay in place. These values feed the y scale in
     * setDataGraphRightInfo.
     */
    override fun calculateMaxMin() {
        val nIndexEnd = m_region.baseEIndex
        val nIndexStart = m_region.baseSIndex
        m_dMin = 999999999.0
        m_dMax = -999999999.0
        for (i in nIndexStart until nIndexEnd) {
            if (m_arrCandleData[i].isEmpty) continue
            m_dMax = max(m_arrCandleData[i].m_fHigh.toDouble(), m_dMax)
            m_dMin = min(m_arrCandleData[i].m_fLow.toDouble(), m_dMin)
        }
    }

    override fun getPaint(): Paint {
        return m_paintText
    }

    override fun getIndicatorName(): String = "FORECASTING"
    override fun getIndicatorId(): String = "51"

    /**
     * Returns early when there are no day candles (outside period 361), fewer than two averages,
     * an EMPTY second-to-last average, or an empty visible window.
     */
    override fun DrawGraph(canvas: Canvas) {
        var nRightPos = 0
        val nIndexEnd = m_region.baseEIndex
        val nIndexStart = m_region.baseSIndex
        val nLen = nIndexEnd - nIndexStart
        if (m_nRealTimePeriod != 361) {
            if (m_arrDayCandleData.isEmpty()) return
        }

        if (m_arrData.size < 2 || m_arrData[m_arrData.size - 2] == Calculator.EMPTY) return
        if (nLen <= 0) {
            return
        }
        // A missing container or session yields empty strings, which leave bIndex and bFuture
        // false.
        val futureGbn = AppContainer.instance?.session?.getString("CHART_FUTURE_GBN") ?: ""
        val viewGbn = AppContainer.instance?.session?.getString("CHART_VIEW_GBN") ?: ""
        val curCode = AppContainer.instance?.session?.getString("CURRENT_CODE") ?: ""
        val gap: Float
        var bNumeric = false
        // Uses the second-to-last moving-average value, not the last one, so m_arrData needs at
        // least two entries, the second-to-last with its average (the first four have none).
        val fStandardGap = m_arrData[m_arrData.size - 2]
        val rectGraph: Rect = m_region.rectRegion
        // Only the four listed codes count as an index; they get a 0.05 step, two-decimal labels
        // and an extra inner band.
        val bIndex: Boolean = if (curCode.isNotEmpty()) {
            curCode == "1009" || curCode == "1010" || curCode == "1011" || curCode == "1012"
        } else {
            false
        }
        // && binds tighter than ||, so this is true when futureGbn is "A" or viewGbn is "J".
        val bFuture: Boolean =
            futureGbn.isNotEmpty() && futureGbn == "A" || viewGbn.isNotEmpty() && viewGbn == "J"

        if (nLen <= 0) return
        var strTra = ""
        val fClose: Float
        val fOpen: Float
        val fHigh: Float
        val fLow: Float
        val fLastLow: Float
        val fLastClose: Float
        // With period 361 the lines start at the candle 19 positions before the last one;
        // otherwise they start at the day before the last. When there is no such earlier entry,
        // the last candle's own date is used.
        if (m_nRealTimePeriod == 361) {
            val pos = m_arrCandleData.size - 1
            // fClose and fOpen are not the candle's close and open but high minus the range and
            // low plus the range, and fLow holds the candle's open. Example: high 120, low 100,
            // open 110, range 8 give fClose 112, fOpen 108 and fLow 110.
            fClose = m_arrCandleData[pos].m_fHigh - fStandardGap
            fOpen = m_arrCandleData[pos].m_fLow + fStandardGap
            fLow = m_arrCandleData[pos].m_fOpen
            fHigh = m_arrCandleData[pos].m_fHigh
            fLastLow = m_arrCandleData[pos].m_fLow
            fLastClose = m_arrCandleData[pos].m_fClose
            val dPos = pos - 19
            if (dPos >= 0) {
                strTra = m_arrCandleData[dPos].m_strDate
            } else {
                strTra = m_arrCandleData[pos].m_strDate
            }
        } else {
            val pos = m_arrDayCandleData.size - 1
            fClose = m_arrDayCandleData[pos].m_fHigh - fStandardGap
            fOpen = m_arrDayCandleData[pos].m_fLow + fStandardGap
            fLow = m_arrDayCandleData[pos].m_fOpen
            fHigh = m_arrDayCandleData[pos].m_fHigh
            fLastLow = m_arrDayCandleData[pos].m_fLow
            fLastClose = m_arrDayCandleData[pos].m_fClose
            val dPos = pos - 1
            if (dPos >= 0) {
                strTra = m_arrDayCandleData[dPos].m_strDate
            } else {
                strTra = m_arrDayCandleData[pos].m_strDate
            }
        }

        //예상 고점과, 예상 저점
        if (fClose >= fOpen) {
            // fClose >= fOpen holds when high - low is at least twice the range; the band is then
            // centred on the open. In the example above this gives 102 to 118.
            m_fResultLowFore = fLow - fStandardGap
            m_fResultHighFore = fLow + fStandardGap
        } else if (fOpen > fClose && fLow < fClose) {
            // The open lies below fClose, so the band is again centred on the open.
            m_fResultLowFore = fLow - fStandardGap
            m_fResultHighFore = fLow + fStandardGap
        } else if (fOpen > fClose && fLow > fOpen) {
            // The open lies above fOpen, so the low edge is taken from the candle high minus the
            // range.
            m_fResultHighFore = fLow + fStandardGap
            m_fResultLowFore = fHigh - fStandardGap
        } else {
            // The open lies between fClose and fOpen. Example: high 104, low 100, open 102, range
            // 5 give fClose 99 and fOpen 105, so the band is 99 to 105.
            m_fResultLowFore = fHigh - fStandardGap
            m_fResultHighFore = fLastLow + fStandardGap
        }

        // Price step: 0.05 for index codes, 0.01 for futures, and the tiered getHogaGap step of
        // the last close for everything else.
        if (bIndex) {
            gap = 0.05F
            bNumeric = true
        } else if (!bFuture) {
            gap = getHogaGap(fLastClose)
        } else {
            gap = 0.01F
            bNumeric = true
        }

        // Floors the low to the step and raises the high to the next step, leaving exact multiples
        // alone. Example: with step 50, a low of 10120 becomes 10100 and a high of 10130 becomes
        // 202 * 50 + 50 = 10150.
        if (m_fResultLowFore % gap > 0) {
            m_fResultLowFore = (m_fResultLowFore / gap).toInt() * gap
        }
        if (m_fResultHighFore % gap > 0) {
            m_fResultHighFore = (m_fResultHighFore / gap).toInt() * gap + gap
        }
        if (m_fResultHighFore > 0 && m_fResultLowFore > 0) {
            m_fResultAmplitude = m_fResultHighFore - m_fResultLowFore
        }
        // Inner pair one step (0.5 for an index) inside each edge. Example: 10000 and 10300 with
        // step 50 give 10050 and 10250.
        if (bIndex) {
            m_fLowFore = m_fResultLowFore + 0.5f
            m_fHighFore = m_fResultHighFore - 0.5f
        } else {
            m_fLowFore = m_fResultLowFore + gap
            m_fHighFore = m_fResultHighFore - gap
        }

        // Must run before any getYHeight call because it rebuilds m_arrYPrice and m_arrYHeight
        // from the current m_dMin and m_dMax.
        setDataGraphRightInfo(bNumeric)
        for (i in nIndexStart until nIndexEnd) {
            // Integer x of candle i. Example: left 0, width 1000, nLen 50 and i - nIndexStart = 10
            // give 200.
            nRightPos = rectGraph.left + rectGraph.width() * (i - nIndexStart) / nLen
            val nRight = rectGraph.right
            if (m_arrCandleData[i].m_strDate.isNotEmpty()) {
                // Only the candle whose date equals strTra gets lines, which run from its x to the
                // right edge; the flag stops a second match with the same date from drawing again.
                if (m_arrCandleData[i].m_strDate == strTra) {
                    if (!m_bDrawArrowLine) {
                        m_bDrawArrowLine = true
                        drawLineForecasting(
                            canvas,
                            nRightPos,
                            getYHeight(m_fResultHighFore).toInt(),
                            nRightPos,
                            getYHeight(m_fResultLowFore).toInt(),
                            nRight,
                            m_nGbn
                        )
                        val highY = getYHeight(m_fHighFore).toInt()
                        val lowY = getYHeight(m_fLowFore).toInt()
                        if (bIndex) {
                            // Style 3 draws the inner pair in thin gray, and only for index codes.
                            drawLineForecasting(
                                canvas,
                                nRightPos,
                                highY,
                                nRightPos,
                                lowY,
                                nRight,
                                3
                            )
                        }
                    }
                }
            }
        }

        //점수표시
        if (!m_bDrawArrow) {
            // The label rows sit 50 and 130 scaled units below the graph top, with offsets of 20,
            // 40 and 60 between lines and an x 5 units right of the graph.
            val start = 50
            val start2 = 130

            val nY = rectGraph.top + AxisLayout.sharedLayout().convertToHeight(start.toFloat()).toInt()
            val nY_m = rectGraph.top + AxisLayout.sharedLayout().convertToHeight(start2.toFloat()).toInt()
            val nY3 = AxisLayout.sharedLayout().convertToWidth(5f).toInt()
            val nY_mm = AxisLayout.sharedLayout().convertToHeight(20f).toInt()
            val nY2 = AxisLayout.sharedLayout().convertToHeight(40f).toInt()
            val nY_ = AxisLayout.sharedLayout().convertToHeight(60f).toInt()
            val nRightPosition = (rectGraph.right + nY3).toFloat()
            val sb = Paint()
            sb.setColor(Color.WHITE)
            sb.setTextSize(m_paintText.textSize)
            // Index labels show all four values with two decimals, and the low pair is placed from
            // nY_m.
            if (bIndex) {
                //지수
                sb.setColor(Color.RED)
                sb.setFakeBoldText(true)

                canvas.drawText("예상 고점", nRightPosition, nY.toFloat(), sb)
                canvas.drawText("" + String.format("%.2f", m_fResultHighFore), nRightPosition, (nY + nY_mm).toFloat(), sb)
                sb.setFakeBoldText(false)
                canvas.drawText("" + String.format("%.2f", m_fHighFore), nRightPosition, (nY + nY2).toFloat(), sb)

                sb.setColor(Color.BLUE)
                canvas.drawText("" + String.format("%.2f", m_fLowFore), nRightPosition, (nY + nY_).toFloat(), sb)

                sb.setFakeBoldText(true)
                canvas.drawText("" + String.format("%.2f", m_fResultLowFore), (nRightPosition), (nY_m).toFloat(), sb)
                canvas.drawText("예상 저점", nRightPosition, (nY_m + nY_mm).toFloat(), sb)
                sb.setColor(Color.BLACK)
                sb.setFakeBoldText(false)

            } else if (bFuture) {
                // Futures show only the outer band with two decimals.
                sb.setColor(Color.RED)
                sb.setFakeBoldText(true)
                canvas.drawText("예상 고점", nRightPosition, nY.toFloat(), sb)
                canvas.drawText("" + String.format("%.2f", m_fResultHighFore), nRightPosition, (nY + nY_mm).toFloat(), sb)
                sb.setColor(Color.BLUE)
                canvas.drawText(String.format("%.2f", m_fResultLowFore), nRightPosition, (nY + nY2).toFloat(), sb)
                canvas.drawText("예상 저점", nRightPosition, (nY + nY_).toFloat(), sb)
                sb.setColor(Color.BLACK)
                sb.setFakeBoldText(false)

            } else {
                sb.setColor(Color.RED)
                sb.setFakeBoldText(true)
                canvas.drawText("예상 고점", nRightPosition, nY.toFloat(), sb)
                // String concatenation prints the raw Float, for example "10150.0".
                canvas.drawText("" + m_fResultHighFore, nRightPosition, (nY + nY_mm).toFloat(), sb)
                sb.setColor(Color.BLUE)
                canvas.drawText("" + m_fResultLowFore, (nRightPosition), (nY + nY2).toFloat(), sb)
                canvas.drawText("예상 저점", nRightPosition, (nY + nY_).toFloat(), sb)
                sb.setColor(Color.BLACK)
                sb.setFakeBoldText(false)
            }
        }
    }

    private var m_fResultLowFore = 0f
    private var m_fResultHighFore = 0f
    private var m_fResultAmplitude = 0f
    private var m_fLowFore = 0f
    private var m_fHighFore = 0f

    /**
     * Style 1 draws dashed red and blue segment paths from the start x to nStopPosX, style 2 draws
     * fixed 300-pixel lines, and any other value draws both in 1-pixel gray. All three paints
     * share a 5-on, 5-off dash with phase 2.
     */
    private fun drawLineForecasting(
        canvas: Canvas,
        nPosX: Int,
        nPosY: Int,
        nPosX2: Int,
        nPosY2: Int,
        nStopPosX: Int,
        nGbn: Int,
    ) {

        val aryTmp = FloatArray(2)
        for (i in 0..1) {
            aryTmp[i] = 5.0f
        }
        val pe: DashPathEffect = DashPathEffect(aryTmp, 2F)

        var pt: Paint = Paint()
        pt.style = Paint.Style.STROKE
        pt.pathEffect = pe
        pt.strokeWidth = 3f
        pt.color = Color.RED

        var pt2: Paint = Paint()
        pt2.style = Paint.Style.STROKE
        pt2.pathEffect = pe
        pt2.strokeWidth = 3f
        pt2.color = Color.BLUE

        var ptBlack: Paint = Paint()
        ptBlack.style = Paint.Style.STROKE
        ptBlack.pathEffect = pe
        ptBlack.strokeWidth = 1F
        ptBlack.color = Color.GRAY

        if (nGbn == 1) {
            canvas.drawPath(getPath(nPosX, nPosY, nStopPosX), pt)
            canvas.drawPath(getPath(nPosX2, nPosY2, nStopPosX), pt2)
        } else if (nGbn == 2) {
            canvas.drawLine(
                (nPosX).toFloat(),
                (nPosY).toFloat(),
                (nPosX + 300).toFloat(),
                (nPosY).toFloat(),
                pt
            )
            canvas.drawLine(
                (nPosX2).toFloat(),
                (nPosY2).toFloat(),
                (nPosX2 + 300).toFloat(),
                (nPosY2).toFloat(),
                pt2
            )
        } else{
            canvas.drawPath(getPath(nPosX, nPosY, nStopPosX), ptBlack)
            canvas.drawPath(getPath(nPosX2, nPosY2, nStopPosX), ptBlack)
        }
    }

    /**
     * Builds 20-pixel segments, each started with its own moveTo, so the last segment can pass
     * nStopPosX by up to 19 pixels. Example: from 100 to stop 145, i takes 100, 120 and 140, so
     * lines end at 120, 140 and 160. A start at or past the stop yields only the initial moveTo.
     */
    private fun getPath(
        nPosX: Int,
        nPosY: Int,
        nStopPosX: Int,
    ): Path {
        var pPath: Path = Path()
        pPath.moveTo(nPosX.toFloat(), nPosY.toFloat())

        for (i in nPosX until nStopPosX step 20) {
            pPath.lineTo((i + 20).toFloat(), nPosY.toFloat())
            pPath.moveTo((i + 20).toFloat(), nPosY.toFloat())
        }
        return pPath
    }


    /**
     * Linear interpolation between the two reference rows that bracket the price. A price above
     * the top row is extrapolated from the top band. A price below the bottom row returns -1,
     * which is off-canvas.
     */
    private fun getYHeight(fYData: Float): Float {
        val nYCount = m_arrYPrice.size
        var nDataPos = -1
        for (i in 0 until nYCount - 1) {
            // A pair is used only if its prices strictly increase, so a flat or descending pair is
            // skipped.
            if ((m_arrYPrice[i] <= fYData && fYData <= m_arrYPrice[i + 1] && m_arrYPrice[i] < m_arrYPrice[i + 1])) {
                nDataPos = i
                break
            }
        }
        if (nDataPos == -1 && nYCount > 1 && fYData > m_arrYPrice[nYCount - 1] &&
            m_arrYPrice[nYCount - 2] < m_arrYPrice[nYCount - 1]
        ) {
            nDataPos = nYCount - 2
        }
        if (nDataPos > -1) {
            // Example: prices 100 and 110 at heights 500 and 400 give 400 + 100 * (110 - 105) / 10
            // = 450 for a price of 105.
            val fUnitHeight: Float =
                (m_arrYHeight[nDataPos] - m_arrYHeight[nDataPos + 1])
            val fUnitPrice: Float = (m_arrYPrice[nDataPos + 1] - m_arrYPrice[nDataPos])
            return m_arrYHeight[nDataPos + 1] + fUnitHeight * ((m_arrYPrice[nDataPos + 1] - fYData) / fUnitPrice)
        }
        return -1f
    }

    private lateinit var m_arrYHeight: FloatArray
    private lateinit var m_arrData: FloatArray
    private lateinit var m_arrYPrice: FloatArray

    // 기준선 y값 설정
    private fun setDataGraphRightInfo(bJisu: Boolean) {
        // Row 0 is m_dMin at rect.bottom; rows 1 to 4 are spaced one unit apart, where the unit
        // starts as a quarter of the price range. Each height is mapped through (rect.height() -
        // m_nLegendHeight) / (m_dMax - m_dMin).
        var nUnitMin: Double = (m_dMax - m_dMin) / 4
        val rect = m_region.rectRegion

        m_arrYHeight = FloatArray(5)
        m_arrYPrice = FloatArray(5)
        m_arrYPrice[0] = m_dMin.toFloat()
        m_arrYHeight[0] = rect.bottom.toFloat()
        if (bJisu) {
            val nUnit: Double
            // For an index, the unit and the start are truncated to two decimals. Example: a range
            // of 100.456 gives a raw unit of 25.114, which becomes 25.11.
            nUnit = (nUnitMin * 100).toInt() / 100.0
            val nStart: Double =
                (m_dMin * 100).toInt() / 100.0
            for (i in 0..3) {
                m_arrYPrice[i + 1] = (nStart + nUnit * (i + 1)).toFloat()
                m_arrYHeight[i + 1] = (rect.bottom -
                        (nStart + nUnit * (i + 1) - m_dMin) *
                        (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toInt()
                        .toFloat()
            }
        } else {
            // Otherwise the unit is at least one price step and is rounded to the nearest whole
            // number of steps. Example: a unit of 200 with step 50 gives (200 + 25) / 50 = 4.5,
            // truncated to 4, so the unit stays 200.
            val fGap = getHogaGap(m_dMin.toFloat()).toDouble()
            if (nUnitMin < fGap) {
                nUnitMin = fGap
            } else if (nUnitMin > fGap) {
                nUnitMin = fGap * ((nUnitMin + fGap / 2) / fGap).toInt()
            }
            val nStart: Int
            var nUnitResult: Int
            val nUnit: Int = nUnitMin.toInt()
            nStart = ((m_dMin + fGap / 2).toInt() / fGap * fGap).toInt()
            for (i in 0..3) {
                nUnitResult = nStart + nUnit * (i + 1)
                m_arrYPrice[i + 1] = (nStart + nUnit * (i + 1)).toFloat()
                m_arrYHeight[i + 1] = (rect.bottom -
                        (nUnitResult - m_dMin) *
                        (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toInt()
                        .toFloat()
            }
        }
    }

    /**
     * Price-tier step table. Example: 12000 falls under 50000 and gets 50, and any price of 500000
     * or more gets 1000.
     */
    private fun getHogaGap(fCurrPrice: Float): Float {

        if (fCurrPrice < 1000) return 1F
        else if (fCurrPrice < 5000) return 5F
        else if (fCurrPrice < 10000) return 10F
        else if (fCurrPrice < 50000) return 50F
        else if (fCurrPrice < 100000) return 100F
        else if (fCurrPrice < 500000) return 500F
        else return 1000F
    }
}
