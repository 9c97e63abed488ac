/*
 * Draws a candle chart from ChartData's candles and lets the host stack indicators on it. Data
 * comes in through the receive methods and realTimeDataWithTime, which change ChartData or the
 * extra day, week, month and minute arrays and then redraw; settings such as the average count,
 * sign and price lines are plain fields. Each onDraw works out the visible window from
 * m_nHiddenIndex and lays out the main region, with equal sub-regions in the bottom quarter. It
 * sets the price range, then draws main indicators, candles, the price scale, price lines and
 * sub-indicators in that order. Drags move m_nHiddenIndex and ask the listener for older data at
 * the left edge.
 */
package axis.custom.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import axis.custom.chart.indicator.IndicatorAutoMA
import axis.custom.chart.indicator.IndicatorBar
import axis.custom.chart.indicator.IndicatorBase
import axis.custom.chart.indicator.IndicatorBlock
import axis.custom.chart.indicator.IndicatorForecasting
import axis.custom.chart.indicator.IndicatorGoldenCross
import axis.custom.chart.indicator.IndicatorGreenHoney
import axis.custom.chart.indicator.IndicatorHexagon
import axis.custom.chart.indicator.IndicatorKind
import axis.custom.chart.indicator.IndicatorMBC
import axis.custom.chart.indicator.IndicatorMD
import axis.custom.chart.indicator.IndicatorSignal
import kotlin.math.abs

/**
 * The AI chart (AxAIChartView's view): candles with moving averages in the main region, the
 * indicators added by id drawn over them, volume ("10") and block ("9") regions below, real-time
 * ticks through ChartData, and paging when the user scrolls past the oldest candle.
 */
class ChartView(context: Context) : View(context) {
    /**
     * Its array can be longer than candleCount; only the first candleCount entries are candles.
     */
    private val m_chartData = ChartData()
    /**
     * Shared by every indicator drawn over the candles, so all of them use the rectangle, window
     * and candle width that onDraw sets here.
     */
    private val m_mainRegion = Region()
    private val m_mainIndicators = ArrayList<IndicatorBase>()
    private val m_subIndicators = ArrayList<IndicatorBase>()
    private val m_indicatorIndex = HashMap<String, FloatArray>()
    private var m_listener: ChartEventDelivery? = null
    private var m_arrDay: Array<CandleData> = arrayOf()
    private var m_arrWeek: Array<CandleData> = arrayOf()
    private var m_arrMonth: Array<CandleData> = arrayOf()
    private var m_arrMinute: Array<CandleData> = arrayOf()
    /**
     * Periods of the up to four averages; m_nMACount takes that many from the front.
     */
    private val m_arrMAPeriod = intArrayOf(5, 20, 60, 120)
    private var m_nMACount = 0
    private var m_bShowMain = true
    private var m_bJisu = false
    private var m_bMinute = false
    private var m_bBlock = false
    private var m_bCross = false
    private var m_bSignalAdd = false
    private var m_bMAAutoBox = false
    private var m_nMAAutoBoxKind = 0
    /**
     * Index of the first candle shown, with older candles scrolled out to the left; the window
     * runs from here for VISIBLE_COUNT candles.
     */
    private var m_nHiddenIndex = 0
    private var m_fCurrPrice = 0f
    private var m_fDiffPer = 0f
    /**
     * Sign code handed to every indicator; it starts at 3, the same value setBasicPrice gives an
     * unknown sign.
     */
    private var m_nSign = 3
    private var m_fUpper = 0f
    private var m_fLower = 0f
    /**
     * -1 means no touch yet; the crosshair draws only once a touch has set it.
     */
    private var m_fTouchX = -1f
    private var m_fTouchY = -1f
    private var m_arrPriceLine = FloatArray(0)
    private var m_dMin = 0.0
    private var m_dMax = 0.0
    private val m_paintUp = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val m_paintDown = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLUE }
    private val m_paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 20f }
    private val m_paintGrid = Paint().apply { color = 0x608F8F8F }
    private val m_arrPaintMA = Array(4) { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f } }

    init {
        setBackgroundColor(Color.WHITE)
        // The fourth average always draws grey, because setMAColor sets only three colours.
        setMAColor(0xFFE3403D.toInt(), 0xFF5480EA.toInt(), 0xFFE0B94F.toInt())
    }

    /** The candles in use (ChartData keeps a larger buffer for real-time growth). */
    fun getCandles(): Array<CandleData> = m_chartData.candleData.copyOfRange(0, m_chartData.candleCount)

    fun initMainBoundsWithMaCount(nCount: Int, bJisu: Boolean) {
        // Capped at the four known periods: a count of 6 gives 4.
        m_nMACount = minOf(nCount, m_arrMAPeriod.size)
        m_bJisu = bJisu
        m_bShowMain = true
        invalidate()
    }

    fun setIndex(bJisu: Boolean) {
        m_bJisu = bJisu
        invalidate()
    }

    fun setChartEventListener(listener: ChartEventDelivery) {
        m_listener = listener
    }

    /** Shows (nIndex >= 0) or hides (nIndex -1) the region indicator of that id. */
    fun changeIndicator(strId: String, nIndex: Int) {
        removeIndicator(strId)
        // Removing first makes a repeat call replace the indicator rather than add a second one; a
        // negative index only removes.
        if (nIndex >= 0) createIndicator(strId)?.let { m_subIndicators.add(it) }
        invalidate()
    }

    /** Adds the indicator of that id over the candles. */
    fun addIndicator(strId: String) {
        // A duplicate id over the candles is ignored, while changeIndicator replaces a region
        // indicator.
        if (m_mainIndicators.any { it.getIndicatorId() == strId }) return
        createIndicator(strId)?.let { m_mainIndicators.add(it) }
        invalidate()
    }

    /** Removes the indicator of that id wherever it is; "8" is the main candles and averages. */
    fun removeIndicator(strId: String) {
        // No indicator is created for "8", so this only hides the candles; changeIndicator("8",
        // ...) hides them too, because it calls this.
        if (strId == "8") m_bShowMain = false
        m_mainIndicators.removeAll { it.getIndicatorId() == strId }
        m_subIndicators.removeAll { it.getIndicatorId() == strId }
        invalidate()
    }

    fun removeMainIndicator(strId: String) {
        // Unlike removeIndicator, this neither redraws nor hides the candles for "8".
        m_mainIndicators.removeAll { it.getIndicatorId() == strId }
    }

    fun setIndicatorIndex(strId: String, fIndex: FloatArray) {
        m_indicatorIndex[strId] = fIndex
        invalidate()
    }

    fun clickBtnMAAutoBoxEvent(bOn: Boolean, nKind: Int) {
        m_bMAAutoBox = bOn
        m_nMAAutoBoxKind = nKind
        invalidate()
    }

    fun clickBtnCrossEvent(bOn: Boolean) {
        m_bCross = bOn
        invalidate()
    }

    fun setRealTimePeriod(nPeriod: Int, bOn: Boolean) {
        // Turning real time off leaves ChartData's period as it was.
        if (bOn) m_chartData.setRealTimePeriod(nPeriod)
    }

    fun isMinuteChart(bMinute: Boolean) {
        m_bMinute = bMinute
    }

    /** Shows the block region ("9") with the chart or hides it. */
    fun isBlockChart(bBlock: Boolean) {
        m_bBlock = bBlock
        changeIndicator("9", if (bBlock) 0 else -1)
    }

    fun setHiddenIndexTo(nIndex: Int) {
        m_nHiddenIndex = maxOf(nIndex, 0)
    }

    fun receiveCandleData(arrCandleData: Array<CandleData>) {
        // Replaces all candles but keeps the scroll position; onDraw clamps it if the new set is
        // shorter.
        m_chartData.setCandleData(arrCandleData, arrCandleData.size)
        invalidate()
    }

    /** An older page: put in front, the view stays on the candles it showed. */
    fun receiveBeforeCandleData(arrCandleData: Array<CandleData>) {
        m_chartData.setBeforeCandleData(arrCandleData, arrCandleData.size)
        // Shifting by the page size keeps the same candles on screen: at index 0, a 100-candle
        // page moves it to 100.
        m_nHiddenIndex += arrCandleData.size
        invalidate()
    }

    fun receiveCandleBlockData(arrCandleData: Array<CandleData>) {
        // The count passed is capped at the number of candles loaded.
        m_chartData.setCandleDataBlockData(arrCandleData, minOf(arrCandleData.size, m_chartData.candleCount))
        invalidate()
    }

    /** Block values of an older page: they belong to the first candles (the count stays). */
    fun receiveBeforeCandleBlockData(arrCandleData: Array<CandleData>) {
        val arrCandle = m_chartData.candleData
        // Values are copied by position from the front, so the i-th block value goes to the i-th
        // oldest candle.
        for (i in 0 until minOf(arrCandleData.size, m_chartData.candleCount)) arrCandle[i].m_nBlock = arrCandleData[i].m_nBlock
        invalidate()
    }

    fun receiveDayCandleData(arrCandleData: Array<CandleData>) { m_arrDay = arrCandleData; invalidate() }

    fun receiveWeekCandleData(arrCandleData: Array<CandleData>) { m_arrWeek = arrCandleData; invalidate() }

    fun receiveMonthCandleData(arrCandleData: Array<CandleData>) { m_arrMonth = arrCandleData; invalidate() }

    fun receiveMinuteCandleData(arrCandleData: Array<CandleData>) { m_arrMinute = arrCandleData; invalidate() }

    /** A real-time tick: updates the last candle or opens new ones by the real-time period. */
    fun realTimeDataWithTime(strTime: String, fPrice: Float, fVolume: Float) {
        val nCount = m_chartData.candleCount
        // ChartData decides, by the real-time period, whether the tick extends the last candle or
        // appends new ones.
        m_chartData.upDateCandleData(strTime, fPrice, fVolume)
        // The view follows new candles when it shows the newest one (a first one may precede the reply's, set to show theirs).
        if (m_chartData.candleCount > nCount && nCount > 0 && m_nHiddenIndex + VISIBLE_COUNT >= nCount) {
            m_nHiddenIndex = maxOf(m_chartData.candleCount - VISIBLE_COUNT, 0)
        }
        invalidate()
    }

    /** Current price, rate and the sign (first char of the rate, or a sign code 1..5). */
    fun setBasicPrice(fPrice: Float, fDiffPer: Float, chSign: Char) {
        // The price is kept unsigned; direction comes from chSign only.
        m_fCurrPrice = abs(fPrice)
        m_fDiffPer = fDiffPer
        // '+' maps to 2, '-' to 5, '1'..'5' to their own digit and anything else to 3.
        m_nSign = when (chSign) {
            in '1'..'5' -> chSign - '0'
            '+' -> 2
            '-' -> 5
            else -> 3
        }
        invalidate()
    }

    fun setUpperLowerPrice(fUpper: Float, fLower: Float) {
        m_fUpper = fUpper
        m_fLower = fLower
    }

    fun setEtcColor(nTextColor: Int, nGridColor: Int) {
        m_paintText.color = nTextColor
        m_paintGrid.color = nGridColor
    }

    fun setMAColor(nColor1: Int, nColor2: Int, nColor3: Int) {
        m_arrPaintMA[0].color = nColor1
        m_arrPaintMA[1].color = nColor2
        m_arrPaintMA[2].color = nColor3
        m_arrPaintMA[3].color = Color.GRAY
    }

    fun setChartBackgroundColor(nColor: Int) = setBackgroundColor(nColor)

    fun setSignalAddSetiing(bAdd: Boolean) {
        m_bSignalAdd = bAdd
    }

    /** Horizontal price lines over the candles (AxChartTradeSignal: entry, stop, exit, profit); 0 draws none. */
    fun setPriceLines(arrPrice: FloatArray) {
        m_arrPriceLine = arrPrice
        invalidate()
    }

    fun checkSignalIndicator(): Boolean = m_mainIndicators.any { it.getIndicatorId() == "40" }

    fun clearExtraCandleData() {
        m_arrDay = arrayOf()
        m_arrWeek = arrayOf()
        m_arrMonth = arrayOf()
        m_arrMinute = arrayOf()
    }

    fun clearChartData() {
        m_chartData.clearChartData()
        m_nHiddenIndex = 0
        invalidate()
    }

    private fun createIndicator(strId: String): IndicatorBase? {
        // Ids shorter than two characters, "10", and ids starting with "2" get their own Region,
        // and all others share the main one. Indicators built with new Paint(...) get their own
        // copy, so changing their colour leaves the shared paints as they are. Unknown ids give
        // null, which add and change calls ignore.
        val region = if (strId.length < 2 || strId == "10" || strId.startsWith("2")) Region() else m_mainRegion
        return when (strId) {
            "9" -> IndicatorBlock(region, m_paintUp, m_paintDown, m_paintText, m_paintGrid)
            "10" -> IndicatorBar(region, m_paintUp, m_paintDown, m_paintText, m_paintGrid)
            "6", "22", "23", "24", "25", "26", "27" -> IndicatorKind(region, strId, m_paintUp, m_paintDown, m_paintText, m_paintGrid)
            "40" -> IndicatorSignal(region, Paint(m_paintGrid), m_paintText, m_paintGrid)
            "46" -> IndicatorAutoMA(region, Paint(m_paintUp), Paint(m_paintDown), m_paintText, m_paintGrid, 5)
            "50" -> IndicatorHexagon(region, Paint(m_paintGrid), m_paintText)
            "51" -> IndicatorForecasting(region, Paint(m_paintUp), Paint(m_paintDown), Paint(m_paintGrid), m_paintText, context)
            "52" -> IndicatorMBC(region, Paint(m_paintGrid), m_paintText, context)
            "55" -> IndicatorGreenHoney(region, Paint(m_paintGrid), m_paintText, context)
            "58" -> IndicatorMD(region, Paint(m_paintGrid), m_paintText, context)
            "61" -> IndicatorGoldenCross(region, Paint(m_paintText), context)
            else -> null
        }?.also { it.m_baseContext = context }
    }

    /** Hands the indicator the candles and live values, then calculates it. */
    private fun prepare(indicator: IndicatorBase, arrCandle: Array<CandleData>) {
        indicator.m_arrCandleData = arrCandle
        // A day chart's own candles are its day candles.
        indicator.m_arrDayCandleData = if (m_arrDay.isEmpty() && m_chartData.realTimePeriod == 361) arrCandle else m_arrDay
        indicator.m_arrWeekCandleData = m_arrWeek
        indicator.m_arrMonthCandleData = m_arrMonth
        indicator.m_arrMinuteCandledata = m_arrMinute
        indicator.m_nRealTimePeriod = m_chartData.realTimePeriod
        // The count covers all loaded candles, not only the visible window.
        indicator.m_nCandleCount = arrCandle.size
        indicator.m_nSign = m_nSign
        indicator.m_bJisuType = m_bJisu
        indicator.m_bSignalAdd = m_bSignalAdd
        indicator.m_fDiffPer = m_fDiffPer
        indicator.m_fCurrPrice = m_fCurrPrice
        indicator.m_fLower = m_fLower
        indicator.m_nLegendHeight = LEGEND_HEIGHT
        indicator.calculate()
        indicator.calculateMaxMin()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val arrCandle = getCandles()
        // Nothing beyond the background draws when there are no candles or the view is no wider
        // than the right margin.
        if (arrCandle.isEmpty() || width <= AXIS_WIDTH) return
        // With 150 candles and m_nHiddenIndex 120, the end is min(180, 150) = 150 and the start is
        // 120, which shows 30 candles.
        val nEIndex = minOf(m_nHiddenIndex + VISIBLE_COUNT, arrCandle.size)
        // The start is capped at one before the end, so at least one candle shows even when
        // m_nHiddenIndex overshoots a shorter candle set.
        val nSIndex = minOf(m_nHiddenIndex, maxOf(nEIndex - 1, 0))
        val nRight = width - AXIS_WIDTH
        // Sub-regions share a quarter of the height: 800 px with two sub-indicators gives 100 px
        // each.
        val nSubHeight = if (m_subIndicators.isEmpty()) 0 else height / 4 / m_subIndicators.size
        // The main region takes the rest, less the legend strip: 800 - 200 - 20 = 580.
        val nMainBottom = height - nSubHeight * m_subIndicators.size - LEGEND_HEIGHT
        m_mainRegion.rectRegion = Rect(0, 0, nRight, nMainBottom)
        m_mainRegion.baseSIndex = nSIndex
        m_mainRegion.baseEIndex = nEIndex
        // Integer division: 720 px over 60 candles gives 12 px per candle.
        m_mainRegion.bongwidth = Calculator.getGridWidth(m_mainRegion.rectRegion, nEIndex - nSIndex)

        // Price scale of the main region: the visible lows and highs, and the price lines.
        m_dMin = Double.MAX_VALUE
        m_dMax = -Double.MAX_VALUE
        for (i in nSIndex until nEIndex) {
            if (arrCandle[i].isEmpty) continue
            m_dMin = minOf(m_dMin, arrCandle[i].m_fLow.toDouble())
            m_dMax = maxOf(m_dMax, arrCandle[i].m_fHigh.toDouble())
        }
        // When every visible candle is empty, min stays above max and nothing more is drawn.
        if (m_dMin > m_dMax) return
        // Positive price lines widen the range so that they stay in view.
        for (fPrice in m_arrPriceLine) if (fPrice > 0f) { m_dMin = minOf(m_dMin, fPrice.toDouble()); m_dMax = maxOf(m_dMax, fPrice.toDouble()) }
        // A flat range is widened by 1 each way so that priceY never divides by zero.
        if (m_dMax == m_dMin) { m_dMax += 1.0; m_dMin -= 1.0 }

        for (indicator in m_mainIndicators) {
            // The hexagon reads 19 candles back from the newest (IndicatorHexagon.calcValley).
            if (indicator is IndicatorHexagon && arrCandle.size < HEXAGON_CANDLES) continue
            prepare(indicator, arrCandle)
            // Set after prepare, so DrawGraph sees the chart's own price range whatever
            // calculateMaxMin left.
            indicator.m_dMin = m_dMin
            indicator.m_dMax = m_dMax
            // Main indicators draw before the candles, so the candles lie on top of them.
            indicator.DrawGraph(canvas)
        }
        if (m_bShowMain) drawCandles(canvas, arrCandle, nSIndex, nEIndex)
        // The first indicator over the candles draws the price scale if it has a tick of its own, else the chart does.
        when (val tick = m_mainIndicators.firstOrNull()) {
            is IndicatorSignal, is IndicatorAutoMA, is IndicatorGoldenCross -> tick.DrawTick(canvas)
            else -> drawPriceScale(canvas, nRight)
        }
        for (i in m_arrPriceLine.indices) {
            if (m_arrPriceLine[i] <= 0f) continue
            // A line outside the region is pinned to its top or bottom edge.
            val fY = priceY(m_arrPriceLine[i]).coerceIn(0f, nMainBottom.toFloat())
            // Lines take the average colours by position: the first line gets the first colour,
            // and the fifth wraps back to it.
            canvas.drawLine(0f, fY, nRight.toFloat(), fY, m_arrPaintMA[i % m_arrPaintMA.size])
        }

        // Sub-regions begin below the legend strip.
        var nTop = nMainBottom + LEGEND_HEIGHT
        for (indicator in m_subIndicators) {
            indicator.m_region.rectRegion = Rect(0, nTop, nRight, nTop + nSubHeight)
            indicator.m_region.baseSIndex = nSIndex
            indicator.m_region.baseEIndex = nEIndex
            // Same candle width as the main region, so candles line up vertically across regions.
            indicator.m_region.bongwidth = m_mainRegion.bongwidth
            prepare(indicator, arrCandle)
            indicator.DrawGraph(canvas)
            indicator.DrawTick(canvas)
            nTop += nSubHeight
        }
        // The crosshair draws only while cross mode is on and after a touch has set a position.
        if (m_bCross && m_fTouchX >= 0) {
            canvas.drawLine(m_fTouchX, 0f, m_fTouchX, height.toFloat(), m_paintText)
            canvas.drawLine(0f, m_fTouchY, nRight.toFloat(), m_fTouchY, m_paintText)
        }
    }

    private fun priceY(fPrice: Float): Float {
        val rect = m_mainRegion.rectRegion
        // A linear map puts m_dMin on the bottom edge and m_dMax LEGEND_HEIGHT below the top. For
        // example, with bottom 580, height 580 and a range of 100..200, price 150 maps to 580 -
        // 50*560/100 = 300.
        return (rect.bottom - (fPrice - m_dMin) * (rect.height() - LEGEND_HEIGHT) / (m_dMax - m_dMin)).toFloat()
    }

    /** Three prices of the main region in the right margin, with their grid lines. */
    private fun drawPriceScale(canvas: Canvas, nRight: Int) {
        for (nTick in 1..3) {
            // Quarter points of the range: 100..200 gives 125, 150 and 175.
            val dPrice = m_dMin + (m_dMax - m_dMin) * nTick / 4
            val fY = priceY(dPrice.toFloat())
            canvas.drawLine(0f, fY, nRight.toFloat(), fY, m_paintGrid)
            // Index charts show two decimals and others are cut to whole numbers; the text draws
            // in the margin right of nRight.
            canvas.drawText(Util.FormatCommaDot(if (m_bJisu) String.format("%.2f", dPrice) else dPrice.toLong().toString()), nRight + 3f, fY + 5f, m_paintText)
        }
    }

    private fun drawCandles(canvas: Canvas, arrCandle: Array<CandleData>, nSIndex: Int, nEIndex: Int) {
        val rect = m_mainRegion.rectRegion
        val nCount = nEIndex - nSIndex
        val nWidth = m_mainRegion.bongwidth
        for (i in nSIndex until nEIndex) {
            val candle = arrCandle[i]
            if (candle.isEmpty) continue
            // Integer slot position plus half a candle: 720 px, 60 candles and the tenth visible
            // candle give 720*10/60 + 6 = 126.
            val fX = rect.left + rect.width() * (i - nSIndex) / nCount + nWidth / 2f
            // A close equal to the open counts as up.
            val paint = if (candle.m_fClose >= candle.m_fOpen) m_paintUp else m_paintDown
            canvas.drawLine(fX, priceY(candle.m_fHigh), fX, priceY(candle.m_fLow), paint)
            val fTop = priceY(maxOf(candle.m_fOpen, candle.m_fClose))
            // The body is at least 1 px tall, so a candle whose open equals its close still shows.
            canvas.drawRect(fX - nWidth / 3f, fTop, fX + nWidth / 3f, maxOf(priceY(minOf(candle.m_fOpen, candle.m_fClose)), fTop + 1), paint)
        }
        for (m in 0 until m_nMACount) {
            // Averages run over all candles, not only the window, so the first visible points
            // already have history behind them.
            val arrMA = Calculator.moveAverage(arrCandle, m_arrMAPeriod[m])
            var fLastX = -1f
            var fLastY = 0f
            for (i in nSIndex until nEIndex) {
                // Slots the average has not filled are skipped, and the line starts at the first
                // filled one.
                if (arrMA[i] == Calculator.EMPTY) continue
                val fX = rect.left + rect.width() * (i - nSIndex) / nCount + nWidth / 2f
                val fY = priceY(arrMA[i])
                if (fLastX >= 0) canvas.drawLine(fLastX, fLastY, fX, fY, m_arrPaintMA[m])
                fLastX = fX
                fLastY = fY
            }
        }
    }

    /** Drag scrolls by candles; dragging past the oldest candle asks the listener for the next page. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // A touch also places the crosshair.
            MotionEvent.ACTION_DOWN -> { m_fTouchX = event.x; m_fTouchY = event.y; invalidate() }
            // The finger left after a pinch drags on from where it is.
            MotionEvent.ACTION_POINTER_UP -> m_fTouchX = event.getX(if (event.actionIndex == 0) 1 else 0)
            MotionEvent.ACTION_MOVE -> {
                val nWidth = maxOf(m_mainRegion.bongwidth, 1)
                // With 12 px candles, a 40 px drag to the right gives a shift of 3, which moves
                // the view 3 candles toward older data.
                val nShift = ((event.x - m_fTouchX) / nWidth).toInt()
                if (nShift != 0) {
                    val nMax = maxOf(m_chartData.candleCount - VISIBLE_COUNT, 0)
                    val nIndex = m_nHiddenIndex - nShift
                    // Fires on every move that would pass index 0, so it can repeat while the
                    // finger keeps dragging at the left end.
                    if (nIndex < 0) m_listener?.ChartScrollingEnd()
                    // Kept between 0 and the last full window, candleCount - 60.
                    m_nHiddenIndex = nIndex.coerceIn(0, nMax)
                    // The anchor moves only after a whole-candle shift, so a slow drag adds up
                    // until it reaches a candle's width.
                    m_fTouchX = event.x
                }
                m_fTouchY = event.y
                invalidate()
            }
        }
        // Every touch event is consumed.
        return true
    }

    companion object {
        /** Candles shown at once (AxAIChartView starts 60 from the newest). */
        const val VISIBLE_COUNT = 60
        /**
         * Right margin kept free for the price scale.
         */
        private const val AXIS_WIDTH = 80
        /**
         * Strip below the main region, also kept free at its top by priceY.
         */
        private const val LEGEND_HEIGHT = 20
        private const val HEXAGON_CANDLES = 20
    }
}
