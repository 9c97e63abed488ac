/*
 * Draws a gauge of six triangles, each filled blue or white, from daily, weekly and monthly
 * candles and moving averages of each. calculate() builds the averages and allocates the
 * per-candle colour arrays. Each DrawGraph call then re-colours the day, week and month candles as
 * RED, YELLOW or BLUE. It then puts the last daily candle into a stage from 0 to 6 and fills that
 * many triangles. Colour arrays, stage and fill flags are fields shared by these steps, so
 * calculate() must run before DrawGraph, and the set*Data methods must run before any hexagon
 * calculation.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import app.cyvero.config.AppContainer
import axis.common.AxisLayout
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.ChartDataUtils
import kotlin.math.abs

/**
 * paintLine is only returned by getPaint; paintText draws the two labels beside the hexagon.
 */
class IndicatorHexagon(region: Region, paintLine: Paint, paintText: Paint) : IndicatorBase(region) {
    private val TAG = IndicatorHexagon::class.simpleName ?: "IndicatorHexgonKt"

    private val m_paintLine: Paint = paintLine
    private val m_paintText: Paint = paintText
    private val m_paintOutLine: Paint = Paint()
    /**
     * The three ARGB values, all with alpha 0x88, serve as category tags in the colour arrays. The
     * classification compares them by exact equality, so the three must stay distinct.
     */
    private val COLOR_YELLOW = 0x88FFFF00.toInt()
    private val COLOR_RED = 0x88FF0000.toInt()
    private val COLOR_BLUE = 0x880000FF.toInt()
    /**
     * Day colour per daily candle index, sized like m_arrData. Indices that setDayData does not
     * reach keep 0, which matches none of the three colours.
     */
    private lateinit var m_arrColor: IntArray
    /**
     * The 5-, 4- and 20-period moving averages of the daily candles, assigned in calculate() only
     * when m_nRealTimePeriod is 361.
     */
    private lateinit var m_arrData: FloatArray
    private lateinit var m_arrData2: FloatArray
    private lateinit var m_arrData20: FloatArray
    val m_path: Path = Path()
    private val m_paint: Paint = Paint()
    /**
     * The 4- and 3-period averages of the weekly candles.
     */
    private lateinit var m_weekArrData: FloatArray
    private lateinit var m_weekArrData2: FloatArray
    /**
     * Week and month colour arrays are sized to their candle arrays in calculate().
     */
    private lateinit var m_arrWeekColor: IntArray
    private lateinit var m_arrMonthColor: IntArray
    /**
     * The 6- and 5-period averages of the monthly candles.
     */
    private lateinit var m_monthArrData: FloatArray
    private lateinit var m_monthArrData2: FloatArray
    /**
     * Colouring in setDayData starts at index m_nIndex_Day - 1 = 4. That keeps the m_arrData2[j -
     * 1] read at index 3 or above.
     */
    private val m_nIndex_Day = 5

    /**
     * Design-unit positions are scaled once at construction. Each hexagon is 2 * HEXAGON_WIDTH
     * wide and HEXAGON_HEIGHT4 tall from its start point.
     */
    private val RIGHT_HEXAGON_X = AxisLayout.sharedLayout().convertToWidth(360f)
    private val HEXAGON_X = AxisLayout.sharedLayout().convertToWidth(300f)
    private val HEXAGON_Y = AxisLayout.sharedLayout().convertToHeight(45f)
    private val HEXAGON_TEXT1_X = AxisLayout.sharedLayout().convertToHeight(310f)
    private val HEXAGON_TEXT2_X = AxisLayout.sharedLayout().convertToHeight(370f)
    private val HEXAGON_TEXT_Y = AxisLayout.sharedLayout().convertToHeight(40f)
    private val HEXAGON_WIDTH = AxisLayout.sharedLayout().convertToWidth(20f)
    private val HEXAGON_WIDTH_DOUBLE = AxisLayout.sharedLayout().convertToWidth(40f)
    private val HEXAGON_HEIGHT1 = AxisLayout.sharedLayout().convertToHeight(10f)
    private val HEXAGON_HEIGHT2 = AxisLayout.sharedLayout().convertToHeight(20f)
    private val HEXAGON_HEIGHT3 = AxisLayout.sharedLayout().convertToHeight(30f)
    private val HEXAGON_HEIGHT4 = AxisLayout.sharedLayout().convertToHeight(40f)

    /**
     * The landscape set is used instead when checkLandScape() returned true.
     */
    private val RIGHT_HEXAGON_X_LAND = AxisLayout.sharedLayout().convertToWidth(680f)
    private val HEXAGON_X_LAND = AxisLayout.sharedLayout().convertToWidth(690f)
    private val HEXAGON_TEXT1_LAND_X = AxisLayout.sharedLayout().convertToWidth(630f)
    private val HEXAGON_TEXT2_LAND_X = AxisLayout.sharedLayout().convertToWidth(690f)
    private val HEXAGON_TEXT_Y_LAND = AxisLayout.sharedLayout().convertToHeight(35f)

    init {
        m_paintOutLine.color = Color.BLACK
    }

    /**
     * Fill flags (1 = blue, anything else = white) for the drawn hexagon, set from
     * m_nCurrentHexStat.
     */
    private var m_nArea1 = 0
    private var m_nArea2 = 0
    private var m_nArea3 = 0
    private var m_nArea4 = 0
    private var m_nArea5 = 0
    private var m_nArea6 = 0

    /**
     * Fill flags for the second hexagon, two per timeframe: 1 and 2 for day, 3 and 4 for week, 5
     * and 6 for month.
     */
    private var m_nLongArea1 = 0
    private var m_nLongArea2 = 0
    private var m_nLongArea3 = 0
    private var m_nLongArea4 = 0
    private var m_nLongArea5 = 0
    private var m_nLongArea6 = 0

    /**
     * Each getExceed call overwrites these, so after a loop they hold the value from the last
     * candle that reached the call.
     */
    private var m_fMonthHighClosePrice = 0f
    private var m_fWeekHighClosePrice = 0f

    /**
     * Stage 0 to 6 of the last daily candle, from calculateRightHexagon(Int).
     */
    private var m_nCurrentHexStat = 0
    private var m_nPreHexCnt = 0
    /**
     * Refreshed on every DrawGraph call.
     */
    private var m_bIsLandScape = false

    // 직전 봉들의 최대 몸통 길이의 2배 이상인지 판별
    private fun calcCandleHeight(nDay: Int): Boolean {
        // Bodies are truncated to Int before comparing. For example, prior bodies 120.7, 80 and 95
        // give fMax 120, and a body of 241 then passes because 240 <= 241.
        var fMax = 0
        var fHeight: Int
        var i: Int
        // Below index 5 the window is 0..nDay, nDay itself included; from 5 on it is the five
        // candles nDay-5..nDay-1.
        if (nDay < 5) {
            i = nDay
            while (i >= 0) {
                fHeight = abs(m_arrCandleData[i].m_fClose - m_arrCandleData[i].m_fOpen).toInt()
                if (fMax < fHeight) {
                    fMax = fHeight
                }
                i--
            }
        } else {
            i = nDay - 5
            while (i < nDay) {
                fHeight = abs(m_arrCandleData[i].m_fClose - m_arrCandleData[i].m_fOpen).toInt()
                if (fMax < fHeight) {
                    fMax = fHeight
                }
                i++
            }
        }
        return (fMax * 2 <= abs(m_arrCandleData[nDay].m_fClose - m_arrCandleData[nDay].m_fOpen).toInt())
    }

    /**
     * Compares the highest close of nDay-5..nDay with that of nDay-10..nDay-5; the nDay-5 close
     * counts in both, and the method needs nDay >= 10. When the earlier high is greater, the
     * result is true only if the 5-period average turned down at nDay, either after a one-bar peak
     * or after a one-bar flat top.
     */
    private fun calcDoublePeak(nDay: Int): Boolean {
        var fMax1: Float
        var fMax2: Float
        var i: Int
        fMax1 = m_arrCandleData[nDay].m_fClose
        i = nDay - 1
        while (i >= nDay - 5) {
            if (fMax1 < m_arrCandleData[i].m_fClose) {
                fMax1 = m_arrCandleData[i].m_fClose
            }
            i--
        }
        fMax2 = m_arrCandleData[nDay - 5].m_fClose
        i = nDay - 6
        while (i >= nDay - 10) {
            if (fMax2 < m_arrCandleData[i].m_fClose) fMax2 = m_arrCandleData[i].m_fClose
            i--
        }
        // For example, earlier high 105, recent high 101 and averages 99.5, 100.2, 100.0 at
        // nDay-2..nDay give true.
        if (fMax2 > fMax1) {
            if (m_arrData[nDay] < m_arrData[nDay - 1] && m_arrData[nDay - 1] > m_arrData[nDay - 2]) {
                return true
            } else if (m_arrData[nDay] < m_arrData[nDay - 1] && m_arrData[nDay - 1] == m_arrData[nDay - 2] && m_arrData[nDay - 2] > m_arrData[nDay - 3]) {
                return true
            }
        }
        return false
    }

    /**
     * Walks back at most 16 candles to the nearest close trough, one-bar or two-bar flat. It
     * returns true when the close just before that turn is above today's close. This needs nEnd >=
     * 19 so that i-3 stays in range (ChartView draws the hexagon from 20 candles on).
     */
    private fun calcValley(nEnd: Int): Boolean {
        val fMax1: Float
        val nDelta = 16
        var i: Int
        fMax1 = m_arrCandleData[nEnd].m_fClose
        i = nEnd
        // The loop ends only through a break. The last test stops it at nEnd - 16, so when no
        // trough is found, i - 1 is nEnd - 17.
        while (i >= nEnd - nDelta) {
            if (m_arrCandleData[i].m_fClose > m_arrCandleData[i - 1].m_fClose && m_arrCandleData[i - 1].m_fClose < m_arrCandleData[i - 2].m_fClose) break else if (m_arrCandleData[i].m_fClose > m_arrCandleData[i - 1].m_fClose && m_arrCandleData[i - 1].m_fClose == m_arrCandleData[i - 2].m_fClose && m_arrCandleData[i - 2].m_fClose < m_arrCandleData[i - 3].m_fClose) break else if (i == nEnd - nDelta) break
            i--
        }
        // For example, closes 98, 95, 97, 94 at nEnd-3..nEnd: at i = nEnd, 94 > 97 fails; at i =
        // nEnd - 1, 97 > 95 < 98 breaks; then 94 < 95 returns true, comparing today's close with
        // the close at i - 1.
        return fMax1 < m_arrCandleData[i - 1].m_fClose
    }

    /**
     * Same backward trough search as calcValley, but over the 5-period average. It still uses
     * today's close and returns true when that close is below m_arrData[i - 1], or below
     * m_arrData[nEnd - 17] if no trough is found. Needs nEnd >= 19.
     */
    private fun calcValleyMA(nEnd: Int): Boolean {
        val fMax1: Float
        val nDelta = 16
        var i: Int
        fMax1 = m_arrCandleData[nEnd].m_fClose
        i = nEnd
        while (i >= nEnd - nDelta) {
            if (m_arrData[i] > m_arrData[i - 1] && m_arrData[i - 1] < m_arrData[i - 2]) break else if (m_arrData[i] > m_arrData[i - 1] && m_arrData[i - 1] == m_arrData[i - 2] && m_arrData[i - 2] < m_arrData[i - 3]) break else if (i == nEnd - nDelta) break
            i--
        }
        return fMax1 < m_arrData[i - 1]
    }

    /**
     * Turns the latest day, week and month colours into two flags each: BLUE sets both, YELLOW
     * sets only the first, and RED or an unset 0 sets neither.
     */
    private fun calculateLeftHexagone() {
        val nSize = m_arrCandleData.size
        val nWeekSize = m_arrWeekCandleData.size
        val nMonthSize = m_arrMonthCandleData.size

        // DAY
        if (m_arrColor[nSize - 1] == COLOR_BLUE) {
            m_nLongArea1 = 1
            m_nLongArea2 = 1
        } else if (m_arrColor[nSize - 1] == COLOR_YELLOW) {
            m_nLongArea1 = 1
            m_nLongArea2 = 0
        } else {
            m_nLongArea1 = 0
            m_nLongArea2 = 0
        }

        // WEEK
        if (m_arrWeekColor[nWeekSize - 1] == COLOR_BLUE) {
            m_nLongArea3 = 1
            m_nLongArea4 = 1
        } else if (m_arrWeekColor[nWeekSize - 1] == COLOR_YELLOW) {
            m_nLongArea3 = 1
            m_nLongArea4 = 0
        } else {
            m_nLongArea3 = 0
            m_nLongArea4 = 0
        }

        // MONTH
        if (m_arrMonthColor[nMonthSize - 1] == COLOR_BLUE) {
            m_nLongArea5 = 1
            m_nLongArea6 = 1
        } else if (m_arrMonthColor[nMonthSize - 1] == COLOR_YELLOW) {
            m_nLongArea5 = 1
            m_nLongArea6 = 0
        } else {
            m_nLongArea5 = 0
            m_nLongArea6 = 0
        }
    }

    /**
     * Tests the conditions in order and returns the number of the first that holds, or 0.
     * Reordering the branches changes the stage, since later tests are skipped after a match.
     */
    private fun calculateRightHexagon(nDay: Int): Int {
        val c1 = m_arrCandleData[nDay].m_fClose
        val c2 = m_arrCandleData[nDay - 1].m_fOpen
        val c3 = m_arrCandleData[nDay - 1].m_fClose
        var nReturn = 0
        // && binds tighter than ||. This reads: a yellow day, or m_fDiffPer at most -7.0, or
        // (yesterday's body passes calcCandleHeight and today's close is below both yesterday's
        // open and close).
        if (m_arrColor[nDay] == COLOR_YELLOW || m_fDiffPer <= -7.0 || calcCandleHeight(nDay - 1) && c1 < c2 && c1 < c3) {
            nReturn = 1
        } else if (m_arrColor[nDay] == COLOR_BLUE && calcValley(nDay)) {
            // Reached for a blue day whose close is below the close at the most recent trough
            // found by calcValley.
            nReturn = 2
        } else if (m_arrColor[nDay] == COLOR_BLUE && m_arrData[nDay] < m_arrData[nDay - 1] && c1 < m_arrData[nDay]) {
            // Reached for a blue day whose 5-period average fell and whose close is under it.
            nReturn = 3
        } else if (calcDoublePeak(nDay) && c1 < m_arrData[nDay]) {
            // Reached when calcDoublePeak holds and the close is under the 5-period average.
            nReturn = 4
        } else if (m_arrData20[nDay] < m_arrData20[nDay - 1] && c1 < m_arrData20[nDay]) {
            // Reached when the 20-period average fell and the close is under it.
            nReturn = 5
        } else if (calcValleyMA(nDay) && m_arrData20[nDay] < m_arrData20[nDay - 1] || c1 <= m_fLower) {
            // The condition reads (calcValleyMA && 20-period average falling) || close <=
            // m_fLower, so touching m_fLower alone gives stage 6.
            nReturn = 6
        }
        return nReturn
    }

    /**
     * String?.equals returns false for a null value, so a missing host, session or setting selects
     * the portrait layout.
     */
    private fun checkLandScape(): Boolean {
        val session = AppContainer.billing.host()?.session()
        val chartViewGbn = session?.value("CHART_VIEW_GBN")
        return chartViewGbn.equals("L")
    }

    /**
     * Classifies only the last candle (m_nCandleCount - 1). The flags are passed in reverse, so
     * stage n fills the first n triangles in drawing order, from the top-left one round by the
     * left, the bottom and the right; stage 6 fills all six.
     */
    private fun drawDayHexagone(canvas: Canvas) {
        m_nCurrentHexStat = calculateRightHexagon(m_nCandleCount - 1)
        m_nPreHexCnt = 0
        // Must follow the assignment above, because it reads m_nCurrentHexStat.
        calculateRightHexagon()

        if(m_bIsLandScape) {
            canvas.drawText("장기", HEXAGON_TEXT1_LAND_X, HEXAGON_TEXT_Y_LAND, m_paintText)
            canvas.drawText("단기", HEXAGON_TEXT2_LAND_X, HEXAGON_TEXT_Y_LAND, m_paintText)
            drawHexagonePath(canvas, RIGHT_HEXAGON_X_LAND, HEXAGON_Y, m_nArea6, m_nArea5, m_nArea4, m_nArea3, m_nArea2, m_nArea1)
        } else {
            canvas.drawText("장기", HEXAGON_TEXT1_X, HEXAGON_TEXT_Y, m_paintText)
            canvas.drawText("단기", HEXAGON_TEXT2_X, HEXAGON_TEXT_Y, m_paintText)
            drawHexagonePath(canvas, RIGHT_HEXAGON_X, HEXAGON_Y, m_nArea6, m_nArea5, m_nArea4, m_nArea3, m_nArea2, m_nArea1)
        }

    }

    /**
     * Splits a pointy-topped hexagon into six triangles, A to F, which all share pointBR at the
     * centre. pointBL is the same point as point1B.
     */
    private fun drawHexagonePath(canvas: Canvas, startX: Float, startY: Float, area1: Int, area2: Int, area3: Int, area4: Int, area5: Int, area6: Int) {
        var pointA = Point(startX + HEXAGON_WIDTH, startY)

        var point1B = Point(startX + 0, startY + HEXAGON_HEIGHT1)

        var pointBR = Point(startX + HEXAGON_WIDTH, startY + HEXAGON_HEIGHT2)
        var pointBL = Point(startX + 0, startY + HEXAGON_HEIGHT1)

        var point1C = Point(startX + 0, startY + HEXAGON_HEIGHT3)
        var point2C = Point(startX + HEXAGON_WIDTH, startY + HEXAGON_HEIGHT4)

        var pointD = Point(startX + HEXAGON_WIDTH_DOUBLE, startY + HEXAGON_HEIGHT3)
        var pointE = Point(startX + HEXAGON_WIDTH_DOUBLE, startY + HEXAGON_HEIGHT1)
        var path = Path()

        canvas.drawARGB(0, 0, 0, 0)

        path.moveTo(pointA.m_x, pointA.m_y)
        path.lineTo(point1B.m_x, point1B.m_y)
        path.lineTo(pointBR.m_x, pointBR.m_y)
        // m_paint is reset after every triangle, so each fill uses default Paint settings plus the
        // colour set here.
        m_paint.color = (if(area1 == 1) Color.BLUE else Color.WHITE)
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(pointBR.m_x, pointBR.m_y)
        path.lineTo(pointBL.m_x, pointBL.m_y)
        path.lineTo(point1C.m_x, point1C.m_y)
        m_paint.color = (if(area2 == 1) Color.BLUE else Color.WHITE)
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(pointBR.m_x, pointBR.m_y)
        path.lineTo(point1C.m_x, point1C.m_y)
        path.lineTo(point2C.m_x, point2C.m_y)
        m_paint.color = (if(area3 == 1) Color.BLUE else Color.WHITE)
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(pointBR.m_x, pointBR.m_y)
        path.lineTo(point2C.m_x, point2C.m_y)
        path.lineTo(pointD.m_x, pointD.m_y)
        m_paint.color = (if(area4 == 1) Color.BLUE else Color.WHITE)
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(pointBR.m_x, pointBR.m_y)
        path.lineTo(pointD.m_x, pointD.m_y)
        path.lineTo(pointE.m_x, pointE.m_y)
        m_paint.color = (if(area5 == 1) Color.BLUE else Color.WHITE)
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(pointBR.m_x, pointBR.m_y)
        path.lineTo(pointE.m_x, pointE.m_y)
        path.lineTo(pointA.m_x, pointA.m_y)
        m_paint.color = (if(area6 == 1) Color.BLUE else Color.WHITE)
        canvas.drawPath(path, m_paint)
        path.close()
        m_paint.reset()

        // The outline pass draws each outer edge black, and each spoke to pointBR white next to a
        // blue triangle or black next to a white one. Both neighbouring sections draw every spoke,
        // and the later one in A..F order sets its final colour; for example, A blue and B white
        // leave the point1B spoke black.
        val m_paintWhite = Paint()
        m_paintWhite.color = Color.WHITE

        //A
        canvas.drawLine(pointA.m_x, pointA.m_y, point1B.m_x, point1B.m_y, m_paintOutLine)
        if(area1 == 1) {
            canvas.drawLine(point1B.m_x, point1B.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
            canvas.drawLine(pointA.m_x, pointA.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
        }
        else {
            canvas.drawLine(point1B.m_x, point1B.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
            canvas.drawLine(pointA.m_x, pointA.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
        }

        //B
        canvas.drawLine(point1B.m_x, point1B.m_y, point1C.m_x, point1C.m_y, m_paintOutLine)
        if(area2 == 1) {
            canvas.drawLine(point1B.m_x, point1B.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
            canvas.drawLine(point1C.m_x, point1C.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
        }
        else {
            canvas.drawLine(point1B.m_x, point1B.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
            canvas.drawLine(point1C.m_x, point1C.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
        }

        //C
        canvas.drawLine(point1C.m_x, point1C.m_y, point2C.m_x, point2C.m_y, m_paintOutLine)
        if(area3 == 1) {
            canvas.drawLine(point1C.m_x, point1C.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
            canvas.drawLine(point2C.m_x, point2C.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
        }
        else {
            canvas.drawLine(point1C.m_x, point1C.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
            canvas.drawLine(point2C.m_x, point2C.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
        }

        //D
        canvas.drawLine(pointD.m_x, pointD.m_y, point2C.m_x, point2C.m_y, m_paintOutLine)
        if(area4 == 1) {
            canvas.drawLine(pointBR.m_x, pointBR.m_y, point2C.m_x, point2C.m_y, m_paintWhite)
            canvas.drawLine(pointBR.m_x, pointBR.m_y, pointD.m_x, pointD.m_y, m_paintWhite)
        }
        else {
            canvas.drawLine(pointBR.m_x, pointBR.m_y, point2C.m_x, point2C.m_y, m_paintOutLine)
            canvas.drawLine(pointBR.m_x, pointBR.m_y, pointD.m_x, pointD.m_y, m_paintOutLine)
        }

        //E
        canvas.drawLine(pointD.m_x, pointD.m_y, pointE.m_x, pointE.m_y, m_paintOutLine)
        if(area5 == 1) {
            canvas.drawLine(pointBR.m_x, pointBR.m_y, pointD.m_x, pointD.m_y, m_paintWhite)
            canvas.drawLine(pointE.m_x, pointE.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
        }
        else {
            canvas.drawLine(pointBR.m_x, pointBR.m_y, pointD.m_x, pointD.m_y, m_paintOutLine)
            canvas.drawLine(pointE.m_x, pointE.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
        }

        //F
        canvas.drawLine(pointE.m_x, pointE.m_y, pointA.m_x, pointA.m_y, m_paintOutLine)
        if(area6 == 1) {
            canvas.drawLine(pointE.m_x, pointE.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
            canvas.drawLine(pointA.m_x, pointA.m_y, pointBR.m_x, pointBR.m_y, m_paintWhite)
        }
        else {
            canvas.drawLine(pointE.m_x, pointE.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
            canvas.drawLine(pointA.m_x, pointA.m_y, pointBR.m_x, pointBR.m_y, m_paintOutLine)
        }
    }

    /**
     * Same drawing with the long-term flags reversed: month fills A and B, week fills C and D, day
     * fills E and F. A YELLOW timeframe fills only its second triangle (B, D or F).
     */
    private fun drawLongHexagon(canvas: Canvas) {
        calculateLeftHexagone()
        if(m_bIsLandScape)
            drawHexagonePath(canvas, HEXAGON_X_LAND, HEXAGON_Y, m_nLongArea6, m_nLongArea5, m_nLongArea4, m_nLongArea3, m_nLongArea2, m_nLongArea1)
        else
            drawHexagonePath(canvas, HEXAGON_X, HEXAGON_Y, m_nLongArea6, m_nLongArea5, m_nLongArea4, m_nLongArea3, m_nLongArea2, m_nLongArea1)
    }

    // 월초를 판별하는 함수
    private fun getMonthBeginningData(date: ArrayList<Int>, datas: Array<CandleData>) {
        // The loop stops one short of the end because it reads i + 1. An index is added when the
        // first six date characters change; for example, keys P, P, Q, Q, R add 2 and 4.
        val size = datas.size - 1
        for (i in 0 until size) {
            if(datas[i].m_strDate.isNotEmpty()) {
                // 비교
                val s1 = datas[i].m_strDate.substring(0,6)
                val s2 = datas[i+1].m_strDate.substring(0,6)

                // 다르면 월시작
                if(s1 != s2) date.add(i+1)
            }
        }
    }

    /**
     * Runs on every draw: it re-colours all three timeframes, refreshes the orientation, then
     * draws only the stage hexagon.
     */
    override fun DrawGraph(canvas: Canvas) {
        val nDayEIndex: Int = m_region.baseEIndex
        val nDaySIndex: Int = m_region.baseSIndex

        // m_arrData is lateinit, so calculate() must have run first. It is empty whenever the
        // period is not 361.
        if (m_arrData.isEmpty()) return
        if (nDayEIndex - nDaySIndex <= 0) return

        // day,주 데이터는 있지만 월 데이터가 없을때 등..
        if (m_nRealTimePeriod != 361) return
        // The candle arrays are tested before their colour and average arrays. calculate() does
        // not assign those lateinit fields when the candles were empty, and reading them
        // unassigned would throw.
        if(m_arrWeekCandleData.isEmpty()) return
        if(m_arrMonthCandleData.isEmpty()) return
        if(m_arrWeekColor.isEmpty()) return
        if(m_arrMonthColor.isEmpty()) return
        if(m_weekArrData.isEmpty()) return
        if(m_weekArrData2.isEmpty()) return
        if(m_monthArrData.isEmpty()) return
        if(m_monthArrData2.isEmpty()) return

        setDayData()
        setWeekData()
        setMonthData()
        m_bIsLandScape = checkLandScape()

        drawDayHexagone(canvas)
    }

    /**
     * Averages and colour arrays are built only for period 361. Otherwise m_arrData becomes empty,
     * which makes DrawGraph and calculateMaxMin return early.
     */
    override fun calculate() {
        if (m_nRealTimePeriod != 361) {
            m_arrData = FloatArray(0)
        } else {
            m_arrData = Calculator.moveAverage(m_arrCandleData, 5)
            m_arrData2 = Calculator.moveAverage(m_arrCandleData, 4)
            m_arrData20 = Calculator.moveAverage(m_arrCandleData, 20)

            // Returning here leaves the week, month and m_arrColor fields not reassigned. The
            // check order in DrawGraph depends on this.
            if(m_arrWeekCandleData.isEmpty()) return
            m_arrWeekColor = IntArray(m_arrWeekCandleData.size)
            m_weekArrData = Calculator.moveAverage(m_arrWeekCandleData, 4)
            m_weekArrData2 = Calculator.moveAverage(m_arrWeekCandleData, 3)

            if(m_arrMonthCandleData.isEmpty()) return
            m_arrMonthColor = IntArray(m_arrMonthCandleData.size)
            m_monthArrData = Calculator.moveAverage(m_arrMonthCandleData, 6)
            m_monthArrData2 = Calculator.moveAverage(m_arrMonthCandleData, 5)
        }
        if(m_arrData.isEmpty()) return

        // m_arrColor matches m_arrData in size, and setDayData indexes both by daily candle index.
        m_arrColor = IntArray(m_arrData.size)
    }

    /**
     * Finds the range of the 5-period average over [baseSIndex, baseEIndex), skipping entries
     * equal to -1.0E9f. With no data, or no counted entry, both bounds become -1.0E9.
     */
    override fun calculateMaxMin() {
        val region = m_region
        val nEnd = region.baseEIndex
        var nStart = region.baseSIndex
        if (m_arrData.isEmpty()) {
            m_dMax = -1.0E9
            m_dMin = m_dMax
            return
        }
        m_dMin = 9.99999999E8
        m_dMax = -9.99999999E8
        while (nStart < nEnd) {
            if (m_arrData.isEmpty()) return
            if (m_arrData[nStart] != -1.0E9f) {
                m_dMax = Math.max(m_arrData[nStart].toDouble(), m_dMax)
                m_dMin = Math.min(m_arrData[nStart].toDouble(), m_dMin)
            }
            nStart++
        }
        if (m_dMin == 9.99999999E8 || m_dMax == -9.99999999E8) {
            m_dMax = -1.0E9
            m_dMin = m_dMax
        }
    }

    override fun getIndicatorId(): String {
        return "50"
    }

    override fun getIndicatorName(): String {
        return "육각형"
    }

    override fun getPaint(): Paint {
        return m_paintLine
    }

    /**
     * Colours each daily candle month by month from that month's first candle, whose close is
     * fCenter and whose open is fCompare. Within a month, only the averages at j change the
     * result.
     */
    fun setDayData() {
        var nTempStart = m_nIndex_Day - 1
        var nTempEnd = 0
        var fCompare = 0f
        var fCenter = 0f
        var nColor = COLOR_YELLOW
        var nStartIndex = 0
        var nEndIndex = 0
        val nDate = ArrayList<Int>()

        // With no month change found, m_arrColor keeps what it held, which is all 0 right after
        // calculate().
        getMonthBeginningData(nDate, m_arrCandleData)
        if (nDate.isEmpty()) return

        // The bounds become [0, starts..., size], so each neighbouring pair is one month's
        // half-open range. For example, starts 20 and 41 in 60 candles give [0, 20, 41, 60].
        if (nDate[0] != 0) nDate.add(0, 0)
        if (nDate[nDate.size - 1] != m_arrCandleData.size) nDate.add(m_arrCandleData.size)

        for (i in nDate.indices) {
            if (i + 1 >= nDate.size) break
            // A month ending before index 5 is skipped, and colouring again starts at 4. For
            // example, bounds [0, 3, 25] colour indices 4 to 24 from candle 3, leaving 0 to 3 at
            // 0.
            if (nDate[i + 1] < m_nIndex_Day) nTempStart = m_nIndex_Day - 1 else {
                nStartIndex = i
                nEndIndex = i + 1
                fCenter = m_arrCandleData[nDate[nStartIndex]].m_fClose
                nTempEnd = nDate[nEndIndex]
                for (j in nTempStart until nTempEnd) {
                    fCompare = m_arrCandleData[nDate[nStartIndex]].m_fOpen
                    // Open above close gives RED when the open is above the 5-period average or
                    // the 4-period average rose, else YELLOW. Open below close gives BLUE when the
                    // open is below the 5-period average, else YELLOW when the 4-period average
                    // rose, else BLUE. Equal gives YELLOW.
                    if (fCompare > fCenter) {
                        nColor =
                            if (fCompare > m_arrData[j]) COLOR_RED else if (m_arrData2[j] > m_arrData2[j - 1]) COLOR_RED else COLOR_YELLOW
                    } else if (fCompare < fCenter) {
                        nColor =
                            if (fCompare < m_arrData[j]) COLOR_BLUE else if (m_arrData2[j] > m_arrData2[j - 1]) COLOR_YELLOW else COLOR_BLUE
                    } else nColor = COLOR_YELLOW
                    m_arrColor[j] = nColor
                }
                // Each later month starts exactly at its own first index.
                nTempStart = nDate[nEndIndex]
            }
        }
    }

    /**
     * Colours monthly candles from index 6, the first index for which the reads back to i - 3 stay
     * in range. Indices 0 to 5 stay 0.
     */
    fun setMonthData() {
        val nSize = m_arrMonthCandleData.size
        var nColor = 0
        for (i in 6 until nSize) {
            // A rising 6-period average gives RED or YELLOW, a falling one BLUE or YELLOW, and a
            // flat one YELLOW. In the rising case, a close at or below the 5-period average gives
            // YELLOW.
            nColor = if (m_monthArrData[i] > m_monthArrData[i - 1]) {
                if (m_arrMonthCandleData[i].m_fClose > m_monthArrData2[i]) {
                    // Close is above the 5-period average here. A close below the 6-period
                    // average with a matching pattern gives YELLOW, otherwise RED.
                    if (m_arrMonthCandleData[i].m_fClose < m_monthArrData[i] && m_monthArrData2[i - 2] < m_monthArrData2[i - 1]
                        && m_monthArrData2[i - 1] > m_monthArrData2[i]
                    ) COLOR_YELLOW else if (m_arrMonthCandleData[i].m_fClose < m_monthArrData[i] && m_monthArrData2[i - 3] < m_monthArrData2[i - 2] && m_monthArrData2[i - 2] == m_monthArrData2[i - 1] && m_monthArrData2[i - 1] > m_monthArrData2[i]) COLOR_YELLOW else if (m_arrMonthCandleData[i].m_fClose < m_monthArrData[i] && m_arrMonthCandleData[i].m_fOpen < m_monthArrData2[i] && m_arrMonthCandleData[i].m_fOpen > m_arrMonthCandleData[i].m_fClose) COLOR_YELLOW else COLOR_RED
                } else COLOR_YELLOW
            } else if (m_monthArrData[i] < m_monthArrData[i - 1]) {
                // Mirror case: a close at or above the 5-period average gives YELLOW. Below it, a
                // one-bar or flat-bottomed trough in the 5-period average, with the close above
                // the 6-period one, gives YELLOW; otherwise the result is BLUE.
                if (m_arrMonthCandleData[i].m_fClose < m_monthArrData2[i]) {
                    if (m_arrMonthCandleData[i].m_fClose > m_monthArrData[i] && m_monthArrData2[i - 2] > m_monthArrData2[i - 1] && m_monthArrData2[i - 1] < m_monthArrData2[i]) COLOR_YELLOW else if (m_arrMonthCandleData[i].m_fClose > m_monthArrData[i] && m_monthArrData2[i - 3] > m_monthArrData2[i - 2] && m_monthArrData2[i - 2] == m_monthArrData2[i - 1] && m_monthArrData2[i - 1] < m_monthArrData2[i]) COLOR_YELLOW else if (m_arrMonthCandleData[i].m_fClose > m_monthArrData[i] && m_arrMonthCandleData[i].m_fOpen > m_monthArrData2[i] && m_arrMonthCandleData[i].m_fOpen < m_arrMonthCandleData[i].m_fClose) COLOR_YELLOW else COLOR_BLUE
                } else COLOR_YELLOW
            } else COLOR_YELLOW
            m_arrMonthColor[i] = nColor

            // A BLUE or YELLOW month becomes RED when a bearish month is followed by a bullish one
            // closing above the 6-period average, and the two closes straddle the getExceed value,
            // the previous one below it and the current one above.
            if (m_arrMonthColor[i] == COLOR_BLUE || m_arrMonthColor[i] == COLOR_YELLOW) { // BLUE, YELLOW색일때
                // 월봉 돌파가 필요하다
                if (m_arrMonthCandleData[i - 1].m_fClose < m_arrMonthCandleData[i - 1].m_fOpen && m_arrMonthCandleData[i].m_fClose > m_arrMonthCandleData[i].m_fOpen) {
                    if (m_arrMonthCandleData[i].m_fClose > m_monthArrData[i]) {
                        m_fMonthHighClosePrice = ChartDataUtils.getExceed(m_arrMonthCandleData, i)
                        if (m_arrMonthCandleData[i - 1].m_fClose < m_fMonthHighClosePrice && m_arrMonthCandleData[i].m_fClose > m_fMonthHighClosePrice) {
                            m_arrMonthColor[i] = COLOR_RED
                        }
                    }
                }
            }
        }
    }

    /**
     * Colours weekly candles from index 3 against an open looked up in the monthly candles for the
     * week's date. A close above it gives RED, or YELLOW when the close is under the 4-period
     * average and the 3-period average fell. A close below it gives BLUE, or YELLOW when the close
     * is above the 4-period average and the 3-period average rose. Equal gives YELLOW, and indices
     * 0 to 2 stay 0.
     */
    fun setWeekData() {
        var nColor = 0
        val nSize = m_arrWeekCandleData.size
        for (i in 3 until nSize) {
            val fOpen = ChartDataUtils.getMonthOpen(
                m_arrMonthCandleData,
                m_arrWeekCandleData[i].m_strDate
            )
            nColor = if (m_arrWeekCandleData[i].m_fClose > fOpen) {
                if (m_arrWeekCandleData[i].m_fClose < m_weekArrData[i]) {
                    if (m_weekArrData2[i - 1] > m_weekArrData2[i]) COLOR_YELLOW else COLOR_RED
                } else COLOR_RED
            } else if (m_arrWeekCandleData[i].m_fClose < fOpen) {
                if (m_arrWeekCandleData[i].m_fClose > m_weekArrData[i]) {
                    if (m_weekArrData2[i - 1] < m_weekArrData2[i]) COLOR_YELLOW else COLOR_BLUE
                } else COLOR_BLUE
            } else COLOR_YELLOW
            m_arrWeekColor[i] = nColor

            // Called for every week. A BLUE or YELLOW week turns RED when the value lies between
            // the previous close and this close; for example, previous close 100, value 103 and
            // close 105.
            m_fWeekHighClosePrice = ChartDataUtils.getExceed(m_arrWeekCandleData, i)
            if (m_arrWeekColor[i] == COLOR_BLUE || m_arrWeekColor[i] == COLOR_YELLOW) { // BLUE, YELLOW색일때
                // 주봉 돌파가 필요하다
                if (m_fWeekHighClosePrice > m_arrWeekCandleData[i - 1].m_fClose && m_fWeekHighClosePrice < m_arrWeekCandleData[i].m_fClose) {
                    m_arrWeekColor[i] = COLOR_RED
                }
            }
        }
    }

    /**
     * Stage n sets the last n of m_nArea1..m_nArea6 to 1 and the rest to 0. Any other value leaves
     * the flags from the previous draw.
     */
    private fun calculateRightHexagon() {
        when (m_nCurrentHexStat) {
            0 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 0
                m_nArea4 = 0
                m_nArea5 = 0
                m_nArea6 = 0
            }
            1 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 0
                m_nArea4 = 0
                m_nArea5 = 0
                m_nArea6 = 1
            }
            2 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 0
                m_nArea4 = 0
                m_nArea5 = 1
                m_nArea6 = 1
            }
            3 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 0
                m_nArea4 = 1
                m_nArea5 = 1
                m_nArea6 = 1
            }
            4 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 1
                m_nArea4 = 1
                m_nArea5 = 1
                m_nArea6 = 1
            }
            5 -> {
                m_nArea1 = 0
                m_nArea2 = 1
                m_nArea3 = 1
                m_nArea4 = 1
                m_nArea5 = 1
                m_nArea6 = 1
            }
            6 -> {
                m_nArea1 = 1
                m_nArea2 = 1
                m_nArea3 = 1
                m_nArea4 = 1
                m_nArea5 = 1
                m_nArea6 = 1
            }
        }
    }
}
