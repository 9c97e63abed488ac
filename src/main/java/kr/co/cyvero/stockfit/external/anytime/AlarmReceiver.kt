/*
 * Runs on each broadcast it receives. It reads the AnyTime server address, port, login ID and
 * unique ID, then passes them to AlarmScheduler with the alarm interval from AxisSettings.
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
 * 알람 수신 시 AnyTime 접속 정보를 읽고 AlarmScheduler 를 호출하는 BroadcastReceiver
 */

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(mContext: Context?, mIntent: Intent?) {
        mContext ?: return
        mIntent ?: return

        // Both config objects are initialized before ServiceSession is read.
        ServerConfig.initialize()
        LegacyKeys.initialize()

        val utils = AppPrefs
        val path = utils.getStoragePath(mContext)
        val folder = File(path, "dev")
        // Whether a "dev" folder exists under the storage path is passed to the session as its
        // flag.
        val service = ServiceSession(mContext, folder.exists())
        val uniqueId = utils.getUniqueId(mContext)
        // Without a unique ID, nothing is scheduled.
        if (uniqueId.isBlank()) return

        val intent = Intent().apply {
            putExtra("ip", service.dispatch(19, 0, "").toString())
            // The port result is cast to Int and then stored as text, so a non-Int result throws
            // ClassCastException.
            putExtra("port", (service.dispatch(20, 0, "") as Int).toString())
            putExtra("userID", AppPrefs.getString("LOGIN", "LOGIN_ID", mContext))
            putExtra("uniqueUserID", uniqueId)
        }

        val ms = AxisSettings.alarmInterval()

        AlarmScheduler.schedule(mContext, intent, ms)
    }

}
