/*
 * Runs after the phone reboots. It rebuilds the same connection extras as AlarmReceiver and passes
 * them to AlarmScheduler with the boot interval from AxisSettings, so alarms resume without the
 * app being opened.
 */
package kr.co.cyvero.stockfit.external.anytime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.anytime.push.AlarmScheduler
import app.config.storage.AppPrefs
import app.config2.AxisSettings
import app.config2.LegacyKeys
import app.config2.ServerConfig
import app.cyvero.voice.ServiceSession
import java.io.File

/**
 * 폰 재부팅 시 호출되는 BroadcastReceiver
 */

class AxisBootReceiver : BroadcastReceiver() {
    /**
     * Assigned at the start of onReceive and used only within that call.
     */
    private lateinit var context:Context
    override fun onReceive(mContext: Context?, mIntent: Intent?) {
        mContext ?: return
        mIntent ?: return
        this.context = mContext

        // Both config objects must be ready before ServiceSession supplies the server values.
        LegacyKeys.initialize()
        ServerConfig.initialize()

        val deviceUtils = AppPrefs
        val path = deviceUtils.getStoragePath(context)

        val folder = File(path, "dev")
        // A "dev" folder under the storage path switches the session flag on.
        val em = folder.exists()
        val service = ServiceSession(context, em)
        val uniqueID = deviceUtils.getUniqueId(mContext)
        // A device without a unique ID gets no alarm after boot.
        if (uniqueID.isBlank()) return

        val intent = Intent().apply {
            putExtra("ip", service.dispatch(19, 0, "").toString())
            // The port must come back as an Int; it is stored as text like the other extras.
            putExtra("port", (service.dispatch(20, 0, "") as Int).toString())
            putExtra("userID", AppPrefs.getString("LOGIN", "LOGIN_ID", context))
            putExtra("uniqueUserID", uniqueID)
        }

        val ms = AxisSettings.bootInterval()

        AlarmScheduler.schedule(mContext, intent, ms)
    }
}
