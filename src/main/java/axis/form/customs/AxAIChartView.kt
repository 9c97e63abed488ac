/*
 * Shows a candle chart inside an AxisForm: a ChartView sits in a FrameLayout placed at the form's
 * rect, and the class asks for candle data, parses the replies and feeds candles and live ticks to
 * the view. Requests leave through OnObjectEvent in requestTR, and replies arrive in setData and
 * are posted to m_pHandler, whose handleMessage runs dispatchTR or the block and major parsers on
 * the handler's looper. m_ntrGbn and m_strCode are set by lu_requestTR, lu_requestFutureTR or
 * lu_requestAbroadTR, and they pick the request number, the reply parser and the tick volume
 * field. requestTR ignores an empty code, so one of those three must run before anything loads.
 * Paging state (next and page keys, chart_bPrev, m_bNextSendTR) is shared by requestTR, the
 * parsers and the scroll listener, and live pushes are staged in fields by pushObject and applied
 * by dispatchRTSData. The lu_ methods serve the form's buttons, and several of them rebuild the
 * view and ask for the first page again.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.config.storage.AppPrefs
import app.cyvero.config.AppContainer
import app.stock.cache.OrderPacket
import app.stock.cache.TextFormat
import axis.common.AxisEvents
import axis.common.AxisPush
import axis.common.fmProperties
import axis.custom.chart.CandleData
import axis.custom.chart.ChartEventDelivery
import axis.custom.chart.ChartKind
import axis.custom.chart.ChartView
import axis.custom.chart.data.ChartSaveKey
import axis.custom.chart.data.ChartTRData
import axis.custom.header.gridHIn
import axis.custom.header.gridHOut
import axis.form.define.AxisForm
import axis.form.util.ObjectUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import kotlin.math.abs

/**
 * Acts as its own Handler.Callback. The Handler built in init takes this class as its callback and
 * uses the constructing thread's Looper, so handleMessage runs on that thread, and that thread
 * must have a Looper.
 */
open class AxAIChartView(
  context: Context,
  prop: fmProperties.foLayoutProperties,
  rect: Rect,
) : AxisForm(context, prop, rect),
    Handler.Callback {
  private val m_pContext: Context
  private val m_RectDraw: Rect
  private val m_pSubView: FrameLayout
  /**
   * Bound to the constructing thread's looper. setData, pushObject and the setSend*Candles methods
   * post to it, so parsing and chart calls all happen on that one thread.
   */
  private var m_pHandler: Handler
  private var m_ChartAll: ChartView? = null
  /**
   * Reply keys. requestTR puts one in slot 1 of the event, and it comes back as ntrKey in setData.
   * TRKEY_CHART marks the displayed period, the day, week, month and minute keys mark side
   * requests, and BLOCK and MAJOR mark the extra per-row requests.
   */
  private val TRKEY_CHART: Int = 1
  private val TRKEY_CHART_DAY: Int = 17
  private val TRKEY_CHART_WEEK: Int = 18
  private val TRKEY_CHART_MONTH: Int = 19
  private val TRKEY_CHART_BLOCK: Int = 20
  private val TRKEY_CHART_MAJOR: Int = 21
  private val TRKEY_CHART_MINUTE: Int = 257
  /**
   * Request codes placed in slot 2 of the event: TR_CHART for every candle request, the other two
   * for the block and major row requests.
   */
  private val TR_CHART: String = "PIBOMGOP"
  private val TR_BLOCK: String = "PISBGPMS"
  private val TR_MAJOR: String = "PISBGMJR"
  private val TAG: String = javaClass.name
  /**
   * Message what values for m_pHandler. TRKEY_CHART_BLOCK and TRKEY_CHART_MAJOR are also used
   * directly as what values and do not overlap these.
   */
  private val HANDLER_KEY_TR_SEND: Int = 100
  private val HANDLER_KEY_TR_RECEIVE: Int = 200
  private val HANDLER_KEY_RTS_RECEIVE: Int = 300
  private val HANDLER_KEY_SEND_DAY_CANDLES: Int = 400
  private val HANDLER_KEY_SEND_WEEK_CANDLES: Int = 500
  private val HANDLER_KEY_SEND_MONTH_CANDLES: Int = 600
  private val HANDLER_KEY_SEND_MINUTE_CANDLES: Int = 700
  /**
   * Set by the setSend*Candles methods. setDispatchChartFutureData and setDispatchAbroadChartData
   * clear the matching flag when its side reply arrives, and resetChartCandles clears the day,
   * week and month flags.
   */
  private var m_bSendWeekCandles = false
  private var m_bSendMonthCandles = false
  private var m_bSendDayCandles = false
  private var m_bSendMinuteCandles = false
  private var m_bVisible: Boolean = true
  private var m_bSendTR: Boolean = true
  /**
   * The code that live pushes must match. dispatchTR sets it from the reply's first field and
   * falls back to m_strCode.
   */
  private var m_strRtsCode: String = ""
  private var m_strCodeName: String = ""
  private var m_strCode: String = ""
  private var m_strPrice: String = ""
  private var m_strDiff: String = ""
  private var m_strDiffPer: String = ""
  private var m_strUpper: String = ""
  private var m_strLower: String = ""
  private var m_strImgSign: String = ""
  /**
   * Paging keys taken from the main reply's header and sent back with the next-page request.
   * refreshChart and resetChart empty them.
   */
  private var m_strPageKey: String = ""
  private var m_strNextKey: String = ""
  /**
   * Staging fields between pushObject, which fills them, and dispatchRTSData, which reads them on
   * the handler thread.
   */
  private var m_strRtsTime: String = ""
  private var m_strRtsCurr: String = ""
  private var m_strRtsDiffPer: String = ""
  private var m_strRtsVolume: String = ""
  private var m_strRtsCVolume: String = ""
  /**
   * Save-area keys from the last block and major replies. They are sent back when the next rows
   * are requested.
   */
  private var m_strBlockNextKey: String = ""
  private var m_strMajorNextKey: String = ""
  /**
   * Period of the displayed chart. 0, 1 and 2 are day, week and month, as handleMessage's side
   * requests show. The 1xx and 2xx values listed in requestTR and 190 switch the view into minute
   * mode.
   */
  private var m_nChartPeriod: Int = 0
  /**
   * True while a next-page request is in flight, and the main reply clears it. m_bNextSendTREnd is
   * set from the reply header, and the scroll listener asks for more only while both are false.
   */
  private var m_bNextSendTR: Boolean = false
  private var m_bNextSendTREnd: Boolean = false
  /**
   * Gate for live ticks. pushObject sets it when it stages a push, and dispatchRTSData clears it
   * after applying the push, so pushes that arrive in between are dropped.
   */
  private var m_bRtsReceive: Boolean = false
  /**
   * True when the last candle request carried a next key. Its reply then holds older candles,
   * which the receiveBefore* calls prepend.
   */
  private var chart_bPrev: Boolean = false
  /**
   * 0, 1 or 2, set by lu_requestTR, lu_requestFutureTR and lu_requestAbroadTR respectively.
   */
  private var m_ntrGbn: Int = 0
  /**
   * Period of the last request sent. It differs from m_nChartPeriod for side requests.
   */
  private var m_nSendTrPeriod: Int = 0
  private lateinit var m_pGridHOut: gridHOut
  private lateinit var m_pGridHIn: gridHIn
  /**
   * Main-chart candles from the last TRKEY_CHART reply. setDispatchMajorData writes into this
   * array by row index.
   */
  private lateinit var m_candleData: Array<CandleData>
  /**
   * False after lu_requestTR and true after the future and abroad requests. It reaches the view
   * through changeChart and initMainBoundsWithMaCount.
   */
  private var m_bJisu: Boolean = false

  /**
   * The sub view must exist before setProperties colors it and initializeChart adds the chart to
   * it. Its margins place it at rect.left and rect.top.
   */
  init {
    m_pContext = context
    m_RectDraw = rect
    m_pSubView = FrameLayout(context)
    val params = FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT or Gravity.TOP)
    params.topMargin = rect.top
    params.leftMargin = rect.left
    m_pSubView.setLayoutParams(params)
    m_pHandler = Handler(this)
    setProperties(prop)

    initializeChart()
  }

  /**
   * nSize is an end index, not a length: the copy holds array[nStart] up to array[nSize - 1], so
   * allocMemCopy(buf, 103, buf.size) on a 200-byte buffer gives 97 bytes. An end past the array
   * throws ArrayIndexOutOfBoundsException, and a start past the end throws
   * NegativeArraySizeException. The block and major parsers catch both.
   */
  private fun allocMemCopy(array: ByteArray, nStart: Int, nSize: Int): ByteArray {
    val length: Int = nSize - nStart
    val mem = ByteArray(length)
    run {
      var i = 0
      var j = nStart
      while (j < nSize) {
        mem[i] = array[j]
        i++
        j++
      }
    }
    return mem
  }

  private fun changeChart() {
    m_ChartAll?.setIndex(m_bJisu)
  }

  /**
   * Runs on the handler thread with the values pushObject staged. A parse failure, such as a
   * non-numeric price, is printed and that tick is skipped. m_bRtsReceive is reset afterwards in
   * every case, so the next push is accepted.
   */
  private fun dispatchRTSData() {
    try {
      m_strDiffPer = m_strRtsDiffPer
      // The first character of the rate is passed to setBasicPrice as its sign.
      val chData: Char = m_strDiffPer.substring(0, 1)[0]

      when (m_ntrGbn) {
        0 -> {
          // The volume read here is the one pushObject stored for this m_ntrGbn and period.
          if (m_nChartPeriod == 0) {
            // The price is made absolute, so a signed current value still plots as a positive
            // tick.
            m_ChartAll?.realTimeDataWithTime(m_strRtsTime, abs(m_strRtsCurr.toFloat()), m_strRtsVolume.toFloat())
          } else {
            m_ChartAll?.realTimeDataWithTime(m_strRtsTime, abs(m_strRtsCurr.toFloat()), m_strRtsCVolume.toFloat())
          }
        }

        1 -> {
          if (m_nChartPeriod == 0) {
            m_ChartAll?.realTimeDataWithTime(m_strRtsTime, abs(m_strRtsCurr.toFloat()), m_strRtsVolume.toFloat())
          } else {
            m_ChartAll?.realTimeDataWithTime(m_strRtsTime, abs(m_strRtsCurr.toFloat()), m_strRtsCVolume.toFloat())
          }
        }

        2 -> {
          m_ChartAll?.realTimeDataWithTime(m_strRtsTime, abs(m_strRtsCurr.toFloat()), m_strRtsVolume.toFloat())
        }
      }
      m_ChartAll?.setBasicPrice(m_strRtsCurr.toFloat(), m_strRtsDiffPer.toFloat(), chData)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    m_bRtsReceive = false
  }

  /**
   * This is the reply format for the main chart request, its fields each ended by a carriage return
   * (the rows' cells are split by gridSEP). Field 0 is the code, 1 the name, 8 and 9
   * the upper and lower limits, 11 the rate, 12 the diff, 13 the price. The second-to-last field
   * holds a paging header of OrderPacket.MIN_LENGTH characters followed by the candle rows. Fewer
   * than 3 fields means nothing is parsed, but with 3 to 13 fields the fixed indexes below throw.
   */
  private fun dispatchTR(pBuffer: ByteArray, ntrKey: Int) {
    clear()
    val splitArray: ArrayList<String> = ArrayList<String>()
    TextFormat.splitBytesByChar(pBuffer, splitArray, '\r')
    if (splitArray.size < 3) {
      return
    }
    // 0. 종목코드
    val strTemp1 = splitArray.get(0)
    // The trimmed code becomes the filter that pushObject compares incoming pushes against.
    m_strRtsCode = if ((strTemp1.trim { it <= ' ' }.length > 0)) strTemp1.trim { it <= ' ' } else m_strCode.trim { it <= ' ' }

    // 1. 종목명
    m_strCodeName = splitArray.get(1)

    // 11. 등락율
    m_strDiffPer = splitArray.get(11)
    if (m_strDiffPer.length > 0) {
      // The rate's leading sign character is kept in m_strImgSign.
      m_strImgSign = m_strDiffPer.substring(0, 1)
    }

    m_strUpper = splitArray.get(8)

    m_strLower = splitArray.get(9)

    // 12. 전일대비
    val strTemp2 = splitArray.get(12)
    if (strTemp2.length > 0) {
      // Drops the first character, so "+150" is stored as "150".
      m_strDiff = strTemp2.substring(1, strTemp2.length)
    }

    // 13. 현재가
    m_strPrice = splitArray.get(13)
    if (m_strDiffPer.length > 0) {
      // Runs only for a non-empty rate. The rate's first character is the sign flag, and both
      // price and rate must parse as floats.
      m_ChartAll?.setBasicPrice(m_strPrice.toFloat(), m_strDiffPer.toFloat(), m_strDiffPer.get(0))
    }
    if ((m_strUpper.length > 0) && (m_strLower.length > 0)) {
      m_ChartAll?.setUpperLowerPrice(m_strUpper.toFloat(), m_strLower.toFloat())
    }
    val gridcert: ArrayList<String> = ArrayList<String>()
    val strTemp3 = splitArray.get(splitArray.size - 2)
    // If the second-to-last field is no longer than the paging header, it carries no rows and
    // nothing is drawn.
    if (strTemp3.length > OrderPacket.MIN_LENGTH) {
      // Only the reply for the displayed period moves the paging state. Side replies leave the
      // keys and the in-flight flag alone.
      if (ntrKey == TRKEY_CHART) {
        val nextData: ChartTRData? = ChartTRData()
        val nextTRData: String = strTemp3.substring(0, OrderPacket.MIN_LENGTH)

        m_strNextKey = nextData!!.getNextTRData(nextTRData)
        m_strPageKey = nextData.getPageData(nextTRData)
        m_bNextSendTREnd = nextData.checkNextTREnd(nextTRData)

        // Clearing this lets the scroll listener ask for the next page again.
        m_bNextSendTR = false
      }

      // Rows follow the paging header, and an empty remainder means a page with no rows.
      val subString: String = strTemp3.substring(OrderPacket.MIN_LENGTH)
      if (subString.length == 0) {
        return
      }

      // Rows are split at lfCHAR. Text with no separator is treated as a single row.
      TextFormat.splitBytesByChar(subString.toByteArray(Charsets.UTF_8), gridcert, AxMarketDepth.TrSymbol.lfCHAR)
      if (gridcert.isEmpty()) {
        gridcert.add(subString)
      }

      if (gridcert.size > 0) {
        // Any other m_ntrGbn value drops the rows.
        when (m_ntrGbn) {
          0 -> setDispatchChartData(gridcert, ntrKey)
          1 -> setDispatchChartFutureData(gridcert, ntrKey)
          2 -> setDispatchAbroadChartData(gridcert, ntrKey)
        }
      }
    }
  }

  /**
   * Returns nSize bytes from nStart decoded as MS949. It returns null when nSize is below 1 or the
   * range runs past the end, so for a 103-byte header (0, 80) decodes bytes 0 to 79 and (30, 80)
   * gives null. Callers apply !!, so a null result surfaces as a NullPointerException inside their
   * try blocks.
   */
  private fun getSubByteToString(by: ByteArray, nStart: Int, nSize: Int): String? {
    var value: String? = null
    // out-of-range requests yield null
    if ((by.size >= (nStart + nSize)) && (nSize >= 1)) {
      val buf = ByteArray(nSize)
      run {
        var i = nStart
        while (i < (nStart + nSize)) {
          buf[i - nStart] = by[i]
          i++
        }
      }
      try {
        value = String(buf, Charset.forName("MS949"))
      } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
      }
    }
    return value
  }

  /**
   * Applies a tab-separated button string of six integers and two booleans. An empty string does
   * nothing, while fewer than eight fields or a non-numeric integer throws out of this method.
   * Example: "1\t2\t0\t0\t1\t1\ttrue\tfalse" adds 40, 42, 47 and 48 with auto box kind 0, asks for
   * month candles, switches indicator 99 on and keeps the white background.
   */
  private fun initChartSetting(strOption: String) {
    if (strOption.length == 0) {
      return
    }

    val dataList: ArrayList<String> = ArrayList<String>()
    TextFormat.splitByString(strOption, dataList, "\t")

    val id1 = dataList.get(0).toInt()
    val id2 = dataList.get(1).toInt()
    val id3 = dataList.get(2).toInt()
    val id4 = dataList.get(3).toInt()
    val id5 = dataList.get(4).toInt()
    val id6 = dataList.get(5).toInt()
    // toBoolean accepts "true" in any letter case, and anything else is false.
    val nUpddWay = dataList.get(6).toBoolean()
    val addBlackBg = dataList.get(7).toBoolean()


    if (id1 == 1) {
      m_ChartAll?.addIndicator("40")
      setSendMonthCandles(true) // the week rule reads month candles
    }

    when (id2) {
      1 -> {
        m_ChartAll?.addIndicator("41")
      }

      2 -> {
        m_ChartAll?.addIndicator("42")
      }
    }

    when (id3) {
      1 -> {
        m_ChartAll?.addIndicator("43")
      }

      2 -> {
        m_ChartAll?.addIndicator("44")
      }

      3 -> {
        m_ChartAll?.addIndicator("45")
      }
    }

    if (id4 == 1) {
      m_ChartAll?.addIndicator("46")
    }

    if (id5 == 1) {
      m_ChartAll?.addIndicator("47")
    }

    when (id6) {
      1 -> {
        m_ChartAll?.addIndicator("48")
        m_ChartAll?.clickBtnMAAutoBoxEvent(true, 0)
      }

      2 -> {
        m_ChartAll?.addIndicator("48")
        m_ChartAll?.clickBtnMAAutoBoxEvent(true, 1)
      }
    }

    // Exactly one of indicators 99 and 10 is switched, chosen by the seventh field.
    if (nUpddWay) {
      m_ChartAll?.changeIndicator("99", 0)
    } else {
      m_ChartAll?.changeIndicator("10", 3)
    }

    // Dark background with white text. The moving-average colors are the same in both branches,
    // and the view is redrawn at the end.
    if (addBlackBg) {
      m_ChartAll?.setEtcColor(Color.WHITE, 0x608F8F8F)
      m_ChartAll?.setMAColor(0xFFE3403D.toInt(), 0xFF5480EA.toInt(), 0xFFE0B94F.toInt())
      m_ChartAll?.setChartBackgroundColor(Color.BLACK)
    } else {
      m_ChartAll?.setEtcColor(Color.BLACK, 0x608F8F8F)
      m_ChartAll?.setMAColor(0xFFE3403D.toInt(), 0xFF5480EA.toInt(), 0xFFE0B94F.toInt())
      m_ChartAll?.setChartBackgroundColor(Color.WHITE)
    }

    m_ChartAll?.invalidate()
  }

  /**
   * The chart view is rebuilt here. With CHART_VIEW_GBN set to P or L, the stored block/major
   * choice picks indicator 9 when it is "0", and 6 and 7 otherwise. Any other session value uses
   * indicator 10. The view's stored period and buttons (ChartSaveKey) are then applied.
   */
  private fun initializeChart() {
    m_ChartAll = ChartView(m_pContext)
    // Four moving averages. m_bJisu is whatever the last lu_request* call left, false at
    // construction.
    m_ChartAll!!.initMainBoundsWithMaCount(4, m_bJisu)

    // The same block/major preference later tells setDispatchChartData whether to ask for block
    // rows or major rows.
    val nChartSetting: String? = AppContainer.getInstance()!!.session()!!.getValue("CHART_VIEW_GBN")
    if ((nChartSetting == "P") || (nChartSetting == "L")) {
      if (AppPrefs.getString("AI_CHART", "KEY_CHART_BLOCK_MAJOR", m_pContext) == "0") {
        m_ChartAll?.changeIndicator("9", 0)
      } else {
        m_ChartAll?.changeIndicator("6", 0)
        m_ChartAll?.changeIndicator("7", 0)
      }
    } else {
      m_ChartAll?.changeIndicator("10", 0)
    }
    // An unset or non-numeric saved period leaves m_nChartPeriod unchanged.
    ChartSaveKey.getPeriod(ChartSaveKey.getSaveView(), m_pContext).toIntOrNull()?.let { setChartPeriodTime(it) }
    // The new chart's ticks follow the chosen period (ChartData starts at day, 361).
    clickSetRealTimePeriod(if (m_nChartPeriod < 3) 361 + m_nChartPeriod else m_nChartPeriod % 100, true)
    // Buttons are applied after the view's indicators, so their changes land on top.
    initChartSetting(ChartSaveKey.getChartButtonKey(m_pContext))

    // 차트 다음조회 리스너 설정
    m_ChartAll?.setChartEventListener(object : ChartEventDelivery {
      // Asks for the next page only when no page request is in flight and checkNextTREnd did not
      // report the end of the data.
      override fun ChartScrollingEnd() {
        if (!m_bNextSendTR && !m_bNextSendTREnd) {
          requestTR(m_strCode, true, m_nChartPeriod)
        }
      }
    })

    m_pSubView.addView(m_ChartAll)
  }

  /**
   * Parses abroad rows: date, open, high, low, close and volume in fields 0 to 5. Prices are
   * divided by 100 and volume is not, so an open of "12345" becomes 123.45. Rows without a tab
   * stay as default CandleData.
   */
  private fun setDispatchAbroadChartData(
    gridData: ArrayList<String>,
    ntrKey: Int,
  ) {
    val rowsize = gridData.size
    val strDate = Array(rowsize) { "" }
    val strOpen = Array(rowsize) { "" }
    val strHigh = Array(rowsize) { "" }
    val strLow = Array(rowsize) { "" }
    val strClose = Array(rowsize) { "" }
    val strVolume = Array(rowsize) { "" }
    val candleAbroadData = Array(rowsize) { CandleData() }

    var byteArray: ByteArray
    var line: String
    var i = 0
    while (i < rowsize) {
      line = gridData.get(i)
      byteArray = line.toByteArray(Charsets.UTF_8)
      if (TextFormat.indexOfTab(byteArray, 0) > 0) {
        val splitArray: ArrayList<String> = ArrayList<String>()
        TextFormat.splitBytesByChar(line.toByteArray(Charsets.UTF_8), splitArray, AxMarketDepth.TrSymbol.gridSEP)

        strDate[i] = splitArray.get(0)
        strOpen[i] = splitArray.get(1)
        strHigh[i] = splitArray.get(2)
        strLow[i] = splitArray.get(3)
        strClose[i] = splitArray.get(4)
        strVolume[i] = splitArray.get(5)

        candleAbroadData[i] = CandleData()

        // Empty numeric fields become "0" so toFloat does not throw. The date is taken as it is.
        if (strOpen[i] == "") {
          strOpen[i] = "0"
        }
        if (strHigh[i] == "") {
          strHigh[i] = "0"
        }
        if (strLow[i] == "") {
          strLow[i] = "0"
        }
        if (strClose[i] == "") {
          strClose[i] = "0"
        }
        if (strVolume[i] == "") {
          strVolume[i] = "0"
        }

        candleAbroadData[i].setM_strDate(strDate[i])
        candleAbroadData[i].setM_fOpen(strOpen[i].toFloat() / 100)
        candleAbroadData[i].setM_fHigh(strHigh[i].toFloat() / 100)
        candleAbroadData[i].setM_fLow(strLow[i].toFloat() / 100)
        candleAbroadData[i].setM_fClose(strClose[i].toFloat() / 100)
        candleAbroadData[i].setM_fVolume(strVolume[i].toFloat())
      }
      i++
    }

    // A side reply goes to its own list and clears its request flag. A main reply either prepends
    // older candles or replaces the whole set.
    if (ntrKey == TRKEY_CHART_DAY) {
      m_ChartAll?.receiveDayCandleData(candleAbroadData)
      m_bSendDayCandles = false
    } else if (ntrKey == TRKEY_CHART_WEEK) {
      m_ChartAll?.receiveWeekCandleData(candleAbroadData)
      m_bSendWeekCandles = false
    } else if (ntrKey == TRKEY_CHART_MONTH) {
      m_ChartAll?.receiveMonthCandleData(candleAbroadData)
      m_bSendMonthCandles = false
    } else if (ntrKey == TRKEY_CHART_MINUTE) {
      m_ChartAll?.receiveMinuteCandleData(candleAbroadData)
      m_bSendMinuteCandles = false
    } else if (chart_bPrev == true) {
      m_ChartAll?.receiveBeforeCandleData(candleAbroadData)
    } else {
      // 250 candles pass 190, and 60 or fewer pass 0.
      if (candleAbroadData.size > 60) {
        m_ChartAll?.setHiddenIndexTo(candleAbroadData.size - 60)
      } else {
        m_ChartAll?.setHiddenIndexTo(0)
      }
      m_ChartAll?.receiveCandleData(candleAbroadData)
    }
  }

  /**
   * Layout is a 103-byte grid header whose save area gives the next block key, then a 4-character
   * row count, then 16 bytes per row: an 8-byte price that is read but not used, and an 8-byte
   * block value with any "+" removed. The block is set only for period 0. Parse errors are
   * logged and the update is dropped.
   */
  private fun setDispatchBlockData(pBuffer: ByteArray) {
    try {
      if (pBuffer.size == 0) {
        return
      }

      var mem: ByteArray?

      mem = allocMemCopy(pBuffer, 0, 103)
      m_pGridHOut = gridHOut(mem)
      // The first 80 characters of the save area, trimmed, become the key for the next block page.
      m_strBlockNextKey = getSubByteToString(m_pGridHOut.getSave(), 0, 80)!!.trim { it <= ' ' }

      mem = allocMemCopy(pBuffer, 103, pBuffer.size)
      if (mem.size == 0) {
        return
      }

      var nStart = 0
      var strTemp = ""
      var strRows = getSubByteToString(mem, nStart, 4)
      if (strRows!!.length == 0) {
        strRows = "0"
      }
      // A row count of " 25" reads as 25 rows. Rows then start at bytes 4, 20, 36 and so on in the
      // remainder.
      val nRows = strRows.trim { it <= ' ' }.toInt()
      nStart += 4
      val strLblock = Array(nRows) { "" }
      val chartData = Array(nRows) { CandleData() }
      for (i in 0..<nRows) {
        val blockPrice = getSubByteToString(mem, nStart, 8)!!.trim { it <= ' ' }

        nStart += 8
        val block = getSubByteToString(mem, nStart, 8)
        strTemp = block!!.trim { it <= ' ' }.replace("+", "")
        nStart += 8

        strLblock[i] = strTemp

        chartData[i] = CandleData()
        if (m_nChartPeriod == 0) {
          chartData[i].setM_nBlock(strLblock[i].toInt())
        }
      }

      // Older rows go to the prepend call, matching the candles that triggered this request.
      if (chart_bPrev == true) {
        m_ChartAll?.receiveBeforeCandleBlockData(chartData)
      } else {
        m_ChartAll?.receiveCandleBlockData(chartData)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Parses stock rows, and the column layout depends on key and period. Day rows have open at
   * field 1, week and month rows start open at field 2, and minute rows carry the time in field 1.
   * Values are used as sent, without the division by 100 that the future and abroad parsers apply.
   */
  private fun setDispatchChartData(
    gridData: ArrayList<String>,
    ntrKey: Int,
  ) {
    val rowsize = gridData.size
    val strDate = Array(rowsize) { "" }
    val strTime = Array(rowsize) { "" }
    val strOpen = Array(rowsize) { "" }
    val strHigh = Array(rowsize) { "" }
    val strLow = Array(rowsize) { "" }
    val strClose = Array(rowsize) { "" }
    val strVolume = Array(rowsize) { "" }
    val strForeg = Array(rowsize) { "" }
    val strSvolume = Array(rowsize) { "" }
    // These candles are kept in a field so that setDispatchMajorData can fill in foreigner and
    // open values later and then hand the same array to the chart.
    // A side request (day, week, month, minute) keeps the main candles there.
    val arrMain = if (ntrKey != TRKEY_CHART && this::m_candleData.isInitialized) m_candleData else null
    m_candleData = Array(rowsize) { CandleData() }

    var byteArray: ByteArray
    var line: String
    var i = 0
    while (i < rowsize) {
      line = gridData.get(i)
      byteArray = line.toByteArray(Charsets.UTF_8)
      if (TextFormat.indexOfTab(byteArray, 0) > 0) {
        val splitArray: ArrayList<String> = ArrayList<String>()
        TextFormat.splitBytesByChar(line.toByteArray(Charsets.UTF_8), splitArray, AxMarketDepth.TrSymbol.gridSEP)
        // A row with too few fields prints the error and ends the whole call, so none of this
        // reply's candles reach the chart.
        try {
          if (((ntrKey == TRKEY_CHART) && (m_nChartPeriod == 0)) || (ntrKey == TRKEY_CHART_DAY)) {
            strDate[i] = splitArray.get(0)
            strOpen[i] = splitArray.get(1)
            strHigh[i] = splitArray.get(2)
            strLow[i] = splitArray.get(3)
            strClose[i] = splitArray.get(4)
            strVolume[i] = splitArray.get(5)
            strForeg[i] = splitArray.get(6)
            strSvolume[i] = splitArray.get(7)
          } else if ((ntrKey == TRKEY_CHART) && ((m_nChartPeriod == 1) || (m_nChartPeriod == 2)) || (ntrKey == TRKEY_CHART_WEEK) || (ntrKey ==
              TRKEY_CHART_MONTH)
          ) {
            strDate[i] = splitArray.get(0)
            strOpen[i] = splitArray.get(2)
            strHigh[i] = splitArray.get(3)
            strLow[i] = splitArray.get(4)
            strClose[i] = splitArray.get(5)
            strVolume[i] = splitArray.get(6)
            strForeg[i] = splitArray.get(7)
            strSvolume[i] = splitArray.get(8)
          } else {
            strDate[i] = splitArray.get(0)
            strTime[i] = splitArray.get(1)
            strOpen[i] = splitArray.get(2)
            strHigh[i] = splitArray.get(3)
            strLow[i] = splitArray.get(4)
            strClose[i] = splitArray.get(5)
            strVolume[i] = splitArray.get(6)
          }
        } catch (e: Exception) {
          e.printStackTrace()
          return
        }

        m_candleData[i] = CandleData()

        // Only minute rows store a time.
        if (((ntrKey == TRKEY_CHART) && ((m_nChartPeriod == 0) || (m_nChartPeriod == 1) || (m_nChartPeriod == 2))) || (ntrKey ==
            TRKEY_CHART_DAY) || (ntrKey == TRKEY_CHART_WEEK) || (ntrKey == TRKEY_CHART_MONTH)
        ) {
          m_candleData[i].setM_strDate(strDate[i])
        } else {
          m_candleData[i].setM_strDate(strDate[i])
          m_candleData[i].setM_strTime(strTime[i])
        }

        if (strOpen[i].length == 0) {
          strOpen[i] = "0"
        }
        if (strHigh[i].length == 0) {
          strHigh[i] = "0"
        }
        if (strLow[i].length == 0) {
          strLow[i] = "0"
        }
        if (strClose[i].length == 0) {
          strClose[i] = "0"
        }
        if (strVolume[i].length == 0) {
          strVolume[i] = "0"
        }
        m_candleData[i].setM_fOpen(strOpen[i].toFloat())
        m_candleData[i].setM_fHigh(strHigh[i].toFloat())
        m_candleData[i].setM_fLow(strLow[i].toFloat())
        m_candleData[i].setM_fClose(strClose[i].toFloat())
        m_candleData[i].setM_fVolume(strVolume[i].toFloat())
      }
      i++
    }

    // Side requests fill their own lists, as in the future and abroad charts.
    when (ntrKey) {
      TRKEY_CHART_DAY -> m_ChartAll?.receiveDayCandleData(m_candleData)
      TRKEY_CHART_WEEK -> m_ChartAll?.receiveWeekCandleData(m_candleData)
      TRKEY_CHART_MONTH -> m_ChartAll?.receiveMonthCandleData(m_candleData)
      TRKEY_CHART_MINUTE -> m_ChartAll?.receiveMinuteCandleData(m_candleData)
    }
    if (ntrKey != TRKEY_CHART) {
      arrMain?.let { m_candleData = it }
      return
    }

    // With block/major "0", the candles are shown at once, and for period 0 block rows are
    // requested in the same count. Otherwise, for periods 0 to 2, display waits for the major
    // reply, which fills m_candleData and then delivers it. Other periods are shown at once.
    val blockOrMajor: String? = AppPrefs.getString("AI_CHART", "KEY_CHART_BLOCK_MAJOR", m_pContext)
    if (chart_bPrev == true) {
      if (blockOrMajor == "0") {
        m_ChartAll?.receiveBeforeCandleData(m_candleData)
        if (m_nChartPeriod == 0) lu_requestBlockTR(rowsize, true)
      } else {
        if ((m_nChartPeriod == 0) || (m_nChartPeriod == 1) || (m_nChartPeriod == 2)) {
          lu_requestMajorTR(rowsize, true)
        } else {
          m_ChartAll?.receiveBeforeCandleData(m_candleData)
        }
      }
    } else {
      if (m_candleData.size > 60) {
        m_ChartAll?.setHiddenIndexTo(m_candleData.size - 60)
      } else {
        m_ChartAll?.setHiddenIndexTo(0)
      }

      if (blockOrMajor == "0") {
        m_ChartAll?.receiveCandleData(m_candleData)
        if (m_nChartPeriod == 0) lu_requestBlockTR(rowsize, false)
      } else {
        if ((m_nChartPeriod == 0) || (m_nChartPeriod == 1) || (m_nChartPeriod == 2)) {
          lu_requestMajorTR(rowsize, false)
        } else {
          m_ChartAll?.receiveCandleData(m_candleData)
        }
      }
    }
  }

  /**
   * Parses future rows. Day, week and month rows take open through volume from fields 2 to 6, and
   * minute rows also take the time from field 1. Prices and volume are all divided by 100, so a
   * volume of "500" becomes 5.
   */
  private fun setDispatchChartFutureData(
    gridData: ArrayList<String>,
    ntrKey: Int,
  ) {
    val rowsize = gridData.size
    val strDate = Array(rowsize) { "" }
    val strTime = Array(rowsize) { "" }
    val strOpen = Array(rowsize) { "" }
    val strHigh = Array(rowsize) { "" }
    val strLow = Array(rowsize) { "" }
    val strClose = Array(rowsize) { "" }
    val strVolume = Array(rowsize) { "" }
    var byteArray: ByteArray
    var line: String
    val candleAbroadData = Array(rowsize) { CandleData() }

    var i = 0
    while (i < rowsize) {
      line = gridData.get(i)
      byteArray = line.toByteArray(Charsets.UTF_8)
      if (TextFormat.indexOfTab(byteArray, 0) > 0) {
        val splitArray: ArrayList<String> = ArrayList<String>()
        TextFormat.splitBytesByChar(line.toByteArray(Charsets.UTF_8), splitArray, AxMarketDepth.TrSymbol.gridSEP)

        if (((ntrKey == TRKEY_CHART) && ((m_nChartPeriod == 0) || (m_nChartPeriod == 1) || (m_nChartPeriod == 2))) || (ntrKey ==
            TRKEY_CHART_DAY) || (ntrKey == TRKEY_CHART_WEEK) || (ntrKey == TRKEY_CHART_MONTH)
        ) {
          strDate[i] = splitArray.get(0)
          strOpen[i] = splitArray.get(2)
          strHigh[i] = splitArray.get(3)
          strLow[i] = splitArray.get(4)
          strClose[i] = splitArray.get(5)
          strVolume[i] = splitArray.get(6)
        } else {
          strDate[i] = splitArray.get(0)
          strTime[i] = splitArray.get(1)
          strOpen[i] = splitArray.get(2)
          strHigh[i] = splitArray.get(3)
          strLow[i] = splitArray.get(4)
          strClose[i] = splitArray.get(5)
          strVolume[i] = splitArray.get(6)
        }

        candleAbroadData[i] = CandleData()

        if (((ntrKey == TRKEY_CHART) && ((m_nChartPeriod == 0) || (m_nChartPeriod == 1) || (m_nChartPeriod == 2))) || (ntrKey ==
            TRKEY_CHART_DAY) || (ntrKey == TRKEY_CHART_WEEK) || (ntrKey == TRKEY_CHART_MONTH)
        ) {
          candleAbroadData[i].setM_strDate(strDate[i])
        } else {
          candleAbroadData[i].setM_strDate(strDate[i])
          candleAbroadData[i].setM_strTime(strTime[i])
        }

        if (strOpen[i] == "") {
          strOpen[i] = "0"
        }
        if (strHigh[i] == "") {
          strHigh[i] = "0"
        }
        if (strLow[i] == "") {
          strLow[i] = "0"
        }
        if (strClose[i] == "") {
          strClose[i] = "0"
        }
        if (strVolume[i] == "") {
          strVolume[i] = "0"
        }

        candleAbroadData[i].setM_fOpen(strOpen[i].toFloat() / 100)
        candleAbroadData[i].setM_fHigh(strHigh[i].toFloat() / 100)
        candleAbroadData[i].setM_fLow(strLow[i].toFloat() / 100)
        candleAbroadData[i].setM_fClose(strClose[i].toFloat() / 100)
        candleAbroadData[i].setM_fVolume(strVolume[i].toFloat() / 100)
      }
      i++
    }

    if (ntrKey == TRKEY_CHART_DAY) {
      m_ChartAll?.receiveDayCandleData(candleAbroadData)
      m_bSendDayCandles = false
    } else if (ntrKey == TRKEY_CHART_WEEK) {
      m_ChartAll?.receiveWeekCandleData(candleAbroadData)
      m_bSendWeekCandles = false
    } else if (ntrKey == TRKEY_CHART_MONTH) {
      m_ChartAll?.receiveMonthCandleData(candleAbroadData)
      m_bSendMonthCandles = false
    } else if (ntrKey == TRKEY_CHART_MINUTE) {
      m_ChartAll?.receiveMinuteCandleData(candleAbroadData)
      m_bSendMinuteCandles = false
    } else if (chart_bPrev == true) {
      m_ChartAll?.receiveBeforeCandleData(candleAbroadData)
    } else {
      if (candleAbroadData.size > 60) {
        m_ChartAll?.setHiddenIndexTo(candleAbroadData.size - 60)
      } else {
        m_ChartAll?.setHiddenIndexTo(0)
      }
      m_ChartAll?.receiveCandleData(candleAbroadData)
    }
  }

  /**
   * Reads a major reply: a 103-byte header whose save area gives the next major key, a 4-character
   * row count, then 26 bytes per row (8 passed over, then two 9-byte values with "+" removed), so
   * row 1 starts at byte 30. Row i's first value goes to m_candleData[i]'s setM_fForeg and its
   * second overwrites the open. The filled array is then delivered, prepended when chart_bPrev is
   * set. If there are more rows than m_candleData holds, or any parse fails, the error is printed
   * and nothing is delivered.
   */
  private fun setDispatchMajorData(pBuffer: ByteArray) {
    try {
      if (pBuffer.size == 0) {
        return
      }

      var mem: ByteArray?
      var strTemp: String? = ""

      mem = allocMemCopy(pBuffer, 0, 103)
      m_pGridHOut = gridHOut(mem)
      m_strMajorNextKey = getSubByteToString(m_pGridHOut.getSave(), 0, 80)!!.trim { it <= ' ' }

      mem = allocMemCopy(pBuffer, 103, pBuffer.size)
      if (mem.size == 0) {
        return
      }

      var nStart = 0
      strTemp = getSubByteToString(mem, nStart, 4)

      if (strTemp!!.length == 0) {
        strTemp = "0"
      }
      val nRows2 = strTemp.trim { it <= ' ' }.toInt()
      nStart += 4
      val strForeg = Array(nRows2) { "" }
      val strOpen = Array(nRows2) { "" }

      for (i in 0..<nRows2) {
        strTemp = getSubByteToString(mem, nStart, 8)!!.trim { it <= ' ' }
        nStart += 8
        val volume = getSubByteToString(mem, nStart, 9)
        strTemp = volume!!.trim { it <= ' ' }.replace("+", "")
        nStart += 9

        val open = getSubByteToString(mem, nStart, 9)
        val strTemp4 = open!!.trim { it <= ' ' }.replace("+", "")
        nStart += 9

        strOpen[i] = strTemp
        strForeg[i] = strTemp4

        m_candleData[i].setM_fForeg(strOpen[i].toFloat())
        m_candleData[i].setM_fOpen(strForeg[i].toFloat())
      }

      if (chart_bPrev == true) {
        m_ChartAll?.receiveBeforeCandleData(m_candleData)
      } else {
        m_ChartAll?.receiveCandleData(m_candleData)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Bit 2 of the layout properties sets m_bVisible. The sub view's background is blue either way.
   */
  private fun setProperties(prop: fmProperties.foLayoutProperties) {
    m_pSubView.setBackgroundColor(Color.BLUE)

    if ((prop.m_properties and 2L) > 0) {
      m_bVisible = true
    } else {
      m_bVisible = false
    }
  }

  /**
   * Throws NullPointerException once free has dropped the chart, unlike the ?.-guarded calls,
   * which become no-ops.
   */
  fun checkSignal(): Boolean {
    return m_ChartAll!!.checkSignalIndicator()
  }

  fun clickBtnCrossEvent(on_off: Boolean) {
    m_ChartAll?.clickBtnCrossEvent(on_off)
  }

  /**
   * Gives indicators 41 and 42 the same index array.
   */
  fun clickSetIndicatorIndex(fIndex: FloatArray) {
    m_ChartAll?.setIndicatorIndex("41", fIndex)
    m_ChartAll?.setIndicatorIndex("42", fIndex)
  }

  fun clickSetRealTimePeriod(period: Int, on_off: Boolean) {
    m_ChartAll?.setRealTimePeriod(period, on_off)
  }

  /**
   * Clears the view's data and drops the view. Guarded calls then do nothing until refreshChart or
   * resetChart makes a new one.
   */
  override fun free() {
    m_ChartAll?.clearExtraCandleData()
    m_ChartAll?.clearChartData()
    m_ChartAll = null
  }

  /**
   * The grid-oriented AxisForm members have no chart meaning here and return zero, null or
   * nothing.
   */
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

  override fun getItemData(row: Int, column: Int): String? {
    return null
  }

  /**
   * Returns the construction rect whatever the argument, and setRect does not change it.
   */
  override fun getRect(override: Boolean): Rect {
    return m_RectDraw
  }

  override fun getRowCount(): Int {
    return 0
  }

  fun getChart(): ChartView? = m_ChartAll

  fun getStrCodeName(): String {
    return m_strCodeName
  }

  override fun getTextColor(): Long {
    return 0
  }

  override fun getValidRowCount(): Int {
    return 0
  }

  override fun getView(): View {
    return m_pSubView
  }

  /**
   * Runs on the handler's looper. Reply messages carry the copied buffer in obj, and the candle
   * messages send day, week, month or minute-101 side requests for the current code. Returning
   * false lets Handler's own handleMessage run too.
   */
  override fun handleMessage(msg: Message): Boolean {
    when (msg.what) {
      HANDLER_KEY_TR_RECEIVE -> {
        val ntr = msg.arg1
        dispatchTR(msg.obj as ByteArray, ntr)
      }

      TRKEY_CHART_BLOCK -> setDispatchBlockData(msg.obj as ByteArray)

      TRKEY_CHART_MAJOR -> setDispatchMajorData(msg.obj as ByteArray)

      HANDLER_KEY_RTS_RECEIVE -> dispatchRTSData()

      HANDLER_KEY_SEND_DAY_CANDLES -> requestTR(m_strCode, false, 0, true)

      HANDLER_KEY_SEND_WEEK_CANDLES -> requestTR(m_strCode, false, 1, true)

      HANDLER_KEY_SEND_MONTH_CANDLES -> requestTR(m_strCode, false, 2, true)

      HANDLER_KEY_SEND_MINUTE_CANDLES -> requestTR(m_strCode, false, 101, true)
    }
    return false
  }

  override fun insert(nRow: Int, data: String?) {
  }

  override fun isEnable(): Boolean {
    return false
  }

  override fun isVisible(): Boolean {
    return false
  }

  /**
   * Switches to abroad requests. requestTR then turns any period above 2 into day, for both the
   * chart and the request.
   */
  fun lu_requestAbroadTR(strCode: String) {
    m_strCode = strCode
    m_ntrGbn = 2
    m_bJisu = true
    changeChart()
    requestTR(strCode, false, m_nChartPeriod)
  }

  /**
   * Builds the block request: the code padded to 12 characters, then the grid header padded to
   * 110, with the row count as four digits (25 becomes "0025"). A next-page request sends the
   * stored block key with key "2", while a first request clears that key and sends "0".
   */
  fun lu_requestBlockTR(nRows: Int, bNextData: Boolean) {
    val strHiData = StringBuffer()

    strHiData.append(ObjectUtils.convertStringToNString(m_strCode, 12, true))

    m_pGridHIn = gridHIn()

    m_pGridHIn.setRows(String.format("%04d", nRows))

    // The save area starts blank and is replaced only for next-page requests.
    m_pGridHIn.setSave(ObjectUtils.convertStringToNString("", 80, true))
    if (bNextData) {
      m_pGridHIn.setSave(ObjectUtils.convertStringToNString(m_strBlockNextKey, 80, true))
      m_pGridHIn.setKey("2")
    } else {
      m_strBlockNextKey = ""
      m_pGridHIn.setKey("0")
    }

    strHiData.append(ObjectUtils.convertStringToNString(m_pGridHIn.getGridHi(), 110, true))
    requestTR(TRKEY_CHART_BLOCK, TR_BLOCK, strHiData.toString().toByteArray(Charsets.UTF_8), 0)
  }

  /**
   * Switches to future requests in index mode, then asks for the current period.
   */
  fun lu_requestFutureTR(strCode: String) {
    m_strCode = strCode
    m_ntrGbn = 1
    m_bJisu = true
    changeChart()
    requestTR(strCode, false, m_nChartPeriod)
  }

  /**
   * Same layout as the block request, plus one character after the code: the period plus one, so
   * day sends "1" and month "3". setDispatchChartData calls it only for periods 0 to 2, so that
   * field stays one character.
   */
  fun lu_requestMajorTR(nRows: Int, bNextData: Boolean) {
    val strHiData = StringBuffer()


    strHiData.append(ObjectUtils.convertStringToNString(m_strCode, 12, true))
    strHiData.append(ObjectUtils.convertStringToNString((m_nChartPeriod + 1).toString(), 1, true))

    m_pGridHIn = gridHIn()

    m_pGridHIn.setRows(String.format("%04d", nRows))


    m_pGridHIn.setSave(ObjectUtils.convertStringToNString("", 80, true))

    if (bNextData) {
      m_pGridHIn.setSave(ObjectUtils.convertStringToNString(m_strMajorNextKey, 80, true))
      m_pGridHIn.setKey("2")
    } else {
      m_strMajorNextKey = ""
      m_pGridHIn.setKey("0")
    }

    strHiData.append(ObjectUtils.convertStringToNString(m_pGridHIn.getGridHi(), 110, true))
    val strHiData2 = strHiData.toString()

    requestTR(TRKEY_CHART_MAJOR, TR_MAJOR, strHiData2.toByteArray(Charsets.UTF_8), 0)
  }

  /**
   * Switches to stock requests with index mode off, then asks for the first page of the current
   * period.
   */
  fun lu_requestTR(strCode: String) {
    m_strCode = strCode
    m_ntrGbn = 0
    m_bJisu = false
    changeChart()
    requestTR(strCode, false, m_nChartPeriod)
  }

  override fun pushData(code: String?) {
  }

  override fun pushItemData(
    code: String?,
    row: Int,
    col: Int,
  ) {
  }

  /**
   * When a non-empty list is given, only its first push is used, and otherwise pushObj is. A null
   * code, or a null pushObj with no list, throws.
   */
  override fun pushObject(
    code: String?,
    arrPushs: ArrayList<AxisPush>?,
    pushObj: AxisPush?,
  ) {
    if (arrPushs != null && !arrPushs.isEmpty()) {
      pushObject(code!!, arrPushs.get(0))
    } else {
      pushObject(code!!, pushObj!!)
    }
  }

  override fun refresh() {
  }

  /**
   * Rebuilds through initializeChart, which reapplies the saved view, period and buttons. It then
   * forgets the paging keys, so the next request goes without a next key.
   */
  fun refreshChart() {
    m_ChartAll = null
    m_pSubView.removeAllViews()

    initializeChart()

    chart_bPrev = false
    m_strPageKey = ""
    m_strNextKey = ""
  }

  override fun reload() {
  }

  override fun remove(ntrKey: Int) {
  }

  /**
   * An empty code is ignored. A next-page request goes ahead only when the period matches the
   * current chart and a next key is stored. Even when it returns early, m_nSendTrPeriod and
   * m_bSendTR are still updated. An indicator's request (bSide) gets its period's side key even when
   * the chart shows that period, so its reply leaves the chart's candles and pages as they are.
   */
  fun requestTR(strCode: String, bNextData: Boolean, nPeriod: Int, bSide: Boolean = false) {
    if (strCode.length == 0) {
      return
    }

    var strNextKey: String = ""
    var strPageKey: String = ""

    m_nSendTrPeriod = nPeriod

    // Keys are sent only for a next page of the displayed period. Every other request goes without
    // keys.
    if ((m_nChartPeriod == nPeriod) && bNextData) {
      strNextKey = m_strNextKey
      strPageKey = m_strPageKey
    }

    m_bSendTR = true
    if (bNextData && (strNextKey.isEmpty())) {
      return
    }

    // Marks a page as in flight, so the scroll listener does not send a second one.
    if (bNextData) m_bNextSendTR = true

    // A larger period becomes 0 for abroad codes, for both the chart and the request. A minute
    // side request (101) for an abroad code therefore goes out, and comes back, as a day request.
    if ((m_ntrGbn == 2) && (m_nChartPeriod > 2)) {
      m_nChartPeriod = 0
    }
    if ((m_ntrGbn == 2) && (m_nSendTrPeriod > 2)) m_nSendTrPeriod = 0

    // The TR type follows the requested period, so day/week/month/minute side requests get their own.
    var BlockChartTRStruct = ChartTRData()
    // The first ChartTRData number follows m_ntrGbn, and the third follows the kind of period. For
    // minute periods, when m_ntrGbn is not 0, the request adds period % 200 (105 gives 105, 230
    // gives 30). Period 190 adds period % 100, which is 90. Any other period keeps the default
    // ChartTRData() and leaves the minute mode as it was.
    when (m_nSendTrPeriod) {
      0 -> {
        if (m_ntrGbn == 0) BlockChartTRStruct = ChartTRData(1301, strCode, 1000, strNextKey, strPageKey)
        else if (m_ntrGbn == 2) BlockChartTRStruct = ChartTRData(96301, strCode, 1000, strNextKey, strPageKey)
        else BlockChartTRStruct = ChartTRData(21301, strCode, 1000, strNextKey, strPageKey)
        m_ChartAll?.isMinuteChart(false)
      }

      1 -> {
        if (m_ntrGbn == 0) BlockChartTRStruct = ChartTRData(1301, strCode, 1001, strNextKey, strPageKey)
        else if (m_ntrGbn == 2) BlockChartTRStruct = ChartTRData(96301, strCode, 1001, strNextKey, strPageKey)
        else BlockChartTRStruct = ChartTRData(21301, strCode, 1001, strNextKey, strPageKey)
        m_ChartAll?.isMinuteChart(false)
      }

      2 -> {
        if (m_ntrGbn == 0) BlockChartTRStruct = ChartTRData(1301, strCode, 1002, strNextKey, strPageKey)
        else if (m_ntrGbn == 2) BlockChartTRStruct = ChartTRData(96301, strCode, 1002, strNextKey, strPageKey)
        else BlockChartTRStruct = ChartTRData(21301, strCode, 1002, strNextKey, strPageKey)
        m_ChartAll?.isMinuteChart(false)
      }

      101, 103, 105, 110, 115, 130, 160 -> {
        //분
        if (m_ntrGbn == 0) {
          BlockChartTRStruct = ChartTRData(1301, strCode, 1004, strNextKey, strPageKey)
        } else {
          BlockChartTRStruct = ChartTRData(21301, strCode, 1004, m_nSendTrPeriod % 200, strNextKey, strPageKey)
        }
        m_ChartAll?.isMinuteChart(true)
      }

      201, 203, 205, 210, 215, 230, 260, 290 -> {
        //분
        if (m_ntrGbn == 0) {
          BlockChartTRStruct = ChartTRData(1301, strCode, 1004, strNextKey, strPageKey)
        } else {
          BlockChartTRStruct = ChartTRData(21301, strCode, 1004, m_nSendTrPeriod % 200, strNextKey, strPageKey)
        }
        m_ChartAll?.isMinuteChart(true)
      }

      190 -> {
        if (m_ntrGbn == 0) {
          BlockChartTRStruct = ChartTRData(1301, strCode, 1003, m_nSendTrPeriod % 100, strNextKey, strPageKey)
        } else {
          BlockChartTRStruct = ChartTRData(21301, strCode, 1003, m_nSendTrPeriod % 100, strNextKey, strPageKey)
        }
        m_ChartAll?.isMinuteChart(true)
      }
    }

    // 이전조회가 있으면 플래그 true
    chart_bPrev = strNextKey.length > 0
    val buffer = TextFormat.stringToBytes(BlockChartTRStruct.getOOPTRData())

    val message = Message()
    // Both requestTR overloads send the same event shape: six slots with slot 0 left null, then
    // the reply key, the request code, the body, its length and a status.
    message.what = 134

    val evArgs = AxisEvents.evArgs()
    evArgs.m_countObj = 6

    val objs = arrayOfNulls<Any>(6)
    evArgs.m_obj = objs


    // The reply key tells dispatch which handler to use.
    objs[1] =
      if (m_nChartPeriod == m_nSendTrPeriod && !bSide) {
        // With the chart at period 1, a week side request gets TRKEY_CHART_WEEK, a week page
        // request gets TRKEY_CHART, and a minute 101 side request gets TRKEY_CHART_MINUTE.
        TRKEY_CHART
      } else if (m_nSendTrPeriod == 0) {
        TRKEY_CHART_DAY
      } else if (m_nSendTrPeriod == 1) {
        TRKEY_CHART_WEEK
      } else if (m_nSendTrPeriod == 2) {
        TRKEY_CHART_MONTH
      } else {
        TRKEY_CHART_MINUTE
      }

    objs[2] = TR_CHART
    objs[3] = buffer
    objs[4] = buffer.size
    objs[5] = 0

    message.obj = evArgs
    OnObjectEvent(message, this)
  }

  /**
   * Sends a prepared body under the given reply key and request code. The block and major requests
   * use it with status 0.
   */
  fun requestTR(trKey: Int, trCode: String, data: ByteArray, stat: Int) {
    clear()
    val message = Message()
    message.what = 134

    val evArgs = AxisEvents.evArgs()
    evArgs.m_countObj = 6

    val objs = arrayOfNulls<Any>(6)
    evArgs.m_obj = objs


    objs[1] = trKey
    objs[2] = trCode
    objs[3] = data
    objs[4] = data.size
    objs[5] = stat

    message.obj = evArgs
    OnObjectEvent(message, this)
  }

  /**
   * Unlike refreshChart, the new view gets only the scroll listener: no main bounds, indicators,
   * period or saved buttons. Paging keys are cleared the same way.
   */
  fun resetChart() {
    m_ChartAll = null
    m_pSubView.removeAllViews()

    m_ChartAll = ChartView(m_pContext)
    m_ChartAll!!.setChartEventListener(object : ChartEventDelivery {
      override fun ChartScrollingEnd() {
        if (!m_bNextSendTR && !m_bNextSendTREnd) {
          requestTR(m_strCode, true, m_nChartPeriod)
        }
      }
    })

    m_pSubView.addView(m_ChartAll)

    chart_bPrev = false
    m_strPageKey = ""
    m_strNextKey = ""
  }

  /**
   * Drops the side candle lists and the day, week and month request flags.
   */
  fun resetChartCandles() {
    m_bSendWeekCandles = false
    m_bSendMonthCandles = false
    m_bSendDayCandles = false

    m_ChartAll?.clearExtraCandleData()
  }

  fun setAddIndicator(newIndicator: String) {
    m_ChartAll?.addIndicator(newIndicator)
  }

  /**
   * changeIndicator takes 0 to show indicator 9 and -1 to take it off. The toggles for 6, 7 and 10
   * below use the same pair.
   */
  fun setBlockChangeIndicator(isClick: Boolean) {
    if (isClick == true) {
      m_ChartAll?.changeIndicator("9", 0)
    } else {
      m_ChartAll?.changeIndicator("9", -1)
    }
  }

  fun setBlockChart(on: Boolean) {
    m_ChartAll?.isBlockChart(on)
  }

  /**
   * true gives white text on a black background with a green third average. false gives the same
   * light scheme that initChartSetting uses.
   */
  fun setChangeChartColor(bWhiteMode: Boolean) {
    if (bWhiteMode) {
      m_ChartAll?.setEtcColor(Color.WHITE, 0x608F8F8F)
      m_ChartAll?.setMAColor(0xFFE3403D.toInt(), 0xFF5480EA.toInt(), Color.GREEN)
      m_ChartAll?.setChartBackgroundColor(Color.BLACK)
    } else {
      m_ChartAll?.setEtcColor(Color.BLACK, 0x608F8F8F)
      m_ChartAll?.setMAColor(0xFFE3403D.toInt(), 0xFF5480EA.toInt(), 0xFFE0B94F.toInt())
      m_ChartAll?.setChartBackgroundColor(Color.WHITE)
    }
    m_ChartAll?.invalidate()
  }

  fun setChangeIndicator(on: Boolean, on_off: Boolean) {
    if (on == true) {
      m_ChartAll?.changeIndicator("10", 0)
    } else {
      m_ChartAll?.changeIndicator("10", -1)
    }
  }

  fun setChangeSignalIndicatorTickSetting(nCount: Boolean) {
    m_ChartAll?.setSignalAddSetiing(nCount)
  }

  /**
   * Only sets the field. lu_setChartPeriodTime also saves the period and rebuilds.
   */
  fun setChartPeriodTime(nPeriod: Int) {
    this.m_nChartPeriod = nPeriod
  }

  fun setClickBtnMAAutoBoxEvent(on_off: Boolean, kind: Int) {
    m_ChartAll?.clickBtnMAAutoBoxEvent(on_off, kind)
  }

  /**
   * Replies come in on the caller's thread. They are passed to the handler so parsing and chart
   * updates run on the handler's looper. nKey is the reply's length in pBuffer.
   */
  override fun setData(
    pBuffer: ByteArray?,
    nKey: Int,
    ntrKey: Int,
  ) {
    // copyOf(nKey) keeps the first nKey bytes and pads with zeros if the buffer is shorter, so the
    // handler gets its own array.
    val pData = pBuffer?.copyOf(nKey)
    // Block and major replies are posted with their key as the what value, so handleMessage sends
    // them straight to their parsers. All others go through dispatchTR with the key in arg1.
    if (ntrKey == TRKEY_CHART_BLOCK || ntrKey == TRKEY_CHART_MAJOR) {
      m_bSendTR = false
      val m = Message()
      m.what = ntrKey
      m.arg1 = ntrKey
      m.obj = pData
      m_pHandler.sendMessage(m)
    } else {
      m_bSendTR = false
      val m = Message()
      m.what = HANDLER_KEY_TR_RECEIVE
      m.arg1 = ntrKey
      m.obj = pData
      m_pHandler.sendMessage(m)
    }
  }

  override fun setData(
    data: String?,
    append: Boolean,
  ) {
  }

  fun setForegChangeIndicator(on: Boolean) {
    if (on == true) {
      m_ChartAll?.changeIndicator("6", 0)
    } else {
      m_ChartAll?.changeIndicator("6", -1)
    }
  }

  override fun setDomino() {
  }

  override fun setEnable(enable: Boolean) {
  }

  override fun setFocus() {
  }

  override fun setItemData(
    code: String?,
    row: Int,
    col: Int,
    repaint: Boolean,
  ) {
  }

  /**
   * On re-runs the main-bounds setup with four averages, and off removes indicator 8.
   */
  fun setMainBongChangeIndicator(on: Boolean) {
    if (on == true) {
      m_ChartAll?.initMainBoundsWithMaCount(4, m_bJisu)
    } else {
      m_ChartAll?.removeIndicator("8")
    }
  }

  override fun setRect(rect: Rect?) {
  }

  override fun setLayout(
    value: Rect?,
    horizon: Boolean,
  ) {
  }

  fun setOrganChangeIndicator(on: Boolean) {
    if (on == true) {
      m_ChartAll?.changeIndicator("7", 0)
    } else {
      m_ChartAll?.changeIndicator("7", -1)
    }
  }

  fun setRemoveMainIndicator(newIndicator: String) {
    m_ChartAll?.removeMainIndicator(newIndicator)
    m_ChartAll?.invalidate()
  }

  /**
   * Sets the flag and, when on, posts a message so the side request is sent from the handler
   * thread.
   */
  fun setSendDayCandles(on: Boolean) {
    this.m_bSendDayCandles = on
    if (on) m_pHandler.sendEmptyMessage(HANDLER_KEY_SEND_DAY_CANDLES)
  }

  fun setSendMinuteCandles(on: Boolean) {
    this.m_bSendMinuteCandles = on
    if (on) m_pHandler.sendEmptyMessage(HANDLER_KEY_SEND_MINUTE_CANDLES)
  }

  fun setSendMonthCandles(on: Boolean) {
    this.m_bSendMonthCandles = on
    if (on) m_pHandler.sendEmptyMessage(HANDLER_KEY_SEND_MONTH_CANDLES)
  }

  fun setSendWeekCandles(on: Boolean) {
    this.m_bSendWeekCandles = on
    if (on) m_pHandler.sendEmptyMessage(HANDLER_KEY_SEND_WEEK_CANDLES)
  }

  override fun setTextColor(color: Long) {
  }

  override fun setVisible(on: Boolean) {
  }

  override fun timeout(ntrKey: Int) {
  }

  override fun setBackColor(value: Long) {
  }

  override fun setGridHeader(strHeader: String?) {
  }

  override fun setAllData(data: String?) {
  }

  private fun pushObject(
    code: String,
    pushObj: AxisPush,
  ) {
    // Pushes for other codes are ignored. Until a reply sets m_strRtsCode, only an empty or blank
    // code passes this check.
    if (m_strRtsCode != code.trim { it <= ' ' }) return

    if (code == m_strRtsCode) {
      // diff rate
      val strTempDiffPer = pushObj.getData("033".toInt())
      // Rate, time and price are all required, and a missing one drops the push.
      if (strTempDiffPer.length == 0) return

      // time
      val strTemp = pushObj.getData("034".toInt())
      if (strTemp.length == 0) return

      // current price
      val strTempCurr = pushObj.getData("023".toInt())
      if (strTempCurr.length == 0) return

      var strTempVolume: String = ""

      // "027": the day's volume, "032": the trade's own volume
      when (m_ntrGbn) {
        0 -> {
          if (m_nChartPeriod == 0) {
            strTempVolume = pushObj.getData("027".toInt())
          } else {
            strTempVolume = pushObj.getData("032".toInt())
          }
        }

        1 -> {
          if (m_nChartPeriod == 0) {
            strTempVolume = pushObj.getData("027".toInt())
          } else {
            strTempVolume = pushObj.getData("032".toInt())
          }
        }

        2 -> {
          strTempVolume = pushObj.getData("027".toInt())
        }
      }

      // An empty volume drops the push before the gate is touched.
      if (strTempVolume.length == 0) return

      // While a tick waits for dispatchRTSData, later pushes are dropped rather than queued. The
      // chart sees the first push after each handled one.
      if (m_bRtsReceive) return
      m_bRtsReceive = true

      m_strRtsDiffPer = strTempDiffPer
      m_strRtsTime = strTemp
      m_strRtsCurr = strTempCurr

      // Period 0 stores into m_strRtsVolume and other periods into m_strRtsCVolume, matching
      // dispatchRTSData's reads. Abroad always uses m_strRtsVolume.
      when (m_ntrGbn) {
        0 -> {
          if (m_nChartPeriod == 0) {
            m_strRtsVolume = strTempVolume
          } else {
            m_strRtsCVolume = strTempVolume
          }
        }

        1 -> {
          if (m_nChartPeriod == 0) {
            m_strRtsVolume = strTempVolume
          } else {
            m_strRtsCVolume = strTempVolume
          }
        }

        2 -> {
          m_strRtsVolume = strTempVolume
        }
      }

      // The handler applies the staged tick on its own thread.
      val message = Message()
      message.what = HANDLER_KEY_RTS_RECEIVE
      m_pHandler.sendMessage(message)
    }
  }

  override fun clear() {
  }

  /**
   * The form's buttons (script methods): the view (CHART_VIEW_GBN C, P, J, T or L) with block ("0")
   * or major values, the buttons (initChartSetting's switches) and the period kept for the view (a
   * view takes the chosen period along); each builds the chart anew and asks for its candles again.
   */
  fun lu_setChartView(strView: String, strBlockMajor: String) {
    AppContainer.instance.host?.session?.put(ChartSaveKey.CHART_VIEW_GUBN, strView)
    AppPrefs.putString("AI_CHART", "KEY_CHART_BLOCK_MAJOR", strBlockMajor, m_pContext)
    // Saving the view and the block/major choice first means the rebuild picks them up.
    // lu_setChartPeriodTime saves the period, and lu_setChartButtons rebuilds through refreshChart
    // and initializeChart, which read these values, then sends a first-page request.
    lu_setChartPeriodTime(m_nChartPeriod)
  }

  fun lu_setChartButtons(strOption: String) {
    // Saved first, so that initializeChart, run by refreshChart, reads these buttons.
    ChartSaveKey.putChartSetting("KEY_CHART_BUTTONS", strOption, m_pContext)
    refreshChart()
    // With no view to keep them for, the buttons are shown all the same.
    if (ChartSaveKey.getChartButtonKey(m_pContext) != strOption) initChartSetting(strOption)
    // Asks for the first page again. With no code set yet, this does nothing.
    requestTR(m_strCode, false, m_nChartPeriod)
  }

  /**
   * Stores the period in the field and under KEY_CHART_PERIOD, then reuses the saved buttons to
   * rebuild the view and reload it.
   */
  fun lu_setChartPeriodTime(nPeriod: Int) {
    setChartPeriodTime(nPeriod)
    ChartSaveKey.putChartSetting("KEY_CHART_PERIOD", nPeriod.toString(), m_pContext)
    lu_setChartButtons(ChartSaveKey.getChartButtonKey(m_pContext))
  }

  /** ChartKind's region indicator at nPos (1..6: disparity, MACD, OBV, fast and slow stochastics, RSI) shown in its own region, or taken off. */
  fun lu_changeIndicator(nPos: Int, on: Boolean) {
    val kinds: ChartKind.Companion = ChartKind.Companion
    m_ChartAll?.changeIndicator(kinds.getKind(nPos), if (on) ChartKind.PARAM_ETC else ChartKind.PARAM_REMOVE)
  }

  fun lu_setAddIndicator(strId: String) = setAddIndicator(strId)
  fun lu_setRemoveMainIndicator(strId: String) = setRemoveMainIndicator(strId)
  fun lu_setBlockChangeIndicator(on: Boolean) = setBlockChangeIndicator(on)
  fun lu_setForegChangeIndicator(on: Boolean) = setForegChangeIndicator(on)
  fun lu_setOrganChangeIndicator(on: Boolean) = setOrganChangeIndicator(on)
  fun lu_clickBtnCrossEvent(on: Boolean) = clickBtnCrossEvent(on)
  fun lu_setSendDayCandles(on: Boolean) = setSendDayCandles(on)
  fun lu_setSendWeekCandles(on: Boolean) = setSendWeekCandles(on)
  fun lu_setSendMonthCandles(on: Boolean) = setSendMonthCandles(on)
  fun lu_setSendMinuteCandles(on: Boolean) = setSendMinuteCandles(on)
}
