/*
 * Places a scaled image above each visible candle whose date matches an entry in the golden-cross
 * list, and draws four horizontal price grid lines with labels plus a tag showing the last close
 * and its percent change. calculateMaxMin sets m_dMin and m_dMax from the lows and highs of
 * non-empty candles in the region's visible index range. DrawGraph and DrawTick both map prices to
 * y through that range, so calculateMaxMin needs to run before either draw call for current
 * values. The region's baseSIndex and baseEIndex bound every loop, and DrawTick restores
 * m_paintTick's color and text size after changing them.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable

import axis.common.AxisImageManager
import axis.common.AxisLayout
import axis.custom.chart.Region
import axis.custom.chart.Util

class IndicatorGoldenCross(region: Region, paintTick: Paint, context: Context) : IndicatorBase(region) {
    /**
     * Marker size in pixels, converted from 20 layout units; DrawGraph overwrites both with the
     * region's candle width once a marker is drawn.
     */
    private var IMG_WIDTH = AxisLayout.sharedLayout().convertToWidth(20F).toInt()
    private var IMG_HEIGHT = AxisLayout.sharedLayout().convertToHeight(20F).toInt()
    var m_paintTick: Paint
    lateinit var m_paintText: Paint
    
    init {
        m_paintTick = paintTick
        // Kept for loading the marker image through the image manager in DrawGraph.
        m_baseContext = context
    }

    override fun calculate() {
        // 계산 없음
    }

    override fun DrawGraph(canvas: Canvas) {
        if (m_arrGoldenCrossData.size == 0)
            return

        val imgManager = AxisImageManager()
        var x: Int
        var y: Double
        var index = 0

        val rectRegion = m_region.rectRegion
        // Number of visible candles; the guard below returns on zero or less, so the x division
        // never divides by zero.
        val rangeCount = m_region.baseEIndex - m_region.baseSIndex
        if (rangeCount <= 0) return

        // 골든 크로스 표시
        for (i in m_region.baseSIndex until m_region.baseEIndex) {
            // Integer arithmetic spreads candles evenly across the width; e.g. left 0, width 600,
            // rangeCount 60 and index 10 give 100, plus half the marker width.
            x = (rectRegion.left + rectRegion.width() * index / rangeCount) + IMG_WIDTH / 2
            
            // 해당 날짜에 골든 크로스가 있는지 확인
            for (j in 0 until m_arrGoldenCrossData.size) {
                // Only entries whose date equals candle i's date get a marker.
                if (m_arrCandleData[i].m_strDate == m_arrGoldenCrossData[j].m_strDate) {
                    // 골든 크로스 위치를 캔들 위에 표시
                    val highPrice = m_arrGoldenCrossData[j].m_strHigh.toInt()
                    // Maps the high price linearly, so m_dMin lands at the bottom and m_dMax at
                    // the bottom minus (height minus legend), then lifts the marker two marker
                    // heights above that point.
                    y = rectRegion.bottom - (rectRegion.height() - m_nLegendHeight).toDouble() *
                            (highPrice - m_dMin) / (m_dMax - m_dMin) - IMG_HEIGHT * 2
                    
                    // Clamps the marker so a high near m_dMax cannot place it above the region.
                    if (y < rectRegion.top) {
                        y = rectRegion.top.toDouble()
                    }
                    
                    // From the first match on, the marker is sized to the candle width, and later
                    // x offsets use this width too.
                    IMG_WIDTH = m_region.bongwidth
                    IMG_HEIGHT = m_region.bongwidth
                    
                    // 골든 크로스 이미지 표시
                    val img = imgManager.getImage(m_baseContext, "images/", "img_g.png") as BitmapDrawable
                    // The bitmap is rescaled for each match and drawn centered on x with its top
                    // at y; several entries with the same date draw several times.
                    canvas.drawBitmap(Bitmap.createScaledBitmap(img.bitmap, IMG_WIDTH, IMG_HEIGHT, true),
                        (x - IMG_WIDTH / 2).toFloat(), y.toFloat(), null)
                }
            }
            index++
        }
    }

    override fun DrawTick(canvas: Canvas) {
        if (m_nRealTimePeriod != 361) {
            m_nRealTimePeriod
        }

        // draw price ticks
        val rectRegion = m_region.rectRegion
        val baseEIndex = m_region.baseEIndex
        // True when the visible range ends at the newest candle; then the tag shows m_fCurrPrice
        // and m_nSign instead of the candle's close and sign.
        val bLast = (baseEIndex == m_arrCandleData.size)
        var fClose: Float
        var nSign: Int
        val fDiffPer: Float

        if (m_arrCandleData.size == 0) return
        // Grid and tag are drawn only when the last visible candle has data.
        if (!m_arrCandleData[baseEIndex - 1].isEmpty) {
            fClose = m_arrCandleData[baseEIndex - 1].m_fClose
            // Sign is 1 when close is above open, 3 when equal and 5 when below; the color switch
            // below turns 1 or 2 red, 3 black, and 4 or 5 blue.
            nSign = if (fClose > m_arrCandleData[baseEIndex - 1].m_fOpen) 1 else {
                if (fClose == m_arrCandleData[baseEIndex - 1].m_fOpen) 3 else 5
            }

            // Percent change from the previous candle's close, e.g. 10500 after 10000 gives 5.0;
            // with no earlier candle it falls back to m_fDiffPer.
            fDiffPer = if (baseEIndex - 2 >= 0) {
                (fClose - m_arrCandleData[baseEIndex - 2].m_fClose) / m_arrCandleData[baseEIndex - 2].m_fClose * 100F
            } else m_fDiffPer
            if (bLast) {
                fClose = m_fCurrPrice
                nSign = m_nSign
            }
            val dif = (m_dMax - m_dMin) / 4

            // Rounding step chosen by the low end of the price range.
            val avgBase = if (m_dMin < 5000) {
                5.0
            } else if (m_dMin < 10000) {
                10.0
            } else if (m_dMin < 50000) {
                50.0
            } else if (m_dMin < 100000) {
                100.0
            } else if (m_dMin < 500000) {
                500.0
            } else {
                1000.0
            }

            // Grid spacing is a quarter of the range rounded to the nearest multiple of the step,
            // and at least one step; e.g. min 12000 and max 14000 give step 50, dif 500,
            // (525/50).toInt() is 10, so spacing 500.
            val avgDiff = if (dif < avgBase) {
                avgBase
            } else if (dif > avgBase) {
                ((dif + avgBase / 2) / avgBase).toInt() * avgBase
            } else {
                dif
            }
            var ypos: Int
            var strTick: String
            // Rounds m_dMin to the nearest step: 12025/50 is 240.5, truncated to 240, times 50
            // gives 12000, so ticks fall at 12500, 13000, 13500 and 14000.
            val avgStart = (((m_dMin + avgBase / 2).toInt() / avgBase).toInt() * avgBase).toInt()

            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = 0x608F8F8F

            for (i in 1 .. 4) {
                ypos = avgStart + avgDiff.toInt() * i
                strTick = Util.FormatCommaDot(ypos.toString() + "")
                ypos = (rectRegion.bottom - (rectRegion.height() - m_nLegendHeight).toDouble() * (ypos - m_dMin) / (m_dMax - m_dMin)).toInt()
                canvas.drawLine(rectRegion.left.toFloat(), ypos.toFloat(), rectRegion.right.toFloat(), ypos.toFloat(), paint)
                canvas.drawText(strTick, (rectRegion.right + 3).toFloat(), (ypos + 5).toFloat(), m_paintTick)
            }

            // 최종 가격 태그 그리기
            val oldSize = m_paintTick.textSize
            val oldColor = m_paintTick.color

            // A negative close is shown by its magnitude; the color comes from nSign instead.
            if (fClose < 0) fClose = kotlin.math.abs(fClose)
            val pos: Int
            val strCur = Util.FormatCommaDot(fClose.toString())
            val strPer = String.format("%.02f", fDiffPer) + "%"

            // From here on fClose holds the tag's y position rather than a price.
            fClose = (rectRegion.bottom - (rectRegion.height() - m_nLegendHeight).toDouble() *
                    (fClose - m_dMin) / (m_dMax - m_dMin)).toInt().toFloat()
            // Tag width is the wider of the two label strings.
            pos = Math.max(Math.ceil(m_paintTick.measureText(strCur).toDouble()).toInt(),
                Math.ceil(m_paintTick.measureText(strPer).toDouble()).toInt())
            val ebase = Math.ceil(m_paintTick.ascent().toDouble()).toInt()
            val ebot = Math.ceil(m_paintTick.descent().toDouble()).toInt()
            when (nSign) {
                1, 2 -> m_paintTick.color = 0xFFFF0000.toInt()
                3 -> m_paintTick.color = 0xFF000000.toInt()
                4, 5 -> m_paintTick.color = 0xFF0000FF.toInt()
            }
            // The box spans the sum of the ascent and descent magnitudes above and below the price
            // line, filled in the sign color.
            canvas.drawRect((rectRegion.right + 3).toFloat(),
                ((fClose.toInt() - (kotlin.math.abs(ebot) + kotlin.math.abs(ebase)))).toFloat(),
                (rectRegion.right + 3 + pos + 2).toFloat(),
                ((fClose.toInt() + kotlin.math.abs(ebot) + kotlin.math.abs(ebase))).toFloat(), m_paintTick)
            m_paintTick.color = 0xFFFFFFFF.toInt()
            // The price sits above the line with its baseline at y minus descent, and the percent
            // sits below it at y minus ascent, since ascent is negative.
            canvas.drawText(strCur, (rectRegion.right + 3).toFloat(), (fClose.toInt() - ebot).toFloat(), m_paintTick)
            canvas.drawText(strPer, (rectRegion.right + 3).toFloat(), (fClose.toInt() - ebase).toFloat(), m_paintTick)
            // m_paintTick is shared with the caller, so its color and size are restored.
            m_paintTick.color = oldColor
            m_paintTick.textSize = oldSize
        }
    }

    override fun calculateMaxMin() {
        val baseEIndex = m_region.baseEIndex
        var baseSIndex = m_region.baseSIndex

        // Sentinels, so the first non-empty candle replaces both values; if every visible candle
        // is empty, they stay unchanged.
        m_dMin = 999999999.0
        m_dMax = -999999999.0
        var i = baseSIndex
        while (i < baseEIndex) {
            if (!m_arrCandleData[i].isEmpty) {
                m_dMin = Math.min(m_arrCandleData[i].m_fLow.toDouble(), m_dMin)
                m_dMax = Math.max(m_arrCandleData[i].m_fHigh.toDouble(), m_dMax)
            }
            i++
        }
    }

    override fun getIndicatorName(): String {
        return " 61"
    }

    override fun getIndicatorId(): String = "61"
}
