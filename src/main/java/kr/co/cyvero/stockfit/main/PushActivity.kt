package kr.co.cyvero.stockfit.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The screen a push opens while the app is in the background (ReceiverEX starts it). Form scripts
 * reach it through AxScriptUtil: start() hands the pushed code and view on to MainActivity, close()
 * leaves it.
 */
class PushActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
    }

    override fun onDestroy() {
        if (current === this) current = null
        super.onDestroy()
    }

    fun service(): PushActivity = this

    fun start(code: String, view: String, tab: String, url: String) {
        startActivity(Intent(this, MainActivity::class.java).putExtra("CODE", code).putExtra("VIEW", view)
            .putExtra("TAB", tab).putExtra("URL", url).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    fun close() = finish()

    companion object {
        private var current: PushActivity? = null

        @JvmStatic
        fun get(): PushActivity? = current
    }
}
