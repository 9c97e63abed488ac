/*
 * Runs a numbered, step-by-step connection handshake against the session returned by
 * ConnectInterface and reacts to callback messages. onMessage sends type 0x32 messages to
 * processConnect, which dispatches on the step held in ConnectStatus. Reply handlers cut
 * fixed-width byte buffers into fields, store some of them as session properties, and then either
 * advance the step and re-enter processConnect or stop at a session state or update notice.
 * onRetry restarts the handshake a limited number of times. userToken carries the user name or
 * token from one step to the next.
 */
package cyvero.billing.purchase

import android.content.Context
import android.os.Message
import app.codes.AppSettings
import app.config.storage.AppLog
import app.config.storage.AppPrefs
import app.stock.cache.TextFormat
import app.cyvero.config.AppContainer
import axis.core.define.piAxisWizard
import axis.form.util.ObjectUtils
import axis.services.login.axLogin
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Every session access uses !!, so session() must be non-null whenever a callback or handshake
 * step runs.
 */
class ConnectionController(
    private val context: Context,
    private val wizard: piAxisWizard,
    private val connectInterface: ConnectInterface
) : ConnectInterface.Callback {

    companion object {
        /**
         * onRetry increments the counter before comparing it, so retries 1 to 3 restart the
         * handshake and the 4th one sends packet 18 and sets the count back to zero.
         */
        private const val RECONNECT_MAX_COUNT = 3
    }

    /**
     * Assigned in initialize, which init calls, so it exists before any callback can arrive.
     */
    private lateinit var status: ConnectStatus
    /**
     * Filled from the login reply name or from the saved token; loadUserId only sends packet 6
     * when this is exactly 36 characters.
     */
    private var userToken: String? = ""
    private var reconnectCount = 0
    private var reconnectExhausted = false
    /**
     * Set once the retry limit is passed and makes onRetry return at once; only a 0x34 message or
     * resetConnection clears it.
     */
    private var waitingReply = false

    init {
        userToken = ""
        // Registers this object as the callback and creates status before the first message.
        initialize()
    }

    private fun sendLoginRequest() {
        // Login and logout use address and port entry 34, while the stop and init requests use
        // entry 33.
        connectInterface.session()!!.sendPacket(3, getConfigString(34), getConfigInt(34))
    }

    private fun sendLogout() {
        connectInterface.session()!!.sendRequest(4, getConfigString(34), getConfigInt(34))
    }

    private fun sendStopRequest() {
        reconnectExhausted = false
        connectInterface.session()!!.sendRequest(2, getConfigString(33), getConfigInt(33))
    }

    /**
     * Runs logout, stop, status reset and init in that order, and clears waitingReply so later
     * retries are not blocked.
     */
    private fun resetConnection() {
        waitingReply = false
        sendLogout()
        sendStopRequest()
        status.reset()
        sendInitRequest()
    }

    private fun resetStatus() {
        status.reset()
    }

    @Throws(UnsupportedEncodingException::class)
    private fun decodeString(arrayData: ByteArray, iStartIndex: Int, iEndIndex: Int, isHangul: Boolean): String {
        // Copies the half-open byte range [start, end); for example (bs, 36, 56) decodes 20 bytes.
        // A range past the array end throws IndexOutOfBounds.
        val nByteSize = iEndIndex - iStartIndex
        val nData = ByteArray(nByteSize)
        for (i in 0 until nByteSize) {
            nData[i] = arrayData[iStartIndex + i]
        }
        return if (isHangul) {
            String(nData, Charset.forName("MS949"))
        } else {
            String(nData, Charsets.UTF_8)
        }
    }

    private fun hasStoredToken(): Boolean {
        // A null, empty or whitespace-only property 65 counts as no stored token.
        val token = connectInterface.session()!!.getProperty(65)?.trim()
        return !token.isNullOrEmpty()
    }

    // Splits on a one-character separator and returns the number of parts added.
    private fun splitTokens(s: String, list: ArrayList<String>, s1: String): Int {
        // Trace for "1.2.10" with ".": "1" is added, then "2", then the rest "10" is added when no
        // separator is left, so the method returns 3. For "1.2." the empty tail is not added and
        // it returns 2. Text with no separator is added whole and gives 1.
        var count = 0
        var str = s
        var index = str.indexOf(s1, 0, false)
        if (index < 0) {
            list.add(str)
            count++
        } else {
            while (index >= 0) {
                val p1 = str.substring(0, index)
                list.add(p1)
                str = str.substring(index + 1)
                index = str.indexOf(s1, 0, false)
                if (index < 0 && str.isNotEmpty()) {
                    val len = str.length
                    val last = str.substring(0, len)
                    list.add(last)
                    count++
                }
                count++
            }
        }
        return count
    }

    /**
     * Empty text gives 0.0, so a missing version part compares as zero. A leading "." gets a "0"
     * in front (".5" gives 0.5) and a leading "+" is dropped. Any other non-numeric text throws
     * NumberFormatException.
     */
    private fun parseNumber(s: String): Double {
        if (s.isEmpty()) {
            return 0.0
        }
        var str = s
        if (str[0] == '.') {
            str = "0$str"
        }
        return if (str[0] != '+') {
            str.toDouble()
        } else {
            val sub = str.substring(1)
            sub.toDouble()
        }
    }

    /**
     * Walks as many parts as the longer side has, and the first unequal part decides. For example,
     * local 1,2,9 against server "1.2.10" gives 9 < 10, so true. If every part is equal the result
     * is false.
     */
    private fun isNewerVersion(serverVersion: String): Boolean {
        val local = listOf(AppSettings.VERSION_INFO.part1(), AppSettings.VERSION_INFO.part2(),
            AppSettings.VERSION_INFO.part3())
        val server = serverVersion.split(".")
        for (i in 0 until maxOf(local.size, server.size)) {
            val l = parseNumber(local.getOrElse(i) { "" }.toString().trim())
            val s = parseNumber(server.getOrElse(i) { "" }.trim())
            if (l != s) return l < s
        }
        return false
    }

    /**
     * Only subType 3 sends the logout and returns false. Every other subType returns true and
     * leaves step 3 waiting.
     */
    private fun shouldContinue(subType: Int): Boolean {
        var result = true
        if (subType == 3) {
            sendLogout()
            result = false
        }
        return result
    }

    private fun getConfigString(nIpType: Int): String {
        return connectInterface.session()!!.getIpAddress(nIpType)
    }

    private fun getConfigInt(nPortType: Int): Int {
        return connectInterface.session()!!.getPort(nPortType)
    }

    /**
     * Also runs on message 0x31, which replaces status with a fresh active ConnectStatus and drops
     * the current step.
     */
    private fun initialize() {
        connectInterface.setCallback(this)
        status = ConnectStatus()
        status.setActive(true)
    }

    // Handles the current handshake step; steps 0 (reset), 2, 5 and unknown steps advance right away.
    private fun processConnect(subType: Int, message: Message?) {
        AppLog.logger.log("conn", "connectProcess STEP[" + status.getStep() + "] SubType[" + subType + "]")
        when (status.getStep()) {
            // At step 0 a positive subType handles a side message without moving on. Zero or a
            // negative value resets the connection and advances.
            0 -> {
                if (subType > 0) {
                    when (subType) {
                        4 -> handleServerInfo(message!!.obj as ByteArray)
                        10 -> handleUserData(message!!.obj as ByteArray)
                        else -> {}
                    }
                } else {
                    resetConnection()
                    status.advance()
                }
            }
            // A plain tick sends the register data. Reply subType 1 runs the update check, which
            // decides whether the handshake goes on.
            1 -> {
                if (subType <= 0) {
                    sendRegisterData()
                } else if (subType == 1) {
                    handleUpdateCheck(message!!.obj as ByteArray)
                }
            }
            2 -> {
                sendLoginRequest()
                status.advance()
            }
            // When subType 3 arrives, the step advances and re-enters with subType 0, so step 4
            // loads the user id right away.
            3 -> if (!shouldContinue(subType)) {
                status.advance()
                processConnect(0, null)
            }
            // A tick sends the stored id with loadUserId; reply subType 2 carries the login
            // result.
            4 -> {
                if (subType <= 0) {
                    loadUserId()
                } else if (subType == 2) {
                    handleLoginResponse(message!!.obj as ByteArray)
                }
            }
            // Message 0x36 also jumps straight to this step.
            5 -> {
                sendUserInfo()
                status.advance()
            }
            6 -> {
                // Steps 6 and 7 send a request and wait for its reply (type 8, 9) while status is
                // ready; otherwise they are skipped straight through to the next step.
                if (status.isReady() && subType != 8) {
                    connectInterface.session()!!.sendPacket(8, "", 0)
                } else {
                    status.advance()
                    processConnect(0, null)
                }
            }
            7 -> {
                if (status.isReady() && subType != 9) {
                    connectInterface.session()!!.sendPacket(9, getConfigString(37), getConfigInt(37))
                } else {
                    status.advance()
                    processConnect(0, null)
                }
            }
            // Fills a blank login-service user from userToken, then falls through to step 9.
            8 -> {
                retryUser()
                status.advance()
                processConnect(0, null)
            }
            // Advances before checkUserLogin, so that call sees the next step.
            9 -> {
                status.advance()
                checkUserLogin()
            }
            // When ready, one data message is stored and the step moves on. Otherwise each data
            // message is stored and the step stays here.
            10 -> {
                if (status.isReady()) {
                    handleUserData(message!!.obj as ByteArray)
                    status.advance()
                    processConnect(0, null)
                } else {
                    handleUserData(message!!.obj as ByteArray)
                }
            }
            // Subtype 6 carries the usage type. Any other message or tick only sends a ping, so
            // the step stays at 11 until that reply arrives.
            11 -> {
                if (subType > 0) {
                    if (subType == 6) {
                        handleUsageType(message!!.obj as ByteArray)
                    } else {
                        sendPing()
                    }
                } else {
                    sendPing()
                }
            }
            // status is reset first, so both isReady checks read the state after the reset. The
            // step ends with status inactive and the retry count cleared.
            12 -> {
                status.reset()
                if (status.isReady()) {
                    connectInterface.session()!!.sendPacket(16, "", 0)
                } else {
                    connectInterface.session()!!.sendPacket(17, "", 0)
                }
                if (status.isReady()) {
                    sendHeartbeat()
                }
                status.setActive(false)
                reconnectCount = 0
            }
            else -> status.advance()
        }
    }

    // Byte 56 carries the login result code.
    private fun handleLoginResponse(bs: ByteArray) {
        // Layout: bytes 0-36 name, 36-56 email, 56 the code, 57 to the end optional extra text. A
        // reply shorter than 57 bytes gets packet 22.
        if (bs.size >= 57) {
            try {
                decodeString(bs, 0, bs.size, true)
                val name = decodeString(bs, 0, 36, true).trim()
                val email = decodeString(bs, 36, 56, true).trim()
                val gateOpen = decodeString(bs, 56, 57, true)
                val extra = if (bs.size > 57) decodeString(bs, 57, bs.size, true) else ""
                connectInterface.session()!!.setProperty(81, 129, name)
                connectInterface.session()!!.setProperty(82, 129, email)
                userToken = name
                // Codes "1" and "3" set session state 1 when no token is stored and a reconnect is
                // allowed, and advance otherwise. "0" advances, "B" sets state 5, "e" sends the
                // extra text as packet 23, and any other code sends packet 21. "3", "0" and "B"
                // also save the name.
                when (gateOpen) {
                    "1" -> {
                        if (!hasStoredToken() && connectInterface.session()!!.canReconnect()) {
                            connectInterface.session()!!.setState(1)
                        } else {
                            status.advance()
                            processConnect(0, null)
                        }
                    }
                    "3" -> {
                        AppPrefs.DeviceUtils.saveUserName(context, name)
                        if (!hasStoredToken() && connectInterface.session()!!.canReconnect()) {
                            connectInterface.session()!!.setState(1)
                        } else {
                            status.advance()
                            processConnect(0, null)
                        }
                    }
                    "e" -> connectInterface.session()!!.sendPacket(23, extra, 0)
                    "0" -> {
                        AppPrefs.DeviceUtils.saveUserName(context, name)
                        status.advance()
                        processConnect(0, null)
                    }
                    "B" -> {
                        if (bs.size > 57) {
                            // Only this field is decoded as UTF-8; every other field in the reply
                            // uses MS949.
                            val withdrawDate = decodeString(bs, 57, bs.size, false)
                            AppContainer.instance.host()?.session()?.put("WITHDRAWDATE", withdrawDate)
                        }
                        AppPrefs.DeviceUtils.saveUserName(context, name)
                        connectInterface.session()!!.setState(5)
                    }
                    else -> connectInterface.session()!!.sendPacket(21, "", 0)
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            connectInterface.session()!!.sendPacket(22, "", 0)
        }
    }

    // Fixed-width fields: 0-120, 120-128, 128-134, then optional 134-135 and 135-255.
    private fun handleServerInfo(bs: ByteArray) {
        // Buffers under 134 bytes are ignored. A 134-byte buffer leaves the last two fields empty,
        // so the packet reads "a,b,c,,". The fifth field stops at byte 255.
        if (bs.size >= 134) {
            var fileSize = ""
            var fileDesc1 = ""
            var fileDesc2 = ""
            var fileDesc3 = ""
            var fileDesc4 = ""
            try {
                fileSize = decodeString(bs, 0, 120, true).trim()
                fileDesc1 = decodeString(bs, 120, 128, true).trim()
                fileDesc2 = decodeString(bs, 128, 134, true).trim()
                if (bs.size > 134) {
                    fileDesc3 = decodeString(bs, 134, 135, true).trim()
                    fileDesc4 = decodeString(bs, 135, minOf(255, bs.size), true).trim()
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            // Packet 20 is sent only when the first three fields are non-blank after trimming.
            if (fileSize != "" && fileDesc1 != "" && fileDesc2 != "") {
                connectInterface.session()!!.sendPacket(20, "$fileSize,$fileDesc1,$fileDesc2,$fileDesc3,$fileDesc4", 0)
            }
        }
    }

    /**
     * Only bytes 0-20 are read. Buffers under 40 bytes skip the mode change but still advance the
     * handshake.
     */
    private fun handleUsageType(bs: ByteArray) {
        if (bs.size >= 40) {
            try {
                val userType = decodeString(bs, 0, 20, true).trim()
                // Text containing this fixed marker sets mode 0; any other text sets mode 1.
                if (userType.contains("무료")) {
                    AppContainer.instance.host()?.session()?.setMode(0)
                } else {
                    AppContainer.instance.host()?.session()?.setMode(1)
                }
                status.advance()
                processConnect(0, null)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            status.advance()
            processConnect(0, null)
        }
    }

    /**
     * The reply must be exactly 273 bytes, or packet 22 is sent. Layout: character 0 result, 1-17
     * server version, 17-145 URL.
     */
    private fun handleUpdateCheck(bs: ByteArray) {
        var latestVersion = ""
        try {
            if (bs.size == 273) {
                val temp = decodeString(bs, 0, bs.size, true)
                val result = temp.substring(0, 1).trim()
                // The store link is stored first so property 84 holds a value even when the result
                // is not "1"; a "1" result then replaces it with the server URL.
                val downloadUrl = "market://details?id=" + context.packageName
                connectInterface.session()!!.setProperty(84, 129, downloadUrl)
                if (result == "1") {
                    val serverVersion = temp.substring(1, 17).trim()
                    val url = temp.substring(17, 145).trim()
                    connectInterface.session()!!.setProperty(84, 129, url)
                    decodeString(bs, 145, 273, true).trim()
                    val session = AppContainer.instance.host()?.session()
                    session?.setServerVersion(serverVersion)
                    // Versions are compared part by part as numbers, e.g. server "1.2.10" is
                    // compared with the local parts 1, 2 and 10 in order.
                    if (isNewerVersion(serverVersion)) {
                        val outs = ArrayList<String>()
                        val minorVersion: String
                        // A server version with no dot has no minor part.
                        if (splitTokens(serverVersion, outs, ".") > 0) {
                            // Example: local 1.2.x and server "1.3.0" is newer, but minor "3"
                            // differs from "2", so status resets with notice 99. Server "1.2.5"
                            // against local 1.2.4 gives notice 98 and the handshake goes on.
                            latestVersion = outs[0]
                            minorVersion = outs.getOrElse(1) { "" }
                        } else {
                            minorVersion = ""
                        }
                        // Same major and minor as the local build gives notice 98 and the handshake
                        // goes on; any other newer version resets status and gives notice 99.
                        if (latestVersion == AppSettings.VERSION_INFO.part1() &&
                            minorVersion == AppSettings.VERSION_INFO.part2()) {
                            connectInterface.session()!!.notifyUpdate(98)
                            status.advance()
                            processConnect(0, null)
                        } else {
                            resetStatus()
                            connectInterface.session()!!.notifyUpdate(99)
                        }
                    } else {
                        status.advance()
                        processConnect(0, null)
                    }
                } else {
                    // Any result other than "1" stops the handshake with notice 100.
                    resetStatus()
                    connectInterface.session()!!.notifyUpdate(100)
                }
            } else {
                connectInterface.session()!!.sendPacket(22, "", 0)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    private fun handleUserData(bs: ByteArray) {
        // When not ready, the bytes are saved only if the session already holds non-blank saved
        // data. When ready, they are saved only if the login service has a non-blank user.
        // Otherwise they are dropped.
        if (!status.isReady()) {
            val savedData = AppContainer.instance.host()?.session()?.getSavedData()
            if (savedData != null && AppContainer.instance.host()?.session()?.getSavedData()!!.trim().isNotEmpty()) {
                AppContainer.instance.host()?.session()?.saveData(bs)
            }
        } else if (axLogin.sharedService().m_user?.trim()?.isNotEmpty() == true) {
            AppContainer.instance.host()?.session()?.saveData(bs)
        }
    }

    /**
     * Does nothing while the login-service user is blank, so the handshake waits. If the user is
     * already saved it returns and leaves the current step to wait for a data message.
     */
    private fun checkUserLogin() {
        if (axLogin.sharedService().m_user?.trim()?.isNotEmpty() == true) {
            if (AppContainer.instance.host()?.session()?.isUserSaved(wizard)!!) return
            status.advance()
            // If advancing lands on step 10 it advances once more, so this path passes over the
            // data-waiting step.
            if (status.getStep() == 10) {
                status.advance()
            }
            processConnect(0, null)
        }
    }

    private fun retryUser() {
        ensureUserName()
    }

    /**
     * With a limit of 3, calls 1 to 3 send init and move to step 1. The 4th call sets
     * waitingReply, zeroes the count and sends packet 18, and later calls are ignored until
     * message 0x34.
     */
    private fun onRetry() {
        if (waitingReply) return
        sendLogout()
        sendStopRequest()
        status.reset()
        reconnectCount++
        if (reconnectCount > RECONNECT_MAX_COUNT) {
            waitingReply = true
            reconnectCount = 0
            connectInterface.session()!!.sendPacket(18, "", 0)
        } else {
            sendInitRequest()
            status.advance()
        }
    }

    fun sendRegisterData() {
        val sb = StringBuffer()
        // The device id and the joined version parts are each passed through
        // convertStringToNString, with 0x03 and 0x10 as arguments. The length sent is the
        // character length of the joined result.
        val masked = ObjectUtils.convertStringToNString(AppPrefs.DeviceUtils.deviceId(), 0x03, true)
        sb.append(masked)
        val verStr = AppSettings.VERSION_INFO.part1() + AppSettings.VERSION_INFO.part2() + AppSettings.VERSION_INFO.part3()
        val verStrN = ObjectUtils.convertStringToNString(verStr, 0x10, true)
        sb.append(verStrN)
        val data = sb.toString()
        connectInterface.session()!!.sendPacket(5, data, sb.length)
    }

    fun sendInitRequest() {
        // Stays true until the next sendStopRequest.
        reconnectExhausted = true
        connectInterface.session()!!.sendPacket(1, getConfigString(33), getConfigInt(33))
    }

    override fun onMessage(nType: Int, nSubType: Int, message: Message?) {
        AppLog.logger.log("conn", "OnRecv nType[" + nType + "nSubType[" + nSubType + "] msg[" + message + "]")
        // 0x33 retries unless waitingReply blocks it, and 0x34 clears the block first. 0x35 sends
        // stop then logout, the reverse of resetConnection. Unlisted types are ignored.
        when (nType) {
            0x31 -> initialize()
            0x32 -> processConnect(nSubType, message)
            0x33 -> onRetry()
            0x34 -> {
                waitingReply = false
                onRetry()
            }
            0x35 -> {
                sendStopRequest()
                sendLogout()
            }
            0x36 -> {
                connectInterface.session()!!.setEnabled(false)
                connectInterface.session()!!.clearSession()
                // userToken takes whatever setProperty returns here.
                userToken = connectInterface.session()!!.setProperty(81, 130, "")
                // Restarts the handshake at step 5 so the user info is sent again.
                status.setStep(5)
                processConnect(0, null)
            }
        }
    }

    override fun onTimeout() {
        // Only advances; the new step runs on the next 0x32 message.
        status.advance()
    }

    override fun resetReconnectCount() {
        reconnectCount = 0
    }

    override fun sendHeartbeat() {
        // Type 19 with a one-space payload of length 1.
        connectInterface.session()!!.sendPacket(19, " ", 1)
    }

    fun ensureUserName() {
        // A non-blank user is kept; otherwise userToken is copied in, even when it is empty or
        // null.
        if (axLogin.sharedService().m_user?.trim()?.isNotEmpty() == true) return
        axLogin.sharedService().m_user = userToken
    }

    fun loadUserId() {
        userToken = ""
        val savedToken = AppPrefs.DeviceUtils.getSavedToken(context)
        if (savedToken.trim().isNotEmpty()) {
            userToken = savedToken.trim()
        }
        // The trimmed saved token must be exactly 36 characters. The packet joins the device id,
        // the token and property 65, padded with TextFormat.padString to widths 8, 36 and 12. Any
        // other length clears the saved token and sets session state 1.
        if (userToken!!.length == 36) {
            val data = TextFormat.padString(AppPrefs.DeviceUtils.deviceId(), 8) +
                       TextFormat.padString(userToken, 36) +
                       TextFormat.padString(connectInterface.session()!!.getProperty(65), 12)
            connectInterface.session()!!.sendPacket(6, data, data.length)
        } else {
            AppPrefs.DeviceUtils.clearToken(context)
            connectInterface.session()!!.setState(1)
        }
    }

    fun sendUserInfo() {
        val request = LoginPacket()
        request.setUserToken(userToken)
        request.setPassword("")
        request.setType("G11")
        request.setDeviceId(AppPrefs.DeviceUtils.deviceId())
        request.setName(connectInterface.session()!!.getProperty(65))
        request.setPhone(connectInterface.session()!!.getProperty(66))
        request.setEmail(connectInterface.session()!!.getProperty(67))
        val versionStr = AppSettings.VERSION_INFO.part1() + AppSettings.VERSION_INFO.part2() + AppSettings.VERSION_INFO.part3()
        request.setVersion(versionStr)
        request.setAddress(connectInterface.session()!!.getProperty(68))
        request.setExtra(connectInterface.session()!!.getSavedFlag())
        val packet = request.build()
        // The built bytes are decoded as MS949 for sendPacket, but the length passed is the byte
        // count, which can differ from the string length when multibyte characters are present.
        val payload = String(packet, Charset.forName("MS949"))
        connectInterface.session()!!.sendPacket(7, payload, packet.size)
    }

    fun sendPing() {
        // Type 25 with a one-character padded payload; step 11 sends it on each tick.
        val data = TextFormat.padString(" ", 1)
        connectInterface.session()!!.sendPacket(25, data, data.length)
    }
}
