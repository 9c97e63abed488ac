/*
 * Handles broadcasts for an AnyTime push service: registration results, incoming pushes, and a
 * package-scoped send action whose extras are only logged. An incoming push goes straight to
 * AxisPush when a live MainActivity is attached. Otherwise a fresh receiver may open PushActivity
 * and then registers with the push server, building JSON requests that it sends through
 * AnytimePush. Replies come back through onAnyTime, whose codes drive the follow-up requests and
 * notifications. The search-key fields are shared state that suppresses repeated pushes, and
 * m_anytime exists only after sendRegistrationInfo has run on the same instance.
 */
package kr.co.cyvero.stockfit.external.anytime

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Message
import android.telephony.TelephonyManager
import android.util.Log
import axis.anytime.piAxisAnyTime
import axis.anytime.push.AxisPush
import axis.anytime.socket.AxisAnyTimeFunction
import app.codes.AppSettings
import app.core.lib.push.client.anytime.AnytimePush
import app.config2.AxisSettings
import app.config2.LegacyKeys
import app.config2.ServerConfig
import app.config.storage.AppLog
import app.config.storage.AppPrefs
import kr.co.cyvero.stockfit.main.MainActivity
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class ReceiverEX : BroadcastReceiver(), piAxisAnyTime.OnAnyTimeEventListener {
  /**
   * Created only in sendRegistrationInfo; sendToAnytime and showPushDetail read it, so calling
   * them earlier on this instance throws UninitializedPropertyAccessException.
   */
  private lateinit var m_anytime: AnytimePush;

  /**
   * Both actions are compared with intent.action in onReceive.
   */
  private val PUSH_REGISTRATION_ACTION = "axis.anytime.push.REGISTRATION";
  private val PUSH_RECEIVE_ACTION = "axis.anytime.push.RECEIVE";

  private var m_strRegistrationId: String = "";
  private var m_strPushResult: String = "";

  /**
   * Key of the current push, taken from the msgSkey extra; the value LOOP makes handlePushInit
   * send a loop request instead of a search.
   */
  private var m_strPushSearchKey: String = "";
  private var m_strMissingSearchKey: String = "";
  /**
   * Last key acted on; showPushDetail and showPushNotification return early when it equals the
   * current key.
   */
  private var m_strPrevSearchKey: String = "";

  private lateinit var m_customerInfo: AppSettings;

  private lateinit var m_context: Context;

  // Queries the running tasks but always reports false
  private fun isForeground(): Boolean {
    try {
      val manager = m_context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      @Suppress("DEPRECATION")
      manager.getRunningTasks(1);
      return false;
    } catch (e: Exception) {
      e.printStackTrace()
      return false;
    }
  }

  /**
   * Any exception, including a SecurityException, is printed and gives an empty string, which is
   * then sent as deviceID.
   */
  private fun getDeviceId2(): String {
    try {
      val tm = m_context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager;
      return tm.deviceId;
    } catch (e: SecurityException) {
      e.printStackTrace()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return "";
  }

  /**
   * Opens the private preferences file called name and reads the entry under that same name; a
   * null read becomes the empty string.
   */
  private fun getPreference(name: String, default: String): String {
    val prefs = m_context.getSharedPreferences(name, Context.MODE_PRIVATE)
    return prefs?.getString(name, default) ?: ""
  }

  /**
   * The result becomes the error extra when there is one, else SUCCESS for a non-blank ID; with
   * neither, it keeps its earlier value, and both values go to AxisPush only if a shared instance
   * exists.
   */
  private fun handleRegistrationIntent(intent: Intent) {
    val registration = intent.getStringExtra("registration_id");
    m_strRegistrationId = registration ?: ""

    val error: String
    if (intent.getStringExtra("error") != null) {
      error = intent.getStringExtra("error") ?: ""
      m_strPushResult = error
    } else {
      if (m_strRegistrationId.isNotBlank()) {
        m_strPushResult = "SUCCESS"
      }
    }

    val push = AxisPush.sharedAxisPush()
    if (push != null) {
      push.SetRegistrationID(m_strPushResult, m_strRegistrationId)
    }
  }

  /**
   * Called first in onReceive, before the null checks.
   */
  private fun initServices() {
    ServerConfig.initialize()
    LegacyKeys.initialize()
  }

  private fun showPushDetail(message: Message) {
    AppLog.log("isPushTest", "pushDetail Receiver")
    // A reply for the key already shown is dropped, so one key yields one notification.
    if (m_strPrevSearchKey == m_strPushSearchKey) return

    // Recorded before parsing, so a reply that fails to parse still blocks its key.
    m_strPrevSearchKey = m_strPushSearchKey

    try {
      AppLog.log("isPushTest", "showNotify Receiver")

      // A non-string obj, bad JSON or an uninitialised m_anytime all end in the catch below.
      val data = message.obj as String
      val root = JSONObject(data)
      val msgGubn = AxisAnyTimeFunction.getJsonString(root, "msgGubn")
      m_anytime.showNotification(data, m_context)
      m_anytime.setMsgGubn(msgGubn)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun handlePushInit() {
    // Key LOOP sends type 5 with registrationInGubn l, key 12345 sends type 6 with searchKey
    // 12345, and a blank key sends nothing.
    if (m_strPushSearchKey == "LOOP") {
      sendPushLoop()
    } else {
      sendSearchKey(m_strPushSearchKey)
    }
  }

  private fun sendPushLoop() {
    try {
      val root = JSONObject();
      root.put("registrationInGubn", "l");

      val prefs = AppPrefs;
      root.put("userID", prefs.getString("LOGIN", "LOGIN_ID", m_context));
      root.put("uniqueUserID", AppPrefs.getUniqueId(m_context));
      root.put("continueKey", "");

      val data = root.toString();
      sendToAnytime(5, data);
    } catch (e: JSONException) {
      e.printStackTrace();
    }
  }

  /**
   * Type codes used in this class: 2 for registration, 5 for loop, 6 for search.
   */
  private fun sendToAnytime(type: Int, data: Any) {
    m_anytime.send(type, data);
  }

  private fun sendRegistrationInfo() {
    try {
      val root = JSONObject();

      // A file named dev in the storage path selects the dev settings for AppSettings.
      val path = AppPrefs.getStoragePath(m_context);
      val devFile = File(path, "dev");
      val isDev = devFile.exists();
      m_customerInfo = AppSettings(isDev);

      Log.d("anytime", "customerInfo Check SenderId : ${m_customerInfo.senderId}, pushIp : ${m_customerInfo.pushIp} : ${this::class.simpleName}")
      // Passes this receiver, which implements the AnyTime listener, so replies can reach
      // onAnyTime.
      m_anytime = AnytimePush(this, null, m_customerInfo.senderId, m_context.packageName, "${m_context.packageName}.main.MainActivity", m_context);

      val pushIp = m_customerInfo.pushIp;
      val pushPort = m_customerInfo.pushPort;
      val pushKey = getPreference("AXISANYTIME_PUSH_KEY", "");
      val pushVersion = getPreference("AXISANYTIME_PUSH_VERSION", "");
      // Y only when both key and version are stored; a stored key with an empty version gives N.
      val isInit = if (pushKey.isNotBlank() && pushVersion.isNotBlank()) "Y" else "N";

      root.put("ip", pushIp);
      root.put("port", pushPort);
      root.put("registrationInGubn", "R");
      root.put("registrationID", pushKey);

      val prefs = AppPrefs;
      root.put("userID", prefs.getString("LOGIN", "LOGIN_ID", m_context));
      root.put("uniqueUserID", AppPrefs.getUniqueId(m_context));
      root.put("deviceID", getDeviceId2());
      root.put("osGubn", "A");
      root.put("deviceGubn", "P");
      root.put("receive", prefs.getString("ALRAM", "ALRAM_RECV", m_context));
      root.put("registrationInit", isInit);
      root.put("registrationAlways", "N");

      val data = root.toString();
      sendToAnytime(2, data);
    } catch (e: JSONException) {
      e.printStackTrace();
    }
  }

  private fun sendSearchKey(searchKey: String) {
    try {
      // Returns before any JSON is built or m_anytime is touched.
      if (searchKey.isBlank()) return;

      val root = JSONObject();
      root.put("registrationInGubn", "S");
      root.put("uniqueUserID", AppPrefs.getUniqueId(m_context));
      root.put("searchKey", searchKey);

      val data = root.toString();
      sendToAnytime(6, data);
    } catch (e: JSONException) {
      e.printStackTrace();
    }
  }

  private fun showPushNotification(msgType: String, msgKey: String) {
    // A blank key skips everything here, registration included.
    if (msgKey.isBlank()) return

    // PushActivity opens only with no pending activity and SDK_INT below 29; otherwise only
    // registration runs.
    if (AxisSettings.pendingActivity == null && Build.VERSION.SDK_INT < 29) {
      // On the instance onReceive creates, the previous key is empty, so any non-blank key passes
      // this check.
      if (m_strPrevSearchKey == m_strPushSearchKey) return

      val intent = Intent(Intent.ACTION_VIEW)
      intent.setClassName(m_context.packageName, "${m_context.packageName}.main.PushActivity")
      // Needed because the start comes from a receiver context, not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.putExtra("msgType", msgType)
      intent.putExtra("msgSkey", msgKey)

      if (isForeground()) {
        intent.putExtra("ISHOME", true)
      } else {
        intent.putExtra("ISHOME", false)
      }

      m_context.startActivity(intent)
    }

    // Runs after any launch and creates m_anytime, so later onAnyTime replies can send requests
    // and show notifications.
    sendRegistrationInfo()

  }

  override fun onAnyTime(msg: Message) {
    // Codes 1, 4, 5 and 10 are only logged; codes not listed are ignored.
    when (msg.what) {
      1 -> AppLog.log("anytime", "onAnyTIme-whatCloudInit : ${ReceiverEX::class.simpleName}")
      2 -> {
        AppLog.log("anytime", "onAnyTIme-whatPushInit : ${ReceiverEX::class.simpleName}")
        handlePushInit()
      }
      4 -> AppLog.log("anytime", "onAnyTIme-whatPushList : ${ReceiverEX::class.simpleName}")
      5 -> AppLog.log("anytime", "onAnyTIme-whatPushDayList : ${ReceiverEX::class.simpleName}")
      6 -> {
        AppLog.log("anytime", "onAnyTIme-whatPushDetail : ${ReceiverEX::class.simpleName}")
        showPushDetail(msg)
      }
      8 -> {
        AppLog.log("anytime", "onAnyTIme-whatPushLoop : ${ReceiverEX::class.simpleName}")
        sendPushLoop()
      }
      10 -> AppLog.log("anytime", "onAnyTIme-whatError : ${ReceiverEX::class.simpleName}")
    }
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    initServices()

    if (context == null || intent == null) return
    // Set before any helper runs, since each one reads it.
    m_context = context

    if (intent.action.equals(PUSH_REGISTRATION_ACTION)) {
      AppLog.log("anytime", "com.google.android.c2dm.intent.REGISTRATION : ${ReceiverEX::class.simpleName}")
      handleRegistrationIntent(intent)
    } else if (intent.action.equals(PUSH_RECEIVE_ACTION)) {
      AppLog.log("anytime", "com.google.android.c2dm.intent.RECEIVE : ${ReceiverEX::class.simpleName}")

      val bundle = intent.extras
      var str = ""

      // Copies every extra as a string before msg and the keys are removed, so AxisPush gets the
      // full set.
      val hash = HashMap<String, String>()
      if (bundle != null) {
        for (v in bundle.keySet()) {
          hash[v] = bundle.get(v).toString()
        }
      }

      val id = intent.extras?.getString("msgType")
      // Empty when the msgType extra is absent.
      if (id != null) str = id

      val message = intent.extras?.getString("msg") ?: ""
      val searchKey = intent.getStringExtra("msgSkey") ?: ""

      m_strPushSearchKey = searchKey
      AppLog.log("anytime", "RECEIVE[$searchKey] PREV_KEY : $m_strPrevSearchKey, MISSING_KEY : $m_strMissingSearchKey")

      val intentMissing = intent.getStringExtra("missingSkey")
      // Only a non-empty extra replaces the stored missing key.
      if (intentMissing != null && intentMissing.isNotEmpty())
        m_strMissingSearchKey = intentMissing

      if (m_strMissingSearchKey.isBlank() && m_strMissingSearchKey.contains(m_strPushSearchKey)) return

      intent.removeExtra("msg")
      intent.removeExtra("msgSkey")
      intent.removeExtra("missingSkey")

      // Substring test: a previous key of 12345 returns here for key 123, and any previous key
      // returns here for an empty key.
      if (m_strPrevSearchKey.contains(m_strPushSearchKey)) return

      val push = AxisPush.sharedAxisPush()

      try {
        // Blocks the receiver thread for 150 ms; an interrupt is printed and the flow goes on.
        Thread.sleep(150L)
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }

      AppLog.log("isPushTest", "pushDetail Receiver")
      // A live, unfinished MainActivity takes the push directly and clears any pending activity;
      // no notification or registration follows.
      if (push != null && push.activity != null && push.activity is MainActivity) {
          val activity: Activity = push.activity
          if (!activity.isFinishing) {
            if (AxisSettings.pendingActivity != null) {
              AxisSettings.pendingActivity = null
            }

            push.onReceivePush("", hash)
            return
          }
      }

      // Each push is sent and answered on a receiver of its own, so a reply finds the key of its push even when the
      // next push came to this one first.
      if (m_strPushSearchKey.isNotBlank()) {
          m_strPrevSearchKey = m_strPushSearchKey
          ReceiverEX().also { it.m_context = context; it.m_strPushSearchKey = m_strPushSearchKey }.showPushNotification(str, m_strPushSearchKey)
      }

    } else if (intent.action.equals("${m_context.packageName}.push.SEND")) {
      // The action name depends on the package name; this branch only logs the extras.
      Log.d("anytime", "${m_context.packageName}.push.SEND : ${ReceiverEX::class.simpleName}")

      val bundle = intent.extras ?: return

      val bundleKeys = bundle.keySet().toTypedArray()

      for (key in bundleKeys) {
        val value = bundle.get(key).toString()
        AppLog.log("anytime", "getExtras[$key][$value] : ${ReceiverEX::class.simpleName}")
      }
    }
  }
}
