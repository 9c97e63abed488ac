package app.config.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextPaint
import android.text.TextUtils
import app.cyvero.config.AppContainer
import axis.common.AxisEnvironments
import java.io.File
import java.util.UUID

/**
 * The app's preferences helper: group/key/value strings, one SharedPreferences file per group,
 * and the paths, ids and login values kept with them.
 */
object AppPrefs {
    private const val LOGIN = "LOGIN"

    @JvmStatic
    fun getString(group: String, key: String, context: Context): String =
        context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, "") ?: ""

    @JvmStatic
    fun putString(group: String, key: String, value: String?, context: Context) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /** Absolute root of the app's files on external storage: <external>/<DeviceUtils.getRootPath>. */
    @JvmStatic
    fun getRootPath(context: Context): String =
        File(Environment.getExternalStorageDirectory(), DeviceUtils.getRootPath(context)).absolutePath

    /** The app's private data folder (a "dev" file in it selects the test servers). */
    @JvmStatic
    fun getStoragePath(context: Context): String = context.filesDir.absolutePath

    /** This install's id, made on first use and kept. */
    @JvmStatic
    fun getUniqueId(context: Context): String = keptId("UNIQUE_ID", context)

    /** A random id under the LOGIN key, made on first use and kept. */
    private fun keptId(key: String, context: Context): String {
        var id = getString(LOGIN, key, context)
        if (id.isBlank()) {
            id = UUID.randomUUID().toString()
            putString(LOGIN, key, id, context)
        }
        return id
    }

    object DeviceUtils {
        /** Root folder of the app's files, relative to external storage: the engine's home, where the update puts tab/. */
        @JvmStatic
        fun getRootPath(context: Context): String = AxisEnvironments.sdHomePath

        @JvmStatic
        fun saveUserName(context: Context, name: String?) {
            putString(LOGIN, "LOGIN_NAME", name, context)
            // the session's user name (type 83), which getUserTempName and a URL's nick= read
            AppContainer.instance.host?.service?.dispatch(83, 129, name ?: "")
        }

        /** The device key (36 characters) the handshake signs the install on with: made on first use and kept until cleared. */
        @JvmStatic
        fun getSavedToken(context: Context): String = keptId("TOKEN", context)

        @JvmStatic
        fun clearToken(context: Context) = putString(LOGIN, "TOKEN", "", context)

        /** The device key is the saved login token; deleting it logs the device out. */
        @JvmStatic
        fun deleteKeyFile(context: Context) = clearToken(context)

        @JvmStatic
        fun buildDeviceInfo(context: Context): String =
            "${Build.MANUFACTURER}|${Build.MODEL}|${Build.VERSION.RELEASE}|${context.packageName}"

        /** Cuts text to what fits in width x lines, ending in an ellipsis when cut. */
        @JvmStatic
        fun fitText(paint: TextPaint, text: String?, width: Int, lines: Int): String =
            TextUtils.ellipsize(text ?: "", paint, (width * lines).toFloat(), TextUtils.TruncateAt.END).toString()

        fun deviceId(): String = Build.MODEL

        /** "P" phone (the push registration sends the same). */
        fun deviceGubn(): String = "P"
    }
}
