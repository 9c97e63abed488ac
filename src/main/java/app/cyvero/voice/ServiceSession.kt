/*
 * Holds one voice session's lookup data and answers a host's numeric requests through dispatch,
 * which maps a request type and index to menu values, stored user fields, device identifiers or
 * configuration values. Both constructors run initSession, which creates the user and
 * configuration holders, loads the two menu maps and schedules the voice-code map on a Handler 10
 * ms later. The code table, history and key map stay null until initServices runs, and many paths
 * dereference fields with !!, so that call order matters. Menu lookups in dispatch and menu share
 * the zero-padded "%04d" key, so index 7 is looked up as "0007".
 */
package app.cyvero.voice

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Log
import app.config.storage.AppPrefs
import app.config.storage.AppPrefs.DeviceUtils
import app.codes.AppSettings
import app.codes.HistoryManager
import app.codes.MenuInfo
import app.codes.StockCodeTable
import app.codes.StockKeyMap
import app.codes.UpdateConfig
import app.codes.VoiceCodeMap
import cyvero.code.loader.MenuParser

/**
 * As a ServiceHost.Callback it lets a host route dispatch, getHistoryList and getCodeList to this
 * session; the three-argument constructor does the registration.
 */
class ServiceSession : ServiceHost.Callback {

    private var context: Context
    /**
     * Set by initSession and read or written by dispatch types 81 to 84.
     */
    private var userInfo: UpdateConfig? = null
    private var customerInfo: AppSettings? = null
    /**
     * This field, historyList and newKeyList stay null until initServices; getCodeList and the Ref
     * getters return null before then.
     */
    private var codeList: StockCodeTable? = null
    private var historyList: HistoryManager? = null
    private var codeVoiceList: VoiceCodeMap? = null
    private var newKeyList: StockKeyMap? = null
    // Menus keyed by zero-padded index ("%04d") and by form name.
    private var menusByIndex: HashMap<String, MenuInfo>? = null
    /**
     * Both menu maps are replaced with new, empty maps on every initMenus call before MenuParser
     * fills them.
     */
    private var menusByFormName: HashMap<String, MenuInfo>? = null
    private var menuParser: MenuParser? = null

    constructor(context: Context, bDevMode: Boolean) {
        this.context = context
        this.initSession(bDevMode)
    }

    constructor(context: Context, bDevMode: Boolean, cinterface: ServiceHost) {
        this.context = context
        // The callback is registered before initSession runs, so the host already holds this
        // session while its maps are still unset.
        cinterface.setCallback(this)
        this.initSession(bDevMode)
    }

    companion object {
        /**
         * Static so a host can get it without a session; dispatch type 117 returns the same
         * string.
         */
        fun getDeviceInfo(ctx: Context): String = DeviceUtils.buildDeviceInfo(ctx)
    }

    private fun initCodeList(context: Context) {
        codeList = StockCodeTable(context)
    }

    private fun initHistoryList() {
        historyList = HistoryManager(this)
    }

    private fun initMenus(context: Context) {
        menusByIndex = HashMap()
        menusByFormName = HashMap()
        menuParser = MenuParser(context)
        // The local copy lets the null check smart-cast; right after the assignment it cannot be
        // null.
        val pMenuParser = menuParser
        if (pMenuParser != null) {
            pMenuParser.loadMenus(menusByIndex!!, menusByFormName!!)
        }
    }

    private fun initNewKeyList(context: Context) {
        newKeyList = StockKeyMap(context)
    }

    private fun initCodeVoiceList(context: Context) {
        codeVoiceList = VoiceCodeMap(context)
    }

    /**
     * Returns the trimmed device id, or "" when the service is absent, the id is blank or
     * READ_PHONE_STATE is denied; trimming drops spaces and control characters, so " 35 " gives
     * "35".
     */
    @SuppressLint("MissingPermission")
    private fun getDeviceId(): String {
        // IMEI/DeviceId
        val context = this.context
        try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (telephonyManager != null) {
                val imei: CharSequence? = telephonyManager.deviceId
                if (imei != null && imei.trim { it <= ' ' }.isNotEmpty()) {
                    return imei.trim { it <= ' ' }.toString()
                }
            }
            return ""
        } catch (_: SecurityException) {
            // READ_PHONE_STATE not granted
            return ""
        }
    }

    /**
     * Gives the name of the first account of type "com.google", or "" when there is none.
     */
    private fun getAccountEmail(): String {
        // Google account
        val am = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
        if (am != null) {
            val accounts = am.getAccountsByType("com.google")
            if (accounts.isNotEmpty()) return accounts[0].name
        }
        return ""
    }

    /**
     * Strips every colon, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; it returns null if the
     * Wi-Fi info has no address, and "" only when the service is missing.
     */
    private fun getMacAddress(): String? {
        // Mac Address
        val context = this.context
        var strAddr: String? = ""
        val wifiMan = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wifiMan != null) {
            val wifiInf = wifiMan.connectionInfo
            strAddr = wifiInf.macAddress
            if (strAddr != null && strAddr.contains(":")) strAddr = strAddr.replace(":".toRegex(), "")
        }
        return strAddr
    }

    @SuppressLint("MissingPermission")
    private fun getPhoneNumber(): String {
        // 1) stored login phone
        val stored: String? = AppPrefs.getString("USER_INFO", "KEY_USER_PHONE", context)
        // The length of 9 or more is checked before trimming, so padding counts toward it; a
        // shorter or missing value falls through to the line-1 lookup.
        if (stored != null && stored.length >= 9) return stored.trim { it <= ' ' }
        // 2) line-1 number fallback
        return getPhoneNumberAlt()
    }

    @SuppressLint("MissingPermission")
    private fun getPhoneNumberAlt(): String {
        // Phone Number (fallback line-1 lookup)
        var strNumber: String? = ""
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (telephonyManager != null) {
            try {
                strNumber = telephonyManager.line1Number
            } catch (_: Exception) {
            }
            // Example: "+821012345678" loses its '+', becomes "821012345678", and since it starts
            // with "82" becomes "01012345678". The length check runs before the sign is stripped,
            // so 8 digits can remain, still enough for substring(0, 2).
            if (strNumber != null && strNumber.length >= 9) {
                val cFirstDigit = strNumber[0]
                if (cFirstDigit == '+' || cFirstDigit == '-') strNumber = strNumber.substring(1)
                val strPos1_2 = strNumber.substring(0, 2)
                if (strPos1_2 == "82") {
                    strNumber = "0" + strNumber.substring(2)
                }
                return strNumber.trim { it <= ' ' }
            }
        }
        return ""
    }

    private fun initSession(bDevMode: Boolean) {
        userInfo = UpdateConfig()
        customerInfo = AppSettings(bDevMode)
        initMenus(context)
        // The no-argument Handler posts to the constructing thread's Looper, so the voice map is
        // built after the constructor has returned, not inline.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                initCodeVoiceList(context)
            }
        }, 10)
    }

    /**
     * Returns null for any unlisted type. Types 81 to 84 treat index 129 as a setter taking objIn
     * and returning null, and index 130 as a getter; other indexes do nothing.
     */
    override fun dispatch(nType: Int, nIndex: Int, objIn: Any?): Any? {
        var obj: Any? = null

        val strIndex = "%04d".format(nIndex)

        when (nType) {
            9 -> {
                val oneMenudata_9 = menusByIndex!![strIndex]
                if (oneMenudata_9 != null) {
                    obj = oneMenudata_9.getMenuValue()
                }
            }
            81 -> {
                if (nIndex == 129) {
                    userInfo!!.setUserId(objIn as String?)
                } else if (nIndex == 130) {
                    obj = userInfo!!.getUserId()
                }
            }
            82 -> {
                if (nIndex == 129) {
                    userInfo!!.setUuid(objIn as String?)
                } else if (nIndex == 130) {
                    obj = userInfo!!.getUuid()
                }
            }
            83 -> {
                if (nIndex == 129) {
                    // Unlike the other setters, this cast is non-null, so a null objIn throws; the
                    // name is also saved to AppPrefs under "LOGIN", so it outlasts the session.
                    val strName = objIn as String
                    userInfo!!.setTempName(strName)
                    AppPrefs.putString("LOGIN", "LOGIN_NAME", strName, context)
                } else if (nIndex == 130) {
                    obj = userInfo!!.getTempName()
                }
            }
            84 -> {
                if (nIndex == 129) {
                    userInfo!!.setUpdateUrl(objIn as String?)
                } else if (nIndex == 130) {
                    obj = userInfo!!.getUpdateUrl()
                }
            }
            // Types 97, 98 and 99 answer false for an index with no menu, whereas types 7 and 9
            // answer null.
            97 -> {
                val oneMenudata_97 = menusByIndex!![strIndex]
                if (oneMenudata_97 != null) {
                    obj = oneMenudata_97.isVoiceArea()
                } else {
                    obj = false
                }
            }
            98 -> {
                val oneMenudata_98 = menusByIndex!![strIndex]
                if (oneMenudata_98 != null) {
                    obj = true
                } else {
                    obj = false
                }
            }
            99 -> {
                val oneMenudata_99 = menusByIndex!![strIndex]
                if (oneMenudata_99 != null) {
                    obj = oneMenudata_99.isPreloadOff()
                } else {
                    obj = false
                }
            }
            113 -> {
                // Phone Number
                obj = getPhoneNumber()
            }
            114 -> {
                // Mac Address
                obj = getMacAddress()
            }
            115 -> {
                // IMEI/DeviceId
                obj = getDeviceId()
            }
            116 -> {
                // Google account
                obj = getAccountEmail()
            }
            117 -> {
                obj = getDeviceInfo(context)
            }
            118 -> {
                obj = getPhoneNumberAlt()
            }
            145 -> {
                // historyList is only created by initServices, so this type throws before that
                // call.
                val sval = objIn as String?
                historyList!!.addCode(sval)
            }
            1 -> {
                obj = customerInfo!!.getConfigForType1()
            }
            2 -> {
                obj = customerInfo!!.getConfigForType2()
            }
            3 -> {
                obj = customerInfo!!.getConfigForType3()
            }
            4 -> {
                obj = customerInfo!!.getConfigForType4()
            }
            5 -> {
                obj = customerInfo!!.getConfigForType5()
            }
            6 -> {
                obj = customerInfo!!.getConfigForType6()
            }
            7 -> {
                val oneMenudata = menusByIndex!![strIndex]
                // Logs the menu map size and the found entry, which is null when the index has no
                // menu.
                Log.d("dev", "Configure m_hashMenuByIndex[" + menusByIndex!!.size + "] pMenuInfo[" + oneMenudata + "]")
                var sDevPreload: String? = null
                if (oneMenudata != null) {
                    sDevPreload = oneMenudata.getConfigValue()
                    obj = sDevPreload
                }
                Log.d("dev", "Configure obj[$sDevPreload]")
            }
            16 -> {
                obj = customerInfo!!.getConfigForType16()
            }
            17 -> {
                obj = customerInfo!!.getConfigForType17()
            }
            18 -> {
                obj = customerInfo!!.getConfigForType18()
            }
            19 -> {
                obj = customerInfo!!.getConfigForType19()
            }
            20 -> {
                obj = customerInfo!!.getConfigForType20()
            }
        }

        return obj
    }

    override fun getHistoryList(): HistoryManager? {
        return historyList
    }

    override fun getCodeList(): StockCodeTable? {
        return codeList
    }

    /**
     * Each call builds new instances, replacing earlier ones. It reloads the voice map
     * synchronously, so convertVoiceCode works once this returns, even if the delayed load has not
     * yet run.
     */
    fun initServices() {
        initCodeList(context)
        initHistoryList()
        initNewKeyList(context)
        // the menus and spoken names too, so that lists a resource update brought are used
        initMenus(context)
        initCodeVoiceList(context)
    }

    fun convertVoiceCode(strVoice: String?): String {
        // Precondition: the delayed voice map load has run; otherwise the !! throws
        // NullPointerException. An unknown voice gives "".
        val strCode: String = codeVoiceList!!.getCode(strVoice)
        return strCode
    }

    /** The menu of the index (tab/menuinfo.cod), as initServices last loaded it. */
    fun menu(nIndex: Int): MenuInfo? = menusByIndex?.get("%04d".format(nIndex))

    /**
     * Returns the same object as getCodeList, for callers not using the callback interface.
     */
    fun getCodeListRef(): StockCodeTable? {
        return codeList
    }

    fun getHistoryListRef(): HistoryManager? {
        return historyList
    }

    /**
     * Null until initServices has run.
     */
    fun getNewKeyList(): StockKeyMap? {
        return newKeyList
    }
}
