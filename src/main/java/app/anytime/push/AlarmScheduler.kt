/*
 * Queues AnyTimeRequest to run once after ms milliseconds, carrying four string extras of the
 * intent as its input data. Each call enqueues under WORK_NAME with REPLACE, so a pending request
 * is dropped and the delay starts again from the new call.
 */
package app.anytime.push

import android.content.Context
import android.content.Intent
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kr.co.cyvero.stockfit.external.anytime.AnyTimeRequest
import java.util.concurrent.TimeUnit

/**
 * Schedules the next round of the missed-push loop: AnyTimeRequest runs after the given delay with the
 * AnyTime address and user of the intent (ip, port, userID, uniqueUserID). One round is pending at a time.
 */
object AlarmScheduler {
    const val WORK_NAME = "anytime"

    fun schedule(context: Context, intent: Intent, ms: Long) {
        val data = Data.Builder()
        for (key in arrayOf("ip", "port", "userID", "uniqueUserID"))
            // A missing extra is stored as an empty string, so all four keys are always present in
            // the input.
            data.putString(key, intent.getStringExtra(key) ?: "")
        val request = OneTimeWorkRequest.Builder(AnyTimeRequest::class.java)
            .setInitialDelay(ms, TimeUnit.MILLISECONDS)
            .setInputData(data.build())
            .build()
        // WorkManager.initialize throws if it already ran, so it is called only when no instance
        // exists yet.
        if (!WorkManager.isInitialized())
            WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }
}
