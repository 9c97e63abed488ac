/*
 * Translates between the controller's numbered requests and the wizard: Session.sendPacket and
 * sendRequest become wizard navigations, TR sends or posted replies, while OnWizard turns the
 * wizard's events into Callback.onMessage calls keyed by 0x32 or 0x33 and a subtype. Posted
 * replies and the heartbeat loop run on the main-looper handler and read callback only when they
 * run, so stop, which clears it and disables the session, silences everything still queued.
 * Address and property lookups go through the ServiceHost dispatcher, and state changes reach the
 * single stateListener.
 */
package cyvero.billing.purchase

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.config.storage.AppLog
import app.cyvero.config.AppContainer
import app.cyvero.voice.ServiceHost
import axis.core.define.piAxisWizard
import java.nio.charset.Charset

/**
 * The connection that ConnectionController drives, backed by the form engine's AxisWizard (slot 0),
 * whose events the host hands to OnWizard. Init opens the trading session (address 33) and signs on
 * with the user of the "axis" settings; login opens the resource channel (address 34), logout and
 * stop close them. The handshake's requests go as TRs whose replies come back as 0x32 messages with
 * the reply type. Addresses and user fields come from the ServiceSession that registers itself as this
 * host's dispatcher.
 */
class ConnectInterface(private val context: Context, private val wizard: piAxisWizard) :
    ServiceHost, piAxisWizard.OnWizardEventListener {

    interface Callback {
        fun onMessage(nType: Int, nSubType: Int, message: Message?)
        fun onTimeout()
        fun resetReconnectCount()
        fun sendHeartbeat()
    }

    /** The host shows the user what the handshake's state asks of them (Session.setState, notifyUpdate). */
    fun interface StateListener {
        fun onState(nState: Int)
    }

    var stateListener: StateListener? = null

    private val handler = Handler(Looper.getMainLooper())
    private val session = Session()
    private var callback: Callback? = null
    private var service: ServiceHost.Callback? = null

    /** Registering the controller starts its handshake. */
    fun setCallback(callback: Callback) {
        this.callback = callback
        // Subtype 0 of 0x32 is the same message a whatAXIS event delivers; posting it lets the
        // controller's first step run after setCallback returns.
        handler.post { this.callback?.onMessage(0x32, 0, null) }
    }

    /** The host ends: no heartbeat, and no handshake step after it. */
    fun stop() {
        session.setEnabled(false)
        callback = null
    }

    /**
     * Until this dispatcher is set, getIpAddress and getProperty return an empty string, getPort 0
     * and setProperty null.
     */
    override fun setCallback(callback: ServiceHost.Callback) {
        service = callback
    }

    fun session(): Session? = session

    override fun OnWizard(msg: Message) {
        when (msg.what) {
            // Trace: an open on slot 0 with arg2 1 starts the sign-on; slot 0 with any other arg2
            // reports 0x33; another slot with arg2 other than 1 reports 0x32 subtype 3; another
            // slot with arg2 1 is ignored.
            piAxisWizard.OnWizardEventListener.whatOPEN ->
                if (msg.arg1 == SLOT && msg.arg2 == 1) session.signOn() else if (msg.arg1 == SLOT) callback?.onMessage(0x33, 0, null)
                else if (msg.arg2 != 1) callback?.onMessage(0x32, 3, null)  // the resource channel can't be had: on without the update
            piAxisWizard.OnWizardEventListener.whatCLOSE -> if (msg.arg1 == SLOT) callback?.onMessage(0x33, 0, null)
            piAxisWizard.OnWizardEventListener.whatAXIS -> callback?.onMessage(0x32, 0, null)
            piAxisWizard.OnWizardEventListener.whatRUN -> callback?.onMessage(0x32, 3, null)
            piAxisWizard.OnWizardEventListener.whatTRX -> {
                // Requests 19 and 25 both send PIBOGUSE with reply type 6, so each of their
                // replies resets the reconnect count before the reply itself is delivered.
                if (msg.arg2 == 6) callback?.resetReconnectCount()
                callback?.onMessage(0x32, msg.arg2, msg)
            }
        }
    }

    inner class Session {
        var state = 0
            private set
        /** The text of a handshake that ended (20-23). */
        var notice = ""
            private set
        private var enabled = false
        /**
         * Each run reposts itself, so enabling gives one beat every HEARTBEAT_MILLIS, the first
         * after one full interval; a run that finds the session disabled returns without
         * reposting, ending the loop.
         */
        private val heartbeat = object : Runnable {
            override fun run() {
                if (!enabled) return
                callback?.sendHeartbeat()
                handler.postDelayed(this, HEARTBEAT_MILLIS)
            }
        }

        /** Connection steps open (1 init, 3 login), resume (8, 9) or stop (18 retries spent); the others are TRs. */
        fun sendPacket(nType: Int, data: String, nLength: Int) {
            AppLog.log("conn", "sendPacket[$nType] len[$nLength]")
            // Branches are tried in order, so 16-17 and 20-23 never reach the TRS lookup; a type
            // that no branch or TRS entry knows, such as 2, is dropped without any reply.
            when (nType) {
                1 -> wizard.navigateAxis(1, piAxisWizard.loginAXIS, data, nLength, SLOT)
                // An empty login body skips the wizard and posts 0x32 subtype 3, the same message
                // a whatRUN event gives.
                3 -> if (nLength > 0) wizard.navigateAxis(1, piAxisWizard.loginASSET, data, nLength, SLOT)
                     else handler.post { callback?.onMessage(0x32, 3, null) }
                // a reconnect's resume (8) and its address 37 (9): this host keeps no other channel, so they end at once
                8, 9 -> handler.post { callback?.onMessage(0x32, nType, null) }
                16, 17 -> setEnabled(true)
                18 -> sendRequest(2, "", 0)
                // the handshake can't go on (20 server info, 21 a sign-on result this client doesn't know, 22 a short
                // reply, 23 the server's refusal): the session ends and the host says why
                in 20..23 -> {
                    notice = data
                    sendRequest(2, "", 0)
                    setState(nType)
                }
                else -> TRS[nType]?.let {
                    // The byte count sent is the MS949 length of data, not nLength, so Hangul text
                    // counts two bytes per syllable.
                    val bytes = data.toByteArray(MS949)
                    wizard.sendPacket(it.first, it.second, bytes, bytes.size, 0, SLOT)
                }
            }
        }

        /** 2 closes the trading session, 4 the resource channel. */
        fun sendRequest(nType: Int, ip: String, port: Int) {
            wizard.navigateAxis(1, if (nType == 4) piAxisWizard.closeASSET else piAxisWizard.closeAXIS, null, 0, SLOT)
        }

        internal fun signOn() {
            val settings = context.getSharedPreferences("axis", Context.MODE_PRIVATE)
            // pad fixes the user at 12 and the password at 20 characters before encoding, so an
            // ASCII sign-on body is 32 bytes; a missing setting becomes all spaces.
            val body = (pad(settings.getString("user", ""), 12) + pad(settings.getString("password", ""), 20)).toByteArray(MS949)
            // Any result other than true is reported as 0x33, the same as a failed open on this
            // slot.
            if (wizard.navigateAxis(1, piAxisWizard.loginUSER, body, body.size, SLOT) != true) callback?.onMessage(0x33, 0, null)
        }

        private fun pad(s: String?, n: Int): String = (s ?: "").padEnd(n).substring(0, n)

        /**
         * Type 33 asks the dispatcher for host type 3 and type 34 for 5, while getPort asks the
         * next number, 4 or 6; a type outside ADDRESSES gives an empty string or 0.
         */
        fun getIpAddress(nType: Int): String = ADDRESSES[nType]?.let { service?.dispatch(it, 0, null) as String? } ?: ""

        fun getPort(nType: Int): Int = ADDRESSES[nType]?.let { service?.dispatch(it + 1, 0, null) as Int? } ?: 0

        fun getProperty(nType: Int): String? = service?.dispatch(nType, 130, null) as String? ?: ""

        fun setProperty(nType: Int, nIndex: Int, value: String): String? = service?.dispatch(nType, nIndex, value) as String?

        /** "1" when the host keeps the user's data from an earlier session. */
        fun getSavedFlag(): String = if (AppContainer.instance.host?.session?.getSavedData().isNullOrBlank()) "0" else "1"

        fun canReconnect(): Boolean = wizard.navigateAxis(1, piAxisWizard.checkSession, null, 0, SLOT) == 1

        /** What the host should show next: 1 sign-up, 5 withdrawn, 20-23 the handshake ended; 98-100 an update notice. */
        fun setState(nState: Int) {
            state = nState
            stateListener?.onState(nState)
        }

        fun notifyUpdate(nNotice: Int) {
            state = nNotice
            stateListener?.onState(nNotice)
        }

        /** Heartbeats run while the session is enabled. */
        fun setEnabled(bEnabled: Boolean) {
            enabled = bEnabled
            // Removing first keeps repeated enables, such as 16 followed by 17, from running two
            // heartbeat loops.
            handler.removeCallbacks(heartbeat)
            if (enabled) handler.postDelayed(heartbeat, HEARTBEAT_MILLIS)
        }

        fun clearSession() {
            state = 0
        }
    }

    companion object {
        const val SLOT = 0
        const val HEARTBEAT_MILLIS = 30000L
        private val MS949 = Charset.forName("MS949")
        /** Address types and the dispatcher's host type (its port follows): 33 trading server, 34 resources. */
        private val ADDRESSES = mapOf(33 to 3, 34 to 5)
        /** Request type: TR and its reply type (5 update check, 6 token, 7 user info, 19/25 heartbeat and usage type). */
        private val TRS = mapOf(5 to ("PIBOGVER" to 1), 6 to ("PIBOGLGN" to 2), 7 to ("PIBOGUSR" to 10),
            19 to ("PIBOGUSE" to 6), 25 to ("PIBOGUSE" to 6))
    }
}
