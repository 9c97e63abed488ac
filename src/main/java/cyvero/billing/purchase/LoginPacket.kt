/*
 * Builds one fixed-layout byte record from ten optional strings, each encoded as MS949 and forced
 * to its width, so the result is always 36+20+3+8+20+16+40+6+80+1 = 230 bytes, with a null field
 * sent as all padding.
 */
package cyvero.billing.purchase

import java.nio.charset.Charset

/** The user-info request of the handshake: fixed-width fields in the order they are set (trlayout PIBOGUSR). */
class LoginPacket {
    private var userToken: String? = ""
    private var password: String? = ""
    private var type: String? = ""
    private var deviceId: String? = ""
    private var name: String? = ""
    private var phone: String? = ""
    private var email: String? = ""
    private var version: String? = ""
    private var address: String? = ""
    private var extra: String? = ""

    fun setUserToken(s: String?) { userToken = s }
    fun setPassword(s: String?) { password = s }
    fun setType(s: String?) { type = s }
    fun setDeviceId(s: String?) { deviceId = s }
    fun setName(s: String?) { name = s }
    fun setPhone(s: String?) { phone = s }
    fun setEmail(s: String?) { email = s }
    fun setVersion(s: String?) { version = s }
    fun setAddress(s: String?) { address = s }
    fun setExtra(s: String?) { extra = s }

    fun build(): ByteArray {
        val fields = listOf(userToken to 36, password to 20, type to 3, deviceId to 8, name to 20, phone to 16,
            email to 40, version to 6, address to 80, extra to 1)
        val out = java.io.ByteArrayOutputStream()
        for ((value, width) in fields) {
            // copyOf cuts a long value to its width or zero-fills a short one, so "ab" in a width
            // of 3 becomes 'a', 'b', 0.
            val b = (value ?: "").toByteArray(MS949).copyOf(width)
            // Every zero byte, padding or not, becomes a space, so that example ends as 'a', 'b',
            // ' '.
            for (i in b.indices) if (b[i] == 0.toByte()) b[i] = ' '.code.toByte()
            out.write(b)
        }
        return out.toByteArray()
    }

    companion object {
        private val MS949 = Charset.forName("MS949")
    }
}
