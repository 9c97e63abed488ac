/*
 * Copies four string inputs into an intent for AxisWorkAlarm and sets a one-shot RTC_WAKEUP alarm
 * one second after the work runs.
 */
package kr.co.cyvero.stockfit.external.anytime

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.config.storage.AppLog
import java.util.Calendar

// 1초 뒤 AxisWorkAlarm 알람을 예약하는 Worker Class

class AnyTimeRequest(val context: Context, params:WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val inputData: Data = inputData
        val intent = Intent(context, AxisWorkAlarm::class.java).apply {
            // A missing input becomes an empty string rather than null.
            putExtra("ip", inputData.getString("ip") ?: "")
            putExtra("port", inputData.getString("port") ?: "")
            putExtra("userID", inputData.getString("userID") ?: "")
            putExtra("uniqueUserID", inputData.getString("uniqueUserID") ?: "")
        }
        // Extras do not take part in PendingIntent matching, so every run with request code 0 uses
        // the same alarm. Calling set again replaces an earlier pending alarm.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE).also {
            val alarmManager = context?.let {
                it.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            }
            val target = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                // For example, a current time of 1,000,000 ms gives a trigger time of 1,001,000
                // ms.
                add(Calendar.SECOND, 1)
            }
            AppLog.debug("anytime", "doWork : ${AnyTimeRequest::class.simpleName}")
            alarmManager?.set(AlarmManager.RTC_WAKEUP, target.timeInMillis, it)
        }
        // Reports success even if no AlarmManager was obtained.
        return Result.success()
    }

}
