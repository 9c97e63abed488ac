package axis.form.customs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import axis.common.AxisColor
import axis.common.AxisEnvironments
import axis.common.AxisLayout
import axis.common.AxisPush
import axis.common.fmProperties.foLayoutProperties
import axis.common.util.axImageManager
import axis.form.objects.grid.AxCustomGridItem
import axis.form.util.ObjectUtils
import java.util.ArrayList
import kotlin.math.abs

/**
 * Grid item that draws one candle bar from price strings. The strings come in through setData or
 * through live pushes. The outer class holds all prices and geometry, and the inner SubView both
 * computes the geometry into those fields and paints from them.
 */
class AxBongChartView(context: Context, prop: foLayoutProperties, rect: Rect): AxCustomGridItem(context, prop, rect)  {

    private val CHART_BACKIMAGE    = "icon_bar.png"

    private val SISE_TYPE_NORMAL   = "0"
    private val SISE_TYPE_SINGLE   = "2"

    /**
     * Field keys passed to AxisPush.getData in pushObject. RTSKEY_SINGLE_CURRENT replaces
     * RTSKEY_CURRENT when m_strSiseType is SISE_TYPE_SINGLE.
     */
    val RTSKEY_CURRENT          = 23;
    val RTSKEY_START            = 29;
    val RTSKEY_HIGH             = 30;
    val RTSKEY_LOW              = 31;
    val RTSKEY_SINGLE_CURRENT   = 723;

    private val EQUAL_COLOR   = AxisColor.getColor(242).toInt()
    private val UP_COLOR      = AxisColor.getColor(245).toInt()
    private val DOWN_COLOR    = AxisColor.getColor(246).toInt()

    private var m_strInitPrice   = ""
    private var m_strHighPrice   = ""
    private var m_strLowPrice    = ""
    private var m_strCurrPrice   = ""
    private var m_strUpper       = ""
    private var m_strLower       = ""
    private var m_strLastPrice   = ""
    private var m_strRTSCode     = ""
    /**
     * Chooses which push key supplies the current price. A value other than "0" or "2" leaves the
     * current price empty, so pushObject returns before changing anything.
     */
    private var m_strSiseType    = SISE_TYPE_NORMAL

    private val m_drawableChart: Drawable = axImageManager.getImage(context, AxisEnvironments.sdHomePath, CHART_BACKIMAGE)
    private var m_paintChartLine: Paint? = null
    private var m_paintStandardLine: Paint? = null

    private var m_rectDraw: Rect?   = null
    private val m_Rect: Rect        = rect
    private val m_prop: foLayoutProperties = prop

    private var m_rectBack: Rect?   = null
    private var m_rectBong: Rect?   = null

    private var m_fWidth   = 0f
    private var m_fHeight  = 0f

    private var m_nStandardLineTop    = 0
    private var m_nStandardLineBottom = 0

    private var m_nPadding     = 0

    private var m_fChartLineTop    = 0f
    private var m_fChartLineBottom = 0f
    private var m_fChartRectTop    = 0f
    private var m_fChartRectBottom = 0f

    /**
     * Fill colour for the body and wick. It stays 0 until setChartData first succeeds, and onDraw
     * copies it into the paint on every draw.
     */
    private var m_nChartColor  = 0

    /**
     * First takes the percent change of fPrice from standardPrice, rounded to two decimals (p). It
     * then multiplies p by 1 + (30 - |p|) * 0.03, which widens small moves: 103 against 100 gives
     * p = 3.0, factor 1.81, result 5.43. At |p| = 30 the factor is 1, so ±30 maps to ±30 on the
     * chart scale. setChartData only calls this with a positive standardPrice.
     */
    private fun getGraphResult(fPrice:Float, standardPrice:Float): Float {
        return (Math.round((fPrice - standardPrice) / standardPrice * 100f * 100f)/100.0).toFloat()*(1+(30.toFloat()-Math.abs(Math.round((fPrice - standardPrice) / standardPrice * 100f * 100f)/100.0).toFloat())*0.03f)
    }

    override fun free() {

    }

    override fun getBackColor(): Long {
        return 0
    }

    override fun getColCount(): Int {
        return 0
    }

    override fun getData(): String? {
        return null
    }

    override fun getGridHeader(): String? {
        return null
    }

    override fun getGridHeaderLength(): Int {
        return 0
    }

    override fun getItemData(row: Int, col: Int): String? {
        return null
    }

    override fun getRect(page: Boolean): Rect? {
        return null
    }

    override fun getRowCount(): Int {
        return 0
    }

    override fun getTextColor(): Long {
        return 0
    }

    override fun getValidRowCount(): Int {
        return 0
    }

    override fun isEnable(): Boolean {
        return false
    }

    override fun isVisible(): Boolean {
        // Visible only when bit value 2 of the layout properties is set.
        return if(m_prop.m_properties and 2L == 2L) true else false
    }

    /**
     * Expects tab-separated fields in the order open, high, low, current, upper, lower, last.
     * Input with fewer than seven fields is ignored entirely, and fields past the seventh are
     * dropped.
     */
    fun lu_setChartData(strChartData:String){
        var ss = strChartData.split("\t")
        if(ss.size > 6){
            m_strInitPrice = ss[0]
            m_strHighPrice = ss[1]
            m_strLowPrice  = ss[2]
            m_strCurrPrice = ss[3]
            m_strUpper     = ss[4]
            m_strLower     = ss[5]
            m_strLastPrice = ss[6]
            m_bongChartView.setChartData()
        }
    }

    fun lu_setRTSCode(strRTSCode:String){
        m_bongChartView.setRTSCode(strRTSCode)
    }

    fun lu_setSiseType(strType:String){
        m_strSiseType = strType
    }

    /**
     * Applies a push only for the code stored by setRTSCode. If any of current, open, high or low
     * is blank, it returns with no field changed. Upper, lower and last keep the values from the
     * last setData, so a push before any setData fails validation and collapses the bar.
     */
    override fun pushObject(strCode: String?, arrayList: ArrayList<AxisPush>?, axisPush: AxisPush?) {
        if(strCode != m_strRTSCode)
            return
        var strCurrPrice:String = ""
        if(m_strSiseType == SISE_TYPE_NORMAL)
            strCurrPrice = axisPush!!.getData(RTSKEY_CURRENT)
        else if(m_strSiseType == SISE_TYPE_SINGLE)
            strCurrPrice = axisPush!!.getData(RTSKEY_SINGLE_CURRENT)
        if(strCurrPrice.isNullOrBlank())
            return
        var strInitPrice = axisPush!!.getData(RTSKEY_START)
        if(strInitPrice.isNullOrBlank())
            return
        var strHighPrice = axisPush.getData(RTSKEY_HIGH)
        if(strHighPrice.isNullOrBlank())
            return
        var strLowPrice = axisPush.getData(RTSKEY_LOW)
        if(strLowPrice.isNullOrBlank())
            return


        m_strInitPrice = strInitPrice!!
        m_strHighPrice = strHighPrice!!
        m_strLowPrice = strLowPrice!!
        m_strCurrPrice = strCurrPrice
        m_bongChartView.setChartData()

    }

    /**
     * Built during outer construction, and SubView.initialize writes the outer paint and geometry
     * fields. Those fields are declared above this line so their initializers run first and do not
     * overwrite what initialize sets.
     */
    private val m_bongChartView 		= SubView(context, prop, rect)

    override fun getView(): View {
        return m_bongChartView
    }

    /**
     * Data is "code,chart": the part before the first comma becomes the push filter code, and the
     * second part goes to lu_setChartData.
     */
    override fun setData(strData: String?, bOut: Boolean) {
        if(strData.equals(""))
            return
        var ss = strData!!.split(",")
        lu_setRTSCode(ss[0])
        lu_setChartData(ss[1])
    }

    override fun setRect(rect: Rect?) {

    }

    /**
     * INVISIBLE rather than GONE, so the view keeps its layout space.
     */
    override fun setVisible(bVisible: Boolean) {
        if(bVisible){
            m_bongChartView.visibility = View.VISIBLE
        }else{
            m_bongChartView.visibility = View.INVISIBLE
        }
    }


    inner class SubView: View {

        constructor(context: Context, prop: foLayoutProperties, rect: Rect) : super(context) {

            // Sizes the view to rect and offsets it by rect's left and top inside a FrameLayout
            // parent.
            val flp = FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT or Gravity.TOP)
            flp.setMargins(rect.left, rect.top, 0, 0)
            layoutParams = flp

            initialize(rect)
        }

        private fun initialize(rect: Rect){

            m_paintChartLine    = Paint()
            m_paintStandardLine = Paint()

            m_paintChartLine?.color = EQUAL_COLOR
            m_paintChartLine?.isAntiAlias = true

            m_paintStandardLine?.color = AxisColor.getColor(242).toInt()
            m_paintStandardLine?.isAntiAlias = true

            m_rectDraw = rect

            m_fWidth  = m_rectDraw!!.width().toFloat()
            m_fHeight = m_rectDraw!!.height().toFloat()

            // The reference band is about two form units tall and centred vertically. Its top edge
            // is the zero level that setChartData measures price offsets from.
            m_nStandardLineTop    = (m_fHeight/2 - AxisLayout.sharedLayout().convertToFormHeight(1f)).toInt()
            m_nStandardLineBottom = (m_fHeight/2 + AxisLayout.sharedLayout().convertToFormHeight(1f)).toInt()

            m_rectBack = Rect(0, 0, m_fWidth.toInt(), m_fHeight.toInt())
            m_rectBong = null

        }

        /**
         * Draw order matters: background image, body rectangle, wick line, then the reference band
         * last so it stays visible over the bar. The body uses the paint before strokeWidth is
         * raised to 5 for the wick, and the width then stays 5 for later draws.
         */
        override fun onDraw(canvas: Canvas) {

            super.onDraw(canvas)

            if(null != m_drawableChart){
                m_drawableChart.setBounds(0, 0, m_fWidth.toInt(), m_fHeight.toInt())
                canvas?.let{m_drawableChart.draw(it)}
            }

            m_paintChartLine?.color = m_nChartColor
            val centerX = m_fWidth  / 2
            canvas?.let{it.drawRect(0f, m_fChartRectTop, m_fWidth, m_fChartRectBottom, m_paintChartLine!!)}
            m_paintChartLine?.strokeWidth = 5.0f
            canvas?.let{it.drawLine(centerX, m_fChartLineTop, centerX, m_fChartLineBottom, m_paintChartLine!!)}
            canvas?.let{it.drawRect(0f, m_nStandardLineTop.toFloat(), m_fWidth, m_nStandardLineBottom.toFloat(), m_paintStandardLine!!)}
        }

        fun setRTSCode(strRTSCode:String){
            m_strRTSCode = strRTSCode
        }

        /**
         * Maps each price's getGraphResult value g, taken against the last price, to y = band top
         * - (height / 2) / 30 * g. Either branch of each expression reduces to this, since the
         * negative case adds (height / 2) / 30 * |g|. For example, a height of 100 with band top
         * 49 and g = 5.43 gives 49 - 9.05 = 39.95. Any failure, whether an explicit throw or an
         * exception from parsing, collapses body and wick to the vertical middle.
         */
        fun setChartData(){

            try {

                val fInitPrice = ObjectUtils.parseAbsFloat(m_strInitPrice)
                val fHighPrice = ObjectUtils.parseAbsFloat(m_strHighPrice)
                val fLowPrice  = ObjectUtils.parseAbsFloat(m_strLowPrice)
                val fCurrPrice = ObjectUtils.parseAbsFloat(m_strCurrPrice)

                val fUpper = ObjectUtils.parseAbsFloat(m_strUpper)
                val fLower = ObjectUtils.parseAbsFloat(m_strLower)

                val fLastPrice = ObjectUtils.parseAbsFloat(m_strLastPrice)

                // All seven values must be positive. Upper and lower are only checked here and do
                // not affect the geometry.
                if(fInitPrice <= 0 || fHighPrice <= 0 || fLowPrice <= 0 || fCurrPrice <= 0 ||
                    fUpper     <= 0 || fLower     <= 0 || fLastPrice <= 0)
                    throw Exception()

                if(fHighPrice < fLowPrice)
                    throw Exception()

                // Open above current draws in DOWN_COLOR, and an equal open and current counts as
                // up.
                if(fInitPrice > fCurrPrice)
                    m_nChartColor = DOWN_COLOR
                else
                    m_nChartColor = UP_COLOR

                val fPrice0 = getGraphResult(fCurrPrice, fLastPrice)
                val fPrice1 = getGraphResult(fInitPrice, fLastPrice)
                val fPrice2 = getGraphResult(fHighPrice, fLastPrice)
                val fPrice3 = getGraphResult(fLowPrice , fLastPrice)

                val fSize = m_fHeight/2

                // Body ends are truncated to whole pixels, while the wick ends below keep
                // fractions.
                var nY0 = (if(fPrice0 >= 0) m_nStandardLineTop - (fSize / 30f* fPrice0).toFloat() else (m_nStandardLineTop + (fSize / 30f)* abs(fPrice0).toFloat())).toInt()
                var nY1 = (if(fPrice1 >= 0) m_nStandardLineTop - (fSize / 30f* fPrice1).toFloat() else (m_nStandardLineTop + (fSize / 30f)* abs(fPrice1).toFloat())).toInt()

                m_fChartLineBottom = if(fPrice3 >= 0) m_nStandardLineTop - (fSize / 30f* fPrice3).toFloat() else (m_nStandardLineTop + (fSize / 30f)* abs(fPrice3).toFloat())
                m_fChartLineTop    = if(fPrice2 >= 0) m_nStandardLineTop - (fSize / 30f* fPrice2).toFloat() else (m_nStandardLineTop + (fSize / 30f)* abs(fPrice2).toFloat())

                // Open may sit above or below current, so the smaller y becomes the body top.
                val strMin = if(nY0 > nY1) nY1 else nY0
                val strMax = if(nY0 > nY1) nY0 else nY1

                m_fChartRectTop    = strMin.toFloat()
                m_fChartRectBottom = strMax.toFloat()

            } catch (e: Exception) {

                m_fChartRectTop    = m_fHeight/2
                m_fChartRectBottom = m_fHeight/2

                m_fChartLineTop    = m_fHeight/2
                m_fChartLineBottom = m_fHeight/2

                m_paintChartLine?.color = EQUAL_COLOR

            }

            // postInvalidate schedules the redraw and can be called from any thread.
            postInvalidate()
        }
    }
}
