package app.config2

import android.app.Activity

/**
 * Push-side settings: the activity a push waits to open, and the delays (ms) of the missed-push
 * alarm loop.
 */
object AxisSettings {
    var pendingActivity: Activity? = null

    private const val MINUTE = 60 * 1000L

    /** Delay of the next round while the loop runs (working hours). */
    fun current(): Long = 10 * MINUTE

    fun alarmInterval(): Long = 10 * MINUTE

    fun bootInterval(): Long = MINUTE
}
