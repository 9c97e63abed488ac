/*
 * Turns three form buttons into notification settings controls. Construction registers this class
 * with the form interface, looks up the buttons by name and attaches one shared event listener to
 * them. On Android 8.0 and later, a button press creates or updates its notification channel and
 * opens the system settings screen for that channel. On older versions, the press is passed to a
 * form script with a number that picks the alarm type.
 */
package axis.custom

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Message
import android.provider.Settings
import android.view.ViewGroup

import axis.common.AxisEvents
import axis.custom.define.AxisFormInterface
import axis.custom.define.piAxisFormListener
import axis.form.define.AxisForm
import axis.form.objects.axButton

class SettingView(context: Context, pInterface: AxisFormInterface) :

    piAxisFormListener {


    private var m_pContext: Context
    private var m_pFormInterface: AxisFormInterface

    private var m_pNotificationManger: NotificationManager? = null

    /**
     * Runs before the property initializers below it, since Kotlin runs initializers and init
     * blocks in the order they are written. The button lookups at the next properties need
     * m_pFormInterface to be assigned here first.
     */
    init {
        m_pContext = context
        m_pFormInterface = pInterface

        m_pFormInterface!!.m_Listener = this
        m_pFormInterface!!.setListener("FMEVENT_LISTENER")
        m_pFormInterface!!.setListener("RUNMETHOD_LISTENER")
        m_pFormInterface!!.setListener("STREAM_LISTENER")
        m_pFormInterface!!.setListener("PUSH_LISTENER")
    }

    private val BUTTON_BTN1: String = "btSetting1"
    private val BUTTON_BTN2: String = "btSetting2"
    private val BUTTON_BTN3: String = "btSetting3"


    /**
     * Each lookup happens once, during construction. The cast throws ClassCastException if the
     * named object is missing or is not an axButton.
     */
    private val m_btSetting1: axButton = m_pFormInterface!!.m_FormInterface.getObject(BUTTON_BTN1) as axButton
    private val m_btSetting2: axButton = m_pFormInterface!!.m_FormInterface.getObject(BUTTON_BTN2) as axButton
    private val m_btSetting3: axButton = m_pFormInterface!!.m_FormInterface.getObject(BUTTON_BTN3) as axButton

    //버튼 이벤트 리스너
    private val m_objectListener: AxisForm.OnObjectEventListener = object : AxisForm.OnObjectEventListener {
        // One handler serves all three buttons and tells them apart by reference identity.
        override fun OnObject(message: Message, object_: Any): Message? {
            // NotificationChannel and the channel settings screen exist only from API 26 (O)
            // onward.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                m_pNotificationManger = m_pContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

                val CHANNEL_ID: String
                val name: String
                val mChannel: NotificationChannel

                // Any sender that is neither of the first two buttons takes the third branch, not
                // only m_btSetting3.
                if (object_ === m_btSetting1) {
                    CHANNEL_ID = "1111"
                    name = "종목 추출 알림"
                    mChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
                } else if (object_ === m_btSetting2) {
                    CHANNEL_ID = "2222"
                    name = "종목 기타 알림"
                    mChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
                } else {
                    CHANNEL_ID = "3333"
                    name = "시세 알림"
                    mChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
                }

                mChannel.setLightColor(Color.GRAY)
                mChannel.enableLights(true)
                mChannel.setDescription("")
                mChannel.setShowBadge(true)


                // Creating a channel whose ID already exists updates its name and description. It
                // keeps the user's importance choice, so repeated presses do not reset what the
                // user set.
                if ( m_pNotificationManger != null ) {
                    m_pNotificationManger?.createNotificationChannel(mChannel)
                }

                // The intent opens the system screen for this one channel, where the user changes
                // sound, importance and similar settings.
                val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, m_pContext.getPackageName())
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID)
                m_pContext.startActivity(intent);
            } else {
                // Below API 26 there are no channels, so the form script receives "1", "2" or "3"
                // for the three buttons.
                if (object_ === m_btSetting1) {
                    m_pFormInterface.m_FormInterface?.runScript("alarmGubn", "1")
                } else if (object_ === m_btSetting2) {
                    m_pFormInterface.m_FormInterface?.runScript("alarmGubn", "2")
                } else {
                    m_pFormInterface.m_FormInterface?.runScript("alarmGubn", "3")
                }
            }

            // Returns null in every case, so the caller never gets a reply Message.
            return null
        }

        // The remaining interface members do nothing and return fixed values.
        override fun closeView(i: Int, viewGroup: ViewGroup?) {}
        override fun createView(item: Rect?, viewGroup: ViewGroup?): Int {
            return 0
        }

        override fun attachForm(type: Int, path: String?): Boolean {
            return false
        }

        override fun getObject(name: String?): Any? {
            return null
        }

        override fun getWait(): Boolean {
            return false
        }
    }

    /**
     * This block must stay below the m_objectListener declaration. If it ran earlier, initialize()
     * would pass a null listener to the buttons.
     */
    init {
        initialize()
    }

    private fun initialize() {
        /**
         * 등록버튼
         */
        m_btSetting1!!.setOnObjectEventListener(m_objectListener)
        m_btSetting2!!.setOnObjectEventListener(m_objectListener)
        m_btSetting3!!.setOnObjectEventListener(m_objectListener)


    }

    //폼시스템 메세지 처리
    override fun onRecv(messageType: Int, message: Message?) {

        if (messageType == 4) {
            val evArgs = message?.obj as AxisEvents.evArgs
        }
    }
}
