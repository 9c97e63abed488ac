/*
 * Sends a push-list request over the AnyTime service socket and passes the server's reply back to
 * a listener as an Android Message. A what-5 message with a non-blank JSON string sets pushGubn to
 * "l" and sends the string's bytes through execute. When a header arrives, onReceiveTR cancels the
 * request, parses the reply and closes the socket. handleResponse sends what 5 only if pushGubn is
 * "l" and the reply's errorGubn is "l". Every other outcome is sent as what 10.
 */
package app.anytime.push

import android.os.Message
import app.config.storage.AppLog
import axis.anytime.service.socket.AxisAnyTimeServiceMgr
import axis.anytime.socket.AxisAnyTimeFunction
import axis.anytime.socket.DataHeader
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

class PushManager(
    val listener: PushListener
) : AxisAnyTimeServiceMgr(1, "PIXOLSSH") {
    interface PushListener {
        fun onAnyTime(msg:Message)
    }
    /**
     * Starts empty, so a reply that arrives before any push-list send is reported as what 10.
     */
    private var pushGubn = ""

    override fun onReceiveTR(header: DataHeader?) {
        AppLog.debug("anyTime", "onReceiveTR : ${PushManager::class.simpleName}")

        // A null header returns early, and the listener is not notified.
        header ?: return

        // The listener is notified inside parseResponse, before the socket is closed.
        cancelRequest()
        parseResponse(header)
        m_pSocket?.close()
    }
    fun notifyListener(msg: Message) {
        AppLog.debug("dbg", "AxisServicePush onAnyTime m_listener[${this.listener}], [true]")
        this.listener.onAnyTime(msg)
    }
    private fun cancelRequest(): Boolean = cancel(true)
    fun onPushMessage(msg: Message){
        AppLog.debug("anyTime", "onAnyTimeSend what on servicepush : ${msg.what} : ${PushManager::class.simpleName}")
        // Messages with any other what code are ignored; msg.obj must be a String or the cast
        // throws.
        if (msg.what == 5){
            val json = msg.obj as String
            if (json.isBlank()){
                return
            }
            pushGubn = "l"
            sendPushList(json)
        }
    }
    private fun sendPushList(any: Any){
        AppLog.debug("anyTime", "pushListTR : ${PushManager::class.simpleName}")

        val pushListTR = any as String
        val sendDataHeader = DataHeader()
        // The payload is the JSON text converted by ConvertStringToBytes.
        sendDataHeader.byteCtrl = 1
        sendDataHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(pushListTR)
        execute(sendDataHeader)
    }
    private fun parseResponse(header: DataHeader): Boolean {
        try {
            val strData: String = String(
                header.byteData,
                Charset.forName("MS949")
            )

            // An error header yields what 10 with an empty obj and returns false, even when the
            // body would decode.
            if (header.bError) {
                handleResponse("")
                return false
            }
            // Throws JSONException if the body is not JSON or has no errorGubn; the catch below
            // then reports what 10 with an empty obj.
            val strErrorGubn: String = JSONObject(strData).getString("errorGubn")
            val strMsgData: String = String(
                header.byteData,
                Charset.forName("MS949")
            )
            handleResponse(strMsgData)
            AppLog.debug(
                "anyTime",
                "strErrorGubn : $strErrorGubn, strMsgData : $strMsgData : ${this::class.simpleName}"
            )
            return true
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            handleResponse("")
            return false
        } catch (e: JSONException) {
            e.printStackTrace()
            handleResponse("")
            return false
        }
    }
    // what 5: 푸시 일별 목록 응답, 10: 오류 및 그 외 응답
    private fun handleResponse(obj: String){
        val msg = Message()
        // For example, an empty reply or a decode failure gives what 10 and obj "".
        if (obj.isBlank()){
            msg.what = 10
            msg.obj = ""
        }else{
            try {
                val strErrorGubn: String = JSONObject(obj).getString("errorGubn")
                // If pushGubn is "l" and errorGubn is "l", the result is what 5 carrying the raw
                // JSON; if errorGubn is "e", the result is what 10 carrying the same JSON.
                if (pushGubn.equals("l") && strErrorGubn == ("l")){
                    AppLog.debug("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GBN_DAY_LIST : ${msg::class.simpleName}")
                    msg.what = 5
                    msg.obj = obj
                }else{
                    msg.what = 10
                    msg.obj = obj
                }
            }catch (ex:JSONException){
                ex.printStackTrace()
                msg.what = 10
                msg.obj = obj
            }
        }
        notifyListener(msg)

    }
    /**
     * Forwards to the base setServerIp unchanged.
     */
    fun setServerIp2(strServerIp: String, port:Int){
        super.setServerIp(strServerIp, port)
    }


}
