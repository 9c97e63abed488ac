/*
 * Connects the main screen to the AxisWizard engine. Forms attach into wizard views, menus come
 * from the host session's service, and the menu on show is written into the session as MAIN_VIEW.
 * openScreen is the path that changes what shows: a successful attach records the menu and hands
 * the form to onScreenOpened, and either way MAIN_VIEW is rewritten from the last menu shown.
 * notifyScreen separately records the screen and mode that the host's menu bar reads. Commands go
 * out to the attached Listener, and without one command() returns null.
 */
package app.screen

import android.content.Context
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.Toast
import app.codes.MenuInfo
import app.cyvero.config.AppContainer
import axis.common.AxisLayout
import axis.core.define.piAxisWizard

/**
 * The main screen's side of ScreenNavigator: views and forms of the AxisWizard inside the host's
 * container, and the session's menus of tab/menuinfo.cod (menu index -> form). The host hands its screen
 * commands to command().
 */
class ScreenInterface(private val context: Context, private val wizard: piAxisWizard, private val container: ViewGroup) {
    interface Listener {
        fun handleCommand(nType: Any, nIndex: Int): Any?
    }

    private var listener: Listener? = null

    /** The menu whose screen shows now and its mode (0 main, 1 landscape), for the host's menu bar. */
    var screen = -1
        private set
    var mode = 0
        private set

    fun attach(listener: Listener) {
        this.listener = listener
    }

    fun command(nType: Int, nIndex: Int): Any? = listener?.handleCommand(nType, nIndex)

    fun controller(): ScreenInterface? = this

    /** The menus of the host's session, which MainActivity loads again when a resource update is done. */
    private fun menu(nIndex: Int): MenuInfo? = AppContainer.instance.host()?.service?.menu(nIndex)

    /** The form of a menu's screen, main (3) or landscape (4): the menu's form serves both. */
    fun getScreenText(nIndex: Int, nType: Int): String? = menu(nIndex)?.formName

    /** 17: whether the menu's screen goes on the back history (every listed menu does). */
    fun getOption(nOption: Int, nIndex: Int): Any = nOption == 17 && menu(nIndex) != null

    /** The host's work: a screen's form starts it anew (the host's back history of forms). */
    var onScreenOpened: ((String) -> Unit)? = null

    /** The menu shown, from the start home (200, whose form the host opens first): the host session's MAIN_VIEW, which scripts read. */
    private var shown = 200.also { AppContainer.instance.host()?.session?.put("MAIN_VIEW", "$it") }

    /** A failed open leaves MAIN_VIEW the menu shown (a script's changeMainView has kept the one it asked for). */
    fun openScreen(nViewKey: Int, nIndex: Int, form: String, nMode: Int): Boolean =
        wizard.attachForm(nViewKey, form, 1).also {
            // Only a successful attach moves `shown` and fires the callback. For example, with 200
            // shown, a failed open of menu 305 leaves `shown` at 200 and adds nothing to the
            // host's history.
            if (it) { shown = nIndex; onScreenOpened?.invoke(form) }
            // Runs after the attach whatever its outcome, and stores the menu number as text.
            AppContainer.instance.host()?.session?.put("MAIN_VIEW", "$shown")
        }

    fun notifyScreen(nIndex: Int, nMode: Int) {
        screen = nIndex
        mode = nMode
    }

    /** 3 the main area, the engine's (AxisLayout: the display less the status bar), 4 the landscape one. */
    fun getRect(nType: Int): Rect {
        val dm = context.resources.displayMetrics
        // The short and long display sides are taken whatever the current orientation, so the
        // result does not change when the device turns.
        val w = minOf(dm.widthPixels, dm.heightPixels)
        val h = maxOf(dm.widthPixels, dm.heightPixels)
        // The landscape rect puts the long side as width: on a 1080x2340 display, type 4 gives
        // Rect(0, 0, 2340, 1080) in either orientation. Every other type takes the engine layout's
        // display size.
        return if (nType == 4) Rect(0, 0, h, w) else Rect(0, 0, AxisLayout.sharedLayout().displayWidth, AxisLayout.sharedLayout().displayHeight)
    }

    fun closeView(nViewKey: Int) = wizard.closeView(nViewKey)

    fun createView(rect: Rect): Int = wizard.createView(rect)

    fun showTextView(text: String, rect: Rect, pos: Int) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun refresh() = container.requestLayout()
}
