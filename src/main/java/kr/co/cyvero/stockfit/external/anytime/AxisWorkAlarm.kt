/*
 * Runs on each alarm broadcast. Outside the hours 8 to 19 it re-arms its alarm and stops. Inside
 * those hours it points the push client at the ip and port from the intent extras, sends a
 * registration request as message code 5, and calls AlarmScheduler. Replies come back through
 * onAnyTime: a code-5 reply with a gridData array stores the whole array as missingPushKey, then
 * posts one delayed broadcast per entry carrying that entry's searchKey. onReceive must assign
 * context and intent before any helper that reads them runs.
 */
package kr.co.cyvero.stockfit.external.anytime

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.config2.AxisSettings
import app.config2.LegacyKeys
import app.config2.ServerConfig
import app.anytime.push.PushManager
import app.anytime.push.AlarmScheduler
import app.config.storage.AppLog
import app.config.storage.AppPrefs
import app.cyvero.config.AppContainer
import axis.anytime.push.AxisPushReceiver
import axis.anytime.socket.AxisAnyTimeFunction
import axis.common.util.axRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AxisWorkAlarm : BroadcastReceiver(), PushManager.PushListener {
    /**
     * Built with this receiver as its listener, so the push client's callbacks arrive in
     * onAnyTime.
     */
    private val axisServicePush: PushManager = PushManager(this)

    /**
     * Both lateinit fields are assigned only in onReceive; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var intent: Intent

    // missing Push Key 정의
    private var missingPushKey = ""

    /**
     * axRepository is set up even when the address is missing. A missing or blank ip or port
     * returns without configuring a server, and a non-numeric port makes toInt throw
     * NumberFormatException.
     */
    private fun connectFromIntent() {
        axRepository.setInstance(context)
        val ip = intent.getStringExtra("ip")
        val port = intent.getStringExtra("port")
        if (ip.isNullOrBlank() || port.isNullOrBlank()) return
        axisServicePush.setServerIp2(ip!!, port!!.toInt())
    }

    /**
     * "HH" yields a two-digit 24-hour value in the default time zone, for example "07", which
     * toInt turns into 7.
     */
    private val dateFormat = SimpleDateFormat("HH")
    /**
     * Captured once when the receiver is constructed, so every format call reads that same instant
     * rather than the current time.
     */
    private val calendar = Calendar.getInstance()

    private fun isWorkingHours(): Boolean {
        val time = dateFormat.format(calendar.time)
        val hour = time.toInt()
        val simpleName = this::class.simpleName ?: "AxisWorkAlarm"
        AppLog.logger.debug("anyTime", "AnyTimeService CurrentTime $hour : $simpleName")
        // The range is inclusive: hour 19, up to 19:59, counts as working, while 7 and 20 do not.
        return hour in 8..19
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val simpleClassName = this::class.simpleName ?: "AxisWorkAlarm"
        AppLog.logger.debug("anytime", "AlarmReceive : $simpleClassName")

        // Both are nullable in the override, and every later step needs them.
        if (context == null || intent == null) {
            AppLog.logger.debug("anytime", "onReceive context || intent is Null : $simpleClassName")
            return
        }

        // MissingKey Init
        missingPushKey = ""

        ServerConfig.initialize()
        LegacyKeys.initialize()

        this.context = context
        this.intent = intent

        // Outside working hours the alarm is re-armed and the method returns without connecting or
        // registering. The delay is in seconds, so 30.times(60) gives 1800 s.
        if (!isWorkingHours()) {
            val hour = dateFormat.format(calendar.time).toInt()
            if (hour > 7 && hour < 8) {
                setAlarmTimer(10.times(60)) // 10분
            } else {
                setAlarmTimer(30.times(60)) // 30분
            }
            return
        }

        // sendRegistration still runs when connectFromIntent returned early on a missing address.
        // AlarmScheduler is reached only on this working-hours path.
        connectFromIntent()
        sendRegistration()
        AlarmScheduler.schedule(context, intent, AxisSettings.current())
    }

    /**
     * Only codes 10 and 5 are handled; any other what value is logged and ignored.
     */
    override fun onAnyTime(msg: Message) {
        val simpleClassName = this::class.simpleName ?: "AxisWorkAlarm"
        AppLog.logger.debug("anytime", "AnyTimeService what ${msg.what} : $simpleClassName")
        when (msg.what) {
            10 -> {
                AppLog.logger.debug("anytime", "AnyTimeService onAnyTime WhatError")
                handleWhatError()
            }

            // Push Schedule Message
            5 -> {
                val simpleClassName = this::class.simpleName ?: "AxisWorkAlarm"
                AppLog.logger.debug("anytime", "AnyTimeService-onMessage-whatPushDayList : $simpleClassName")
                try {

                    // obj must be a String. Only JSONException is caught below, so a failed cast
                    // propagates.
                    val obj = msg.obj as String
                    if (obj.isBlank()) return

                    val jsonObj = JSONObject(obj)
                    // isNull is true both for a missing key and for a JSON null, and either case
                    // ends handling here.
                    if (jsonObj.isNull("gridData")) return

                    val jsonGridArray = jsonObj.get("gridData") as JSONArray
                    if (jsonGridArray.length() >= 1) {

                        var jsonGridData: JSONObject
                        var searchKey: String

                        // missing Push Key 전달을 위한 Key 값 매칭 , Json Array를 String으로 형변환
                        val gridData = jsonGridArray.toString()
                        // Every broadcast from this batch carries the full array text as
                        // missingSkey. For example, three entries yield three broadcasts that
                        // share the same missingSkey and differ only in msgSkey.
                        missingPushKey = gridData

                        // 전송된 수신 List를 모두 취합하며, 3초 delay를 걸도록 함.
                        for (i in 0 until jsonGridArray.length()) {
                            // Each element is re-parsed from its string form before its searchKey
                            // is read.
                            jsonGridData = JSONObject(jsonGridArray.get(i).toString())
                            searchKey =
                                AxisAnyTimeFunction.getJsonString(jsonGridData, "searchKey")
                            // Each post is delayed 3000 ms from the moment it is posted, not
                            // staggered. A batch therefore fires together about three seconds
                            // later.
                            postPushDelayed(searchKey)
                        }
                    } // end of jsonGridArray >= 1
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun sendRegistration() {
        try {
            val simpleClassName = this::class.simpleName ?: "AxisWorkAlarm"
            AppLog.logger.debug("anytime", "onAnyTimePushLoop Start : $simpleClassName")
            // 앱 설정 푸시 수신.
            val almRecv = AppPrefs.getString("ALRAM", "ALRAM_RECV", context)
            if (almRecv.isNotBlank() && almRecv == "Y") {

                //strUserID, strUUID 얻기 (Intent)
                val userID = intent.getStringExtra("userID") ?: ""
                val strUUID = intent.getStringExtra("uniqueUserID") ?: ""

                AppLog.logger.debug("anytime", "onAnyTimePushLoop USERID : $userID, STRUUID : $strUUID : ${this::class.simpleName ?: "AxisWorkAlarm"}")
                // Both identifiers are required. The request uses registrationInGubn "l" and an
                // empty continueKey.
                if (strUUID.isNotBlank() && userID.isNotBlank()) {
                    val jsonDataRequest = JSONObject().apply {
                        put("registrationInGubn", "l")
                        put("userID", userID)
                        put("uniqueUserID", strUUID)
                        put("continueKey", "")
                    }
                    // Code 5 is the same what value that onAnyTime treats as the push schedule
                    // list.
                    sendMessage(5, jsonDataRequest.toString())
                }
            } else {
                return
            }
        } catch (e: JSONException) { // JSON 오류 시
            e.printStackTrace()
        }
    }

    private fun sendMessage(what: Int, obj: String) {
        val m = Message()
        m.what = what
        m.obj = obj
        // The Message is handed straight to the push client; no Handler queue is involved.
        axisServicePush.onPushMessage(m)
    }

    private fun postPushDelayed(searchKey: String) {

        // Blank keys, including a missing searchKey, produce no broadcast.
        if (searchKey.isBlank()) return

        val delayedRunnable = Runnable { broadcastPush(searchKey) }
        // With a main looper, the broadcast runs on the main thread after 3 s. Without one, it is
        // sent immediately on the calling thread.
        if (Looper.getMainLooper() != null) {
            Handler(Looper.getMainLooper()).postDelayed(delayedRunnable, 3000L)
        } else {
            broadcastPush(searchKey)
        }
    }

    /**
     * Broadcast Push에 Notification 수신데이터, Notification의 개별 데이터를 전송한다.
     */

    private fun broadcastPush(skey: String) {
        val extras = Bundle()

        // Push Msg Key(s), missing Msg Key 전달
        AppLog.logger.debug("anytime", "MISSPUSHKEY : $missingPushKey")
        extras.putString("msgSkey", skey)
        extras.putString("missingSkey", missingPushKey)

        val pushIntent = Intent()
        // The explicit class name restricts delivery to the ReceiverEX component inside this app's
        // own package.
        pushIntent.setClassName(
            context.packageName, context.packageName + ".external.anytime.ReceiverEX")
        pushIntent.action = AxisPushReceiver.PUSH_RECEIVE_ACTION
        pushIntent.putExtras(extras)
        context.sendBroadcast(pushIntent)
    }

    /**
     * 지정된 시간후에 알람이 발생되도록 설정한다.
     * @param delay 설정하고자 하는 알람의 대기 시간(단위: 초)
     */
    private fun setAlarmTimer(delay: Int) {
        val simpleClassName = this::class.simpleName ?: "AxisWorkAlarm"
        AppLog.logger.debug("anytime", "AnyTimeService setAlarmTimer $delay : $simpleClassName")

        // This local calendar shadows the field and starts from the current time. For a delay of
        // 1800, the trigger is now plus 1,800,000 ms.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            add(Calendar.SECOND, delay)
        }

        val intent = Intent(context, AlarmReceiver::class.java)
        // Request code 0 with no extras means every call resolves to the same PendingIntent, so
        // cancel() below clears any earlier timer and at most one is pending.
        val sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(sender)
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, sender)
    }

    private fun isForegroundActivity(c: Class<Any>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = manager.getRunningTasks(1)
        val topActivity = tasks[0].topActivity
        val matches = c.name == topActivity?.className
        AppLog.logger.debug("anytime", "Foreground Class is $matches")
        return c.name == topActivity?.className
    }

    private fun hasActiveSession(): Boolean {
        val session = AppContainer.billing.currentHost()?.session()

        return session != null && !session.isExpired()
    }

    // 오류 시 별도 처리 없음
    private fun handleWhatError() {}
}
