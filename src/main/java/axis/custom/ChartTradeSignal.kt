/*
 * Receives fixed-width trade signal records from the form framework, parses them into a
 * ChartTradeSignalInfo and pushes a summary string to the form's scripts. The constructor makes
 * this object the form's listener and looks up the custom chart object. After that, onRecv routes
 * the framework's callbacks. A "requestTR" command stores the TR code and sends a request through
 * requestTR. The reply arrives as type 1 and goes through dispatchTR to dispatchTradeDataTR, which
 * keeps the parsed record and posts a delimited string to the handler. An "initialIndicator"
 * command later hands that stored record, tagged with a period, to the chart object.
 */
package axis.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import axis.common.AxisEvents
import axis.custom.chart.data.ChartTradeSignalInfo
import axis.custom.define.AxisFormInterface
import axis.custom.define.piAxisFormListener
import axis.form.customs.AxChartTradeSignal
import axis.form.util.ObjectUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class ChartTradeSignal(context: Context, pInterface: AxisFormInterface): piAxisFormListener
{
    private val m_formInterface: AxisFormInterface

    private lateinit var m_chartTradeSingalInfo: ChartTradeSignalInfo

    // Message id for the only case m_handler acts on; dispatchTradeDataTR tags its summary message
    // with it.
    private val HANDLER_KEY_SET_INFO = 17

    // Key sent with each request; dispatchTR parses a reply only when its arg2 equals this value.
    private val TRKEY_TRADE_SINGAL = 1
    // Empty until a "requestTR" command sets it; lu_requestTR sends whatever it holds at that
    // moment.
    private var TR_TRADE_SIGNAL = ""

    private val CUSTOM_CHART_NAME = "ctSignalChart"

    // Custom Object
    private lateinit var m_objSignalChartKt: AxChartTradeSignal

    // Bound to the looper of the thread that constructs this object, and the !! requires that
    // thread to have one, so the scripts run on that thread after the message is dequeued rather
    // than inside the TR callback.
    private val m_handler = Handler(Looper.myLooper()!!, object : Handler.Callback
    {
        override fun handleMessage(msg: Message): Boolean
        {
            when
            {
                msg.what == HANDLER_KEY_SET_INFO ->
                {
                    // setLineInfo runs before refreshChart so the redraw uses the new text.
                    // Messages with any other what value are ignored but still reported as
                    // handled.
                    m_formInterface.m_FormInterface.runScript("setLineInfo", msg.obj.toString())
                    m_formInterface.m_FormInterface.runScript("refreshChart", "")
                }
            }
            return true
        }
    })

    init
    {
        m_formInterface = pInterface
        // Assigned before the setListener registrations so that their callbacks can reach onRecv.
        m_formInterface.m_Listener = this
        m_formInterface.setListener("STREAM_LISTENER")
        m_formInterface.setListener("RUNMETHOD_LISTENER")
        m_formInterface.setListener("PUSH_LISTENER") // Push Listener

        // Init Custom Objects
        m_objSignalChartKt = m_formInterface.m_FormInterface.getObject(CUSTOM_CHART_NAME) as AxChartTradeSignal
    }

    // nSize is not used in parsing; replies whose key is not TRKEY_TRADE_SINGAL are dropped
    // silently.
    private fun dispatchTR(data: ByteArray, nSize: Int, nUkey: Int)
    {
        when(nUkey)
        {
            TRKEY_TRADE_SINGAL ->
            {
                dispatchTradeDataTR(data)
            }
        }
    }

    private fun dispatchTradeDataTR(data: ByteArray)
    {
        // Each field starts where the previous one ended, so the record spans 147 bytes (the last
        // field is 138 + 9). If the buffer is shorter, the fields past its end come back as ""
        // instead of throwing.
        val trData = ChartTradeSignalInfo()

        trData.m_strCode    = getSubByteToString(data, 0, 12).trim() // 종목 코드 00012
        trData.m_strGubn    = getSubByteToString(data, 12, 1).trim() // 00001
        trData.m_strCsts    = getSubByteToString(data, 13, 2).trim() // 00002
        trData.m_strSday    = getSubByteToString(data, 15, 8).trim() // 00008 YYYYMMDD
        trData.m_strStime   = getSubByteToString(data, 23, 6).trim() // 00006 HHMMSS
        trData.m_strSprc    = getSubByteToString(data, 29, 9).trim() // 00009 시점가격
        trData.m_strKprc    = getSubByteToString(data, 38, 9).trim() // 00009 손절가격
        trData.m_strKrat    = getSubByteToString(data, 47, 7).trim() // 00007 손절_가격갭
        trData.m_strCprc    = getSubByteToString(data, 54, 9).trim() // 00009 종결가격
        trData.m_strCrat    = getSubByteToString(data, 63, 7).trim() // 00007 종결_가격갭
        trData.m_strMppr    = getSubByteToString(data, 70, 9).trim() // 00009
        trData.m_strSupr    = getSubByteToString(data, 79, 9).trim() // 00009
        trData.m_strPrpr    = getSubByteToString(data, 88, 9).trim() // 00009
        trData.m_strPrc7    = getSubByteToString(data, 97, 9).trim() // 00009
        trData.m_strSdpr    = getSubByteToString(data, 106, 9).trim() // 00009
        trData.m_strHdpr    = getSubByteToString(data, 115, 9).trim() // 00009
        trData.m_strAday    = getSubByteToString(data, 124, 8).trim() // 00008 종결일자
        trData.m_strAtim    = getSubByteToString(data, 132, 6).trim() // 00006
        trData.m_strAprc    = getSubByteToString(data, 138, 9).trim() // 00009

        // Stored before the message is built, so initializeIndicator and getChartSignalData see
        // the newest record even if the handler has not run yet.
        m_chartTradeSingalInfo = trData

        // Send Chart Data
        val msg = Message()
        msg.what = HANDLER_KEY_SET_INFO

        var strData = StringBuilder()

        // substring(4) drops the first four characters, so "12345678" yields "5678".
        if(m_chartTradeSingalInfo.m_strSday.isNotBlank()){ strData.append(m_chartTradeSingalInfo.m_strSday.substring(4)) } else { strData.append("") }  // 일시
        // Separators are appended whatever the field holds, so the string always has seven fields
        // and six "||" markers, even when every field is blank.
        strData.append("||")
        if(m_chartTradeSingalInfo.m_strSprc.isNotBlank()){ strData.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strSprc)) } else { strData.append("") }  // 진입가
        strData.append("||")
        if(m_chartTradeSingalInfo.m_strSdpr.isNotBlank()){ strData.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strSdpr)) } else { strData.append("") }      // 청산가
        strData.append("||")
        if(m_chartTradeSingalInfo.m_strHdpr.isNotBlank()){ strData.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strHdpr)) } else { strData.append("") }      // 수익가
        strData.append("||")
        if(m_chartTradeSingalInfo.m_strMppr.isNotBlank()){ strData.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strMppr)) } else { strData.append("") }      // 대표최대가
        strData.append("||")
        if(m_chartTradeSingalInfo.m_strSupr.isNotBlank()){ strData.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strSupr)) } else { strData.append("") }      // 대표최저가
        strData.append("||")
        // Unlike the price fields, this value is appended without comma formatting.
        if(m_chartTradeSingalInfo.m_strCrat.isNotBlank()){ strData.append(m_chartTradeSingalInfo.m_strCrat) } else { strData.append("") }

        msg.obj = strData.toString()

        // Only queues the message; the scripts run later on the handler's thread.
        m_handler.sendMessage(msg)
    }

    private fun initializeIndicator(strPeriod: String)
    {
        // Before any TR has arrived there is no record, so "initialIndicator" is skipped until
        // the first trade record.
        if(!::m_chartTradeSingalInfo.isInitialized || m_chartTradeSingalInfo.isEmpty()) return

        // The period is written into the shared record, so it also stays there for later readers
        // of getChartSignalData.
        m_chartTradeSingalInfo.m_strPeriod = strPeriod

        m_objSignalChartKt.setIndicatorData(m_chartTradeSingalInfo)
    }

    private fun lu_requestTR(strCode: String)
    {
        val buff = strCode.toByteArray(Charsets.UTF_8)
        // The request body is just the encoded code, sent with state 0.
        requestTR(TRKEY_TRADE_SINGAL, TR_TRADE_SIGNAL, buff, 0)
    }

    //==============================================================================================
    // Axis Common Message
    //==============================================================================================
    private fun requestTR(nTrKey: Int, strTrCode: String, data: ByteArray, nStat: Int)
    {
        val msg = Message()
        // The evArgs carries six slots. Slot 0 keeps its placeholder object, and slots 1 to 5 hold
        // the key, TR code, bytes, byte count and state.
        msg.what = 134
        val ev = AxisEvents.evArgs()
        ev.m_countObj = 6
        ev.m_obj = Array<Any>(6) { Any() }
        ev.m_obj[1] = nTrKey
        ev.m_obj[2] = strTrCode
        ev.m_obj[3] = data
        ev.m_obj[4] = data.size
        ev.m_obj[5] = nStat
        msg.obj = ev
        m_formInterface.m_FormInterface.OnMessage(msg)
    }

    //==============================================================================================
    // Override Listener
    //==============================================================================================
    override fun onRecv(nType: Int, message: Message?)
    {
        // Type 1 carries raw reply bytes (arg1 is the size, arg2 the TR key) and type 4 a
        // RunMethod command; other types are ignored.
        when(nType)
        {
            // Chart Data
            1 ->
            {
                dispatchTR(message?.obj as ByteArray, message.arg1, message.arg2)
            }
            // RunMethod Command
            4 ->
            {
                val evObj: AxisEvents.evArgs = message?.obj as AxisEvents.evArgs

                if (evObj.m_obj[0] == "requestTR")
                {
                    // "ABC//XYZ" sets the TR code to "ABC" and requests "XYZ"; without a "//" the
                    // list has one element and reading items[1] throws.
                    val items = evObj.m_obj[1].toString().split("//")
                    TR_TRADE_SIGNAL = items[0]
                    lu_requestTR(items[1])
                }
                else if(evObj.m_obj[0] == "initialIndicator")
                {
                    initializeIndicator(evObj.m_obj[1].toString())
                }
            }
        }
    }

    /**
     * Convert ByteArray to String
     * @param data ByteArray
     * @param begin ByteArray position to begin
     * @param length Length to read ByteArray
     * @return String
     */
    fun getSubByteToString(data: ByteArray, begin: Int, length: Int): String
    {
        // The range must lie fully inside data: with 100 bytes, begin 97 and length 9 need 106
        // bytes, so "" is returned. A zero or negative length also gives "".
        if (data.size < begin + length || length < 1) return ""

        val temp = ByteArray(length)

        // Copies bytes begin through begin + length - 1 into temp, starting at index 0.
        for (i in begin until begin + length)
            temp[i - begin] = data[i]

        var strTemp = ""
        try
        {
            // Bytes are decoded as MS949, and the result keeps any padding; the callers trim it.
            strTemp = String(temp, Charset.forName("MS949"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return strTemp
    }

    fun getChartSignalData(): ChartTradeSignalInfo
    {
        // Returns the same instance that initializeIndicator modifies, not a copy.
        return m_chartTradeSingalInfo
    }
}
