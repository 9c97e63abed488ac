package app.config.storage

import android.util.Log

/** The app's log helper; logger is the same object for the callers that reach it that way. */
object AppLog {
    @JvmField
    val logger = this

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
