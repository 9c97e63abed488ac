/*
 * Runs a voucher purchase as a chain of messages: the form interface first delivers the item code,
 * method, gubn and an optional product code through run-method messages. Once an item code and
 * method are held and gubn is empty, a fixed-width PIBOGJNO request is sent through the form
 * interface under key 1. The stream reply for that key is parsed, and a "0" flag stores an order
 * key and billing code on the current session; any other flag shows the reply's message instead.
 * The string fields carry state between these steps, and requests and responses clear them.
 */
package axis.custom

import android.content.Context
import android.os.Message
import axis.common.AxisEvents
import axis.custom.define.AxisFormInterface
import axis.custom.define.piAxisFormListener
import axis.form.util.ObjectUtils
import axis.services.login.axLogin
import app.cyvero.config.AppContainer
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Requests the PIBOGJNO TR for a voucher purchase and hands the resulting
 * order key and billing code to the current session.
 */
class BuyVoucher(context: Context, pInterface: AxisFormInterface) : piAxisFormListener {

    private var m_Interface: AxisFormInterface = pInterface

    //단품구입상품(이용권) 구매 정보 인증
    private val TRKEY_PIBOGJNO: Int = 1
    private val TR_PIBOGJNO: String = "PIBOGJNO"


    /**
     * Juno read from the latest response; cleared at the start of every request.
     */
    private var m_strVoucherBillingJuno: String = ""
    /**
     * Set to the trimmed item code when a request is built, and empty if the item code was blank.
     */
    private var m_strVoucherBillingCode: String = ""
    private var m_strProductCode: String = ""
    private var m_strItemCode: String = ""
    private var m_strUUID: String = ""
    private var m_strMethod: String = ""
    private var m_strGubn: String = ""

    init {

        // Registering here lets stream and run-method messages reach onRecv from the moment the
        // object exists.
        m_Interface.m_Listener = this
        m_Interface.setListener("FMEVENT_LISTENER")
        m_Interface.setListener("STREAM_LISTENER")
        m_Interface.setListener("RUNMETHOD_LISTENER")

    }

    fun clear (){
    }

    /**
     * Pads with spaces or truncates to exactly nCount chars, e.g. ("AB", 4) gives "AB  " and
     * ("ABCDE", 3) gives "ABC".
     */
    private fun ConvertStringToNString(	src:String, nCount:Int):String {

        val sb = StringBuffer()
        for (i in 0 until nCount) {

            if (src.length <= i) {
                sb.append(' ')
            }
            else {
                sb.append(src.get(i))
            }
        }

        return sb.toString()
    }

    override fun onRecv(msgType: Int, msg: Message?) {
        when (msgType) {
            // stream listener
            1 -> {
                // Type 1 expects obj to be the reply bytes, arg1 their size and arg2 the TR key.
                onRecvSTREAM(msg!!.obj as ByteArray, msg!!.arg1, msg!!.arg2)
            }
            // run-method listener
            4 -> {
                onRecvRUNMETHOD(msg)
            }
        }
    }

    private fun onRecvSTREAM(data: ByteArray, size: Int, ukey: Int) {

        dispatchTR(data, size, ukey)
    }


    private fun onRecvRUNMETHOD(msg: Message?) {
        if (msg != null) {
            // Slot 0 holds the value name and slot 1 its value; names not listed below change
            // nothing but still reach the request check.
            val args = msg.obj as AxisEvents.evArgs
            val strCode: Any? = args.m_obj[0]
            if (strCode == "getProductCode") {
                m_strProductCode = (args.m_obj[1] as String).trim()
            }
            else if (strCode == "getItemCode") {
                m_strItemCode = (args.m_obj[1] as String)
            }
            else if (strCode == "getMethod") {
                m_strMethod = (args.m_obj[1] as String)
            }
            else if (strCode == "getGubn") {
                m_strGubn = (args.m_obj[1] as String)
            }

            // A request fires only with item code and method present and gubn empty; since the
            // request clears item code and method, each new request needs both delivered again.
            if(m_strItemCode != "" && m_strMethod != ""  && m_strGubn ==""){

                requestTR_PIBOGJNO()
            }
        }
    }

    private fun dispatchTR(data: ByteArray, size: Int, ukey: Int) {
        when(ukey) {

            // Only key 1 is handled; replies under other keys are dropped.
            TRKEY_PIBOGJNO -> dispatchTR_PIBOJGNO(data, size)

        }
        return
    }

    // Decodes a fixed-width MS949 field; returns "" when the range is out of bounds.
    fun getSubByteToString(
        data: ByteArray,
        start: Int,
        length: Int
    ): String {
        // Bounds check, e.g. an 50-byte reply asked for start 10, length 80 returns "", so a short
        // reply yields an empty message.
        if (data.size < start + length || length < 1) {
            return ""
        }
        val buffer = ByteArray(length)
        for (i in start until start + length) {
            buffer[i - start] = data[i]
        }
        var strWorkTemp: String = ""
        try {
            strWorkTemp = String(buffer, Charset.forName("MS949"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return strWorkTemp
    }

    // Response layout: result flag (1), juno (9), message (80)
    private fun dispatchTR_PIBOJGNO(data: ByteArray, size: Int) {
        try {
            if (data.isEmpty()) {
                return
            }

            var nBUNGUBN: String?

            var offset: Int = 0
            var length: Int = 0
            // Fields sit at offsets 0, 1 and 10, so a full reply is 90 bytes.
            offset = 0; length = 1; nBUNGUBN = getSubByteToString(data, offset, length)
            offset += length; length = 9; m_strVoucherBillingJuno = getSubByteToString(data, offset, length)
            offset += length; length = 80
            var Message = getSubByteToString(data, offset, length)

            if(nBUNGUBN!!.trim() == "0" ) {

                // With no product code, the order key is built from the juno and billed under the
                // item code; otherwise the three-argument overload bills the product code.
                if (m_strProductCode.trim().isBlank()) {
                    onBuyingVoucher(m_strVoucherBillingCode, m_strVoucherBillingJuno)
                } else {
                    onBuyingVoucher(m_strVoucherBillingCode, m_strProductCode, m_strVoucherBillingJuno)
                }
            }else{
                // a refused buy uses up its product code too, so a later plain buy is billed as itself
                m_strProductCode = ""
                if (!Message.trim().isBlank()) {
                    AppContainer.hosts.current()?.session()?.showMessage(Message)
                }
            }

        } catch (e : Exception){
            e.printStackTrace()
        }

    }

    private fun onBuyingVoucher(strCode:String, strJuno:String) {
        var strOrderKey:String = ""
        // Example: juno " 123 ", user "kim", uuid "u1" give "123_kim_u1"; with no current session
        // the uuid part formats as "null".
        strOrderKey = String.format("%s_%s_%s", strJuno.trim(), axLogin.sharedService().m_user, AppContainer.hosts.current()?.session()?.uuid())

        // Each call is skipped silently when there is no current session.
        AppContainer.hosts.current()?.session()?.purchaseInfo()?.setOrderKey(strOrderKey)
        AppContainer.hosts.current()?.session()?.setBillingCode(strCode)
    }
    private fun onBuyingVoucher(strCode:String, itemCode:String, strJuno:String) {
        // Bought as a product: the same order key, billed under the product code; the product
        // code and gubn are used up, so a later plain buy is requested and billed as itself.
        onBuyingVoucher(itemCode, strJuno)
        m_strProductCode = ""
        m_strGubn = ""
    }



    fun requestTR(trKey:Int, trCode:String, data:ByteArray, stat:Int) {

        val message = Message()
        // Slot 0 stays null; slots 1 to 5 carry key, TR code, body, body length and stat.
        message.what = 134

        val args = AxisEvents.evArgs()
        args.m_countObj = 6
        args.m_obj = arrayOfNulls<Any>(6)
        args.m_obj[1] = trKey
        args.m_obj[2] = trCode
        args.m_obj[3] = data
        args.m_obj[4] = data.size
        args.m_obj[5] = stat
        message.obj = args

        m_Interface.m_FormInterface.OnMessage(message)
    }

    fun requestTR_PIBOGJNO() {
        // Cleared first so a reply never pairs with a billing code or juno from an earlier
        // request.
        m_strVoucherBillingCode = ""
        m_strVoucherBillingJuno = ""

        var sb: StringBuffer = StringBuffer()
        // A blank item code sends an 8-char empty field; otherwise the field is 16 wide and the
        // item code becomes the billing code.
        if (m_strItemCode.trim().isBlank()) {
            sb.append(ObjectUtils.convertStringToNString("",8, true) )
        }
        else {
            sb.append(ObjectUtils.convertStringToNString(m_strItemCode.trim(), 16, true))
            m_strVoucherBillingCode = m_strItemCode.trim()
        }

        sb.append(ObjectUtils.convertStringToNString(m_strMethod, 1, true))
        sb.append(ObjectUtils.convertStringToNString(m_strGubn, 1, true))
        // Throws NullPointerException with no current session, before anything is sent and before
        // item code and method are cleared.
        m_strUUID = AppContainer.hosts.current()?.session()!!.uuid()
        sb.append(ObjectUtils.convertStringToNString(m_strUUID, 36, true))
        // Body order is item code, method, gubn, uuid; Kotlin's toByteArray encodes it as UTF-8,
        // while replies are decoded as MS949.
        requestTR(TRKEY_PIBOGJNO, TR_PIBOGJNO, sb.toString().toByteArray(), 0)

        m_strItemCode = ""
        m_strMethod = ""
    }

    fun runScriptMethod(key:Int, method:String?, arg:String? ) {
        val message = Message()
        // Slots 0 to 2 carry key, method name and argument.
        message.what = 135

        val args = AxisEvents.evArgs()
        args.m_countObj = 3
        args.m_obj = arrayOfNulls<Any>(3)
        args.m_obj[0] = key
        args.m_obj[1] = method
        args.m_obj[2] = arg

        message.obj = args

        m_Interface.m_FormInterface.OnMessage(message)
    }


}
