/*
 * Builds a fixed-layout purchase packet from the host's purchase JSON and a stored payload, and
 * reads back a response whose records can update the host's purchase token. requestPurchaseSend or
 * sendPurchasePacket stores the JSON in jsonData, and dispatchResponse later looks tokens up in
 * that same JSON. So a send must come before a response for any record to match. A matched record
 * clears the stored payload, so requestPurchaseSend returns false until a new payload is saved.
 */
package cyvero.billing.purchase

import android.content.Context
import app.config.storage.AppPrefs
import app.cyvero.config.AppContainer
import app.cyvero.config.BillingHost
import axis.core.define.piAxisWizard
import axis.form.util.ObjectUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat

class PurchaseDispatcher(private val context: Context)
{

    /**
     * Read once when the object is built; if it is null, token updates and JSON reads are skipped
     * without error.
     */
    private val mainInterface: BillingHost? = AppContainer.instance.host

    /**
     * Last purchase JSON passed to a send; findPurchaseToken reads only this value, and it stays
     * empty until a send runs.
     */
    private var jsonData: String = ""
    private var fullToken: String = ""
    private var payload: String = ""


    private fun decodeMs949(bytes: ByteArray, start: Int, length: Int): String
    {

        // Returns empty when the range runs past the array, e.g. start 81 and length 4 on an
        // 84-byte array.
        if(bytes.size < start + length)return ""
        if(length < 1)return ""

        val out = ByteArray(length)

        // Copies bytes start..start+length-1 into a zero-based buffer, e.g. 81..84 into out[0..3].
        for(idx in start until (start + length))
        {
            out[idx - start] = bytes[idx]
        }

        val charSet: Charset = Charset.forName("MS949")

        return try
        {
            String(out, charSet)
        } catch(exception: UnsupportedEncodingException)
        {
            exception.printStackTrace()
            ""
        }

    }

    /**
     * Returns the JSON's purchaseToken only when its productId equals the argument exactly; blank
     * JSON, a mismatch or a missing key all give an empty string.
     */
    private fun findPurchaseToken(productId: String): String
    {


        try{

            if(jsonData.isBlank())return ""

            val json = JSONObject(jsonData)
            val productId_in_json = json.getString("productId")

            if(productId_in_json != productId)return ""

            return json.getString("purchaseToken")

        }catch (e: JSONException)
        {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Holds the decoded records of the current response only; it is cleared before each parse.
     */
    private val dispatchData: ArrayList<String> = arrayListOf()

    fun dispatchResponse(data: ByteArray?)
    {

        // Any exception aborts the remaining records, including a short record in substring or a
        // non-numeric count in toInt.
        try {

            if (data == null) return
            if (data.isEmpty()) return

            //81번째 바이트부터 4자리 건수, 85번째부터 26바이트씩 레코드
            val receiveCount = decodeMs949(data, 81, 4)

            var start = 85

            // A count such as "0003" parses to 3; a blank count means the range was out of bounds,
            // so parsing stops.
            if(receiveCount.isBlank())return

            // Records run back to back: record i starts at 85 + 26*i, so 3 records span bytes
            // 85..162. Only this response's records are scanned.
            dispatchData.clear()
            for(i in 0 until receiveCount.toInt())
            {
                dispatchData.add(decodeMs949(data, start, 26))
                start += 26
            }

            for(line in dispatchData)
            {
                val trimLine = line.trim()
                if (trimLine.isEmpty()) continue
                // Only records whose trimmed text starts with "4" are used, e.g. "4ABC123456TOKEN"
                // gives product "ABC123456" and token "TOKEN".
                val peakCode = trimLine.substring(0, 1).trim()

                if (peakCode.isBlank()) continue

                if (peakCode != "4") continue

                val productId = trimLine.substring(1, 10)

                if (productId.trim().isBlank()) continue

                val dispatchToken = trimLine.substring(10)
                if (dispatchToken.trim().isBlank()) continue
                fullToken = dispatchToken.trim()

                // The lookup key is the text after the first ten characters, so it must equal the
                // stored JSON's productId to yield a token.
                val purchaseToken = findPurchaseToken(fullToken)
                if (purchaseToken.isBlank()) continue

                //페이로드 초기화
                AppPrefs.putString("BILLING", "DEVELOPERPAYLOAD", "", context)

                //퍼처스토큰 업데이트
                mainInterface?.billing()?.purchaseData()?.setPurchaseToken(purchaseToken)
            }

        }catch (e: Exception)
        {
            e.printStackTrace()
        }

    }

    fun requestPurchaseSend(wizard: piAxisWizard): Boolean
    {
        // Both the JSON and the payload must be present; either one missing stops the send before
        // any packet is built.
        jsonData = mainInterface?.billing()?.purchaseData()?.purchaseJson() ?: ""
        payload = AppPrefs.getString("BILLING", "DEVELOPERPAYLOAD", context)

        if(jsonData.isBlank() || payload.isBlank())return false


        return sendPurchasePacket(jsonData, payload, wizard)
    }

    fun sendPurchasePacket(strJson: String, strPayload: String, wizard: piAxisWizard?): Boolean
    {

        try
        {

            if(strJson.isBlank() || strPayload.isBlank())return false

            jsonData = strJson

            val packet = StringBuffer()

            // Fields follow in a fixed order: "0001", state, payload id, product, order, time and
            // token, each with its own width argument.
            packet.append("0001")

            val json = JSONObject(strJson)

            //결제상태
            val state = json.getString("purchaseState")

            // Maps purchaseState "0" to "1", "1" to "2" and "2" to "3"; any other value gives an
            // empty field.
            val stateConverted = when(state)
            {
                "0" -> "1"
                "1" -> "2"
                "2" -> "3"
                else -> ""
            }

            if(stateConverted.isNotBlank())
            {
                packet.append(ObjectUtils.convertStringToNString(stateConverted.trim(), 1, true))
            }else{
                packet.append(ObjectUtils.convertStringToNString("", 1, true))
            }

            //페이로드의 '_' 앞부분
            val payloadSplit = strPayload.split("_")
            if(payloadSplit.isNotEmpty())
            {
                val idOnly =  payloadSplit[0]
                if(idOnly.isNotBlank())
                {
                    packet.append(ObjectUtils.convertStringToNString(idOnly.trim(), 9, true))
                }else{
                    packet.append(ObjectUtils.convertStringToNString("", 9, true))
                }
            }else{
                packet.append(ObjectUtils.convertStringToNString("", 9, true))
            }

            //상품ID
            val productId = json.getString("productId")
            if(productId.isNotBlank())
            {
                packet.append(ObjectUtils.convertStringToNString(productId.trim(), 16, true))
            }else{
                packet.append(ObjectUtils.convertStringToNString("", 16, true))
            }

            //orderId
            val orderId = json.getString("orderId")
            if(orderId.isNotBlank())
            {
                packet.append(ObjectUtils.convertStringToNString(orderId.trim(), 37, true))
            }else{
                packet.append(ObjectUtils.convertStringToNString("", 37, true))
            }

            //purchaseTime
            val dateFormat = SimpleDateFormat("yyMMddHHmmss")

            val purchaseTime = json.getString("purchaseTime")
            // purchaseTime is epoch milliseconds formatted in the device's default time zone; a
            // non-numeric value throws NumberFormatException, which the JSONException handler does
            // not catch.
            val dateTime = dateFormat.format(java.lang.Long.parseLong(purchaseTime)) ?: ""

            if(dateTime.isNotBlank())
            {
                packet.append(ObjectUtils.convertStringToNString(dateTime, 12, true))
            }else{
                packet.append(ObjectUtils.convertStringToNString("", 12, true))
            }

            //purchaseToken
            val token = json.getString("purchaseToken")
            if(token.isNotBlank())
            {
                packet.append(ObjectUtils.convertStringToNString(token.trim(), 1024, true))
            }else{
                packet.append(ObjectUtils.convertStringToNString("", 1024, true))
            }

            // Kotlin's toByteArray encodes as UTF-8, while responses are decoded as MS949.
            val sendData = packet.toString().toByteArray()

            // A null wizard still returns true without sending anything.
            wizard?.sendPacket("PIBOGPAY", 10, sendData, sendData.size, 0, 0)

            return true

        }catch (e: JSONException)
        {
            e.printStackTrace()
            return false
        }
    }

}
