/*
 * Shows one push's detail above a paged list of the user's pushes, speaking to the push server
 * only through piAxisAnyTime messages. onCreate builds the views and sends a registration (what
 * 2); onAnyTime receives every reply and chains the next request, so a detail leads to a
 * confirmation and a confirmation or a delete to a fresh list. send and ready keep a single
 * request outstanding: busy blocks buttons, row taps and paging until the reply comes. The static
 * current reference is what get() returns while a screen is open.
 */
package kr.co.cyvero.stockfit.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.codes.AppSettings
import app.config.storage.AppPrefs
import axis.anytime.piAxisAnyTime
import axis.anytime.push.AxisPush
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The screen a push opens (its notification, or ReceiverEX): the detail of the push whose key
 * (msgSkey) it is handed, queried from the AnyTime server, read-confirmed and the badge cleared;
 * under it the user's pushes, a tap on one shows its detail. The detail's button opens its code and
 * form (btn1Map) in MainActivity, another deletes the push. Form scripts reach it through
 * AxScriptUtil: start() hands a code and view on to MainActivity, close() leaves it.
 */
class PushActivity : Activity(), piAxisAnyTime.OnAnyTimeEventListener {
    private lateinit var anytime: piAxisAnyTime
    private lateinit var detail: TextView
    private lateinit var open: Button
    private lateinit var delete: Button
    private lateinit var list: LinearLayout
    /**
     * The push in the detail pane; null hides the delete and open buttons and makes their handlers
     * do nothing.
     */
    private var shown: JSONObject? = null
    /**
     * True from send until the next reply; paging and row taps check it.
     */
    private var busy = false
    /** The list's next page: the continueKey asked until its reply comes, then the reply's gridNext ("" for none). */
    private var next = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any request, so get() returns this screen while it lives.
        current = this
        detail = TextView(this)
        open = Button(this)
        // The open button passes empty tab and URL extras.
        open.setOnClickListener { shown?.let { start(it.optString("code"), it.optString("btn1Map"), "", "") } }
        delete = Button(this)
        delete.text = "삭제"
        // Delete sends a D request for the shown push's key; its reply (7) clears the pane and
        // reloads the list.
        delete.setOnClickListener { shown?.let { send(7, request("D").put("searchKey", it.optString("searchKey"))) } }
        list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        for (v in arrayOf(detail, open, delete, list)) page.addView(v)
        // the list's end in sight (scrolled to, or a page too short to scroll) asks the next page
        val scroll = object : ScrollView(this) {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                super.onScrollChanged(l, t, oldl, oldt)
                more(this)
            }
        }
        scroll.addView(page)
        scroll.viewTreeObserver.addOnGlobalLayoutListener { more(scroll) }
        setContentView(scroll)
        // Starts with an empty pane: no buttons until a detail arrives.
        show(null)

        // as ReceiverEX: the push client on the settings' server for the logged-on user (registered unless
        // done before), then the requests
        val settings = AppSettings(File(AppPrefs.getStoragePath(this), "dev").exists())
        anytime = piAxisAnyTime(this, null, settings.senderId, packageName, MainActivity::class.java.name)
        val key = anytime.getStringLoadData(AxisPush.PUSH_KEY, "")
        // Y only when both a push key and a push version are stored; if either is blank, N.
        val init = if (key.isNotBlank() && anytime.getStringLoadData(AxisPush.PUSH_VERSION, "").isNotBlank()) "Y" else "N"
        send(2, JSONObject().put("ip", settings.pushIp).put("port", settings.pushPort).put("registrationInGubn", "R")
            .put("registrationID", key).put("userID", user()).put("uniqueUserID", AppPrefs.getUniqueId(this))
            .put("receive", AppPrefs.getString("ALRAM", "ALRAM_RECV", this)).put("registrationInit", init).put("registrationAlways", "N"))
    }

    override fun onDestroy() {
        // Cleared only if it still refers to this instance, since a newer screen may already have
        // replaced it.
        if (current === this) current = null
        anytime.setActivity(null) // a reply still on its way comes to no closed screen
        anytime.setVisible(false)
        anytime.free()
        super.onDestroy()
    }

    /**
     * The login id MainActivity.startAnyTime saves under LOGIN/LOGIN_ID.
     */
    private fun user() = AppPrefs.getString("LOGIN", "LOGIN_ID", this)

    /**
     * Every request carries its kind in registrationInGubn and the device's unique id.
     */
    private fun request(gubn: String) = JSONObject().put("registrationInGubn", gubn).put("uniqueUserID", AppPrefs.getUniqueId(this))

    /**
     * Disables the buttons before sending; onAnyTime enables them again on any reply.
     */
    private fun send(what: Int, json: JSONObject) {
        ready(false)
        anytime.onAnyTimeSend(Message.obtain(null, what, json.toString()))
    }

    /** The buttons and rows take taps only while no request waits for its reply. */
    private fun ready(ready: Boolean) {
        busy = !ready
        open.isEnabled = ready
        delete.isEnabled = ready
    }

    /**
     * Example: next is a key, nothing waits and the view can't scroll further down, so list(next)
     * asks for that page; an empty next stops paging.
     */
    private fun more(scroll: View) { if (next.isNotEmpty() && !busy && !scroll.canScrollVertically(1)) list(next) }

    private fun detail(key: String) = send(6, request("S").put("searchKey", key))

    private fun list(from: String = "") {
        // Storing from here lets the reply tell a first page (empty) from a later one.
        next = from
        send(4, request("L").put("userID", user()).put("continueKey", from))
    }

    private fun show(json: JSONObject?) {
        shown = json
        detail.text = if (json == null) "" else json.optString("title") + "\n" + json.optString("content")
        open.text = json?.optString("btn1Text")
        open.visibility = if (json?.optString("btn1Map").isNullOrEmpty()) View.GONE else View.VISIBLE
        delete.visibility = if (json == null) View.GONE else View.VISIBLE
    }

    /** One request at a time (piAxisAnyTime matches a reply to the last kind asked): detail, confirmation, list. */
    override fun onAnyTime(msg: Message) {
        ready(true)
        when (msg.what) {
            // Registration done: a push key in the intent opens its detail, none the list.
            2 -> intent.getStringExtra("msgSkey").let { if (it.isNullOrEmpty()) list() else detail(it) }
            6 -> {
                val json = JSONObject(msg.obj as String)
                show(json)
                anytime.onPushBadgeClear()
                // The confirmation is a request too, so taps stay off until its reply (3) reloads
                // the list.
                ready(false)
                // Read time as yyyyMMddHHmmss on the device's clock.
                anytime.confirmPush(json.optString("searchKey"), SimpleDateFormat("yyyyMMddHHmmss").format(Date()))
            }
            3 -> list()
            4 -> {
                if (next.isEmpty()) list.removeAllViews() // the first page; a later one goes below
                val reply = JSONObject(msg.obj as String)
                // gridNext is stored before the rows are read, so a reply without gridData still
                // moves or ends paging.
                next = reply.optString("gridNext")
                val rows = reply.optJSONArray("gridData") ?: return
                for (i in 0 until rows.length()) {
                    val row = rows.getJSONObject(i)
                    val item = TextView(this)
                    item.text = row.optString("date") + " " + row.optString("time") + "  " + row.optString("title")
                    // Each row keeps its own searchKey; a tap while a request waits is ignored.
                    item.setOnClickListener { if (!busy) detail(row.optString("searchKey")) }
                    list.addView(item)
                }
            }
            7 -> {
                show(null)
                list()
            }
            10 -> {
                Log.d("anytime", "push request failed: " + msg.obj)
                if (msg.obj == "" && anytime.pushGubn == "S") list() // the server has no such push (deleted): the list
            }
        }
    }

    fun service(): PushActivity = this

    fun start(code: String, view: String, tab: String, url: String) {
        startActivity(Intent(this, MainActivity::class.java).putExtra("CODE", code).putExtra("VIEW", view)
            .putExtra("TAB", tab).putExtra("URL", url).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    fun close() = finish()

    companion object {
        // The open screen: set in onCreate, cleared in onDestroy, null when none is open.
        private var current: PushActivity? = null

        @JvmStatic
        fun get(): PushActivity? = current
    }
}
