/*
 * Tracks which menu screen is shown in each of two screen modes, opens screens through the
 * controller of the given ScreenInterface and keeps a back-history stack of menu indices.
 * Construction attaches this object as the listener and enters mode 0, which creates a view and
 * navigates to the current index. After that, handleCommand drives everything: it switches modes,
 * navigates, goes back or answers queries. screenMode decides whether navigate, currentViewKey and
 * createScreenView work on the main or the land fields, so it must be set before those calls.
 */
package app.screen

import android.content.Context
import android.graphics.Rect
import app.cyvero.config.AppContainer
import app.cyvero.config.BillingHost
import java.util.Stack

class ScreenNavigator(context: Context, pScreenInterface: ScreenInterface): ScreenInterface.Listener {
    private var context: Context = context
    private var mainInterface: BillingHost? = AppContainer.mainInterface()
    private var screenInterface: ScreenInterface = pScreenInterface
    private var mainRect: Rect? = null
    private var mainViewKey: Int = -1
    private var landViewKey: Int = -1
    private var screenMode : Int = -1 // 0 : main, 1 : land
    private var screenIndex : Int = -1
    private var landScreenIndex : Int = -1
    /**
     * Starts with 200 so that goBack, which needs more than one entry, never empties the stack
     * below this home entry.
     */
    private val history: Stack<Int> = Stack<Int>().apply { push(200) } // home: the host opens its form (menu 0200) first

    init {
        register()
    }

    private fun showToast(s: String) {
        mainInterface!!.session()!!.showMessage(s, s)
    }
    /**
     * In mode 1 this updates only landScreenIndex and asks for text kind 4. Otherwise it updates
     * screenIndex, shows a message for the listed menu indices and asks for text kind 3. The new
     * index is stored before openScreen runs. If the open fails, the previous index is restored,
     * and in mode 0 the controller is told about the restored screen. An unforced call for the
     * index already shown returns at once.
     */
    private fun navigate(nViewKey: Int, nMenuIndex: Int, bForced: Boolean) {

        var lastIndex : Int = -1
        var url : String? = null
        if(screenMode == 1){
            if(bForced == false && landScreenIndex == nMenuIndex){
                return
            }
            lastIndex = landScreenIndex
            landScreenIndex = nMenuIndex
            url = screenInterface.controller()!!.getScreenText(nMenuIndex, 4)
        }else{
            if(bForced == false && screenIndex == nMenuIndex){
                return
            }
            when(nMenuIndex){
                200 -> {
                    showToast("홈화면")
                }
                300 -> { // 현재가
                    showToast("현재가")
                }
                400 -> { // 관심종목
                    showToast("관심종목")
                }
                500 -> { // 오늘의축
                    showToast("오늘의축")
                }
                600 -> { // 로켓축
                    showToast("로켓축")
                }
                610 -> { // 포착종목
                    showToast("포착종목")
                }
                700 -> { // 주문
                    showToast("주문")
                }
                2100 -> { // 기관외인
                    showToast("기관외인")
                }
            }
            lastIndex = screenIndex
            screenIndex = nMenuIndex
            url = screenInterface.controller()!!.getScreenText(nMenuIndex, 3)

        }

        // Option 17 for the menu decides whether a successful open is recorded on the history.
        val bHistory = screenInterface.controller()!!.getOption(17, nMenuIndex) as Boolean


        if(url == null || url == ""){
            return
        }

        var r : Boolean? = screenInterface.controller()!!.openScreen(nViewKey, nMenuIndex, url!!, screenMode)
        if(r == true){
            if(bHistory == true){
                pushHistory(nMenuIndex)
            }
        }else{
            if(screenMode == 1){
                landScreenIndex = lastIndex
            }else{
                screenIndex = lastIndex
                screenInterface.controller()!!.notifyScreen(screenIndex, screenMode)
            }
        }
    }
    /**
     * Returns 0 without any change when only the home entry remains or the main index is 200, and
     * returns 1 otherwise. For example, with history [200, 300, 100, 400], it pops 400, sees 100
     * and pops it too, then forces navigation to 300.
     */
    private fun goBack() : Int {

        if(history.size <= 1){
            return 0
        }

        if(screenIndex == 200){
            return 0
        }

        val shown = history.pop()
        var key : Int? = history.peek()
        if(key == 100){
            history.pop()
        }
        key = history.peek()
        val viewKey = currentViewKey()
        navigate(viewKey, key, true)
        // A screen whose form waits for its reply takes no other: the one shown stays on the history.
        if((if(screenMode == 1) landScreenIndex else screenIndex) != key) history.push(shown)
        return 1
    }
    /**
     * Mode 0 with an existing main view closes any land view, rebuilds the main view in rect 3,
     * re-opens screenIndex, then notifies and refreshes. Every other case builds a view in the
     * rect for the mode, 3 or 4, and re-opens screenIndex without notifying.
     */
    private fun setScreenMode(nScreenMode: Int) {
        screenMode = nScreenMode
        when(screenMode){
            0 -> {
                mainRect = screenInterface?.controller()?.getRect(3)
                if(mainViewKey > -1){
                    if(landViewKey > -1){
                        screenInterface?.controller()?.closeView(landViewKey)
                    }
                    createScreenView(mainRect!!)
                    navigate(currentViewKey(), screenIndex, true)
                    screenInterface?.controller()?.notifyScreen(screenIndex, screenMode)
                    screenInterface?.controller()?.refresh()
                    return
                }
            }
            1 -> {
                mainRect = screenInterface?.controller()?.getRect(4)
            }
        }
        createScreenView(mainRect!!)
        navigate(currentViewKey(), screenIndex, true)
    }
    /**
     * Passes the untrimmed text to showTextView, but only when something remains after trimming
     * characters with code 32 or less. For example, " \n" moves st past en, so subject is empty
     * and nothing is shown.
     */
    private fun showText(nViewKey:Int, rect : Rect, pos: Int) {
        var text : String? = null
        when(screenMode){
            0 -> {
                text = screenInterface?.controller()?.getScreenText(nViewKey, 3)
            }
            1 -> {
                text = screenInterface?.controller()?.getScreenText(nViewKey, 4)
            }
        }

        if(!text.isNullOrEmpty()) {
            var len: Int = text.length
            var st = 0
            var match = false
            var en = len - 1
            var index: Int
            // trims whitespace and control characters from both ends
            while(st <= en) {
                index = if (match) en else st
                val isSpace: Boolean = text[index].code <= 32
                if (!match) {
                    if (!isSpace) {
                        match = true
                    } else {
                        ++st
                    }
                } else {
                    if (!isSpace) {
                        break
                    }
                    --en
                }
            }
            val subject = text.subSequence(st, en + 1).toString()
            if(subject != ""){
                screenInterface?.controller()?.showTextView(text,rect, pos)
            }
        }
    }
    /**
     * Closes only the view of the current mode. The key of the other mode's view stays stored.
     */
    private fun createScreenView(rect: Rect) {
        val key : Int = currentViewKey()
        if(key > -1){
            screenInterface?.controller()?.closeView(key)
        }
        if(screenMode == 1){
            landViewKey = screenInterface?.controller()?.createView(rect)!!
        }else{
            mainViewKey = screenInterface?.controller()?.createView(rect)!!
        }
    }
    private fun currentViewKey() : Int{
        var key : Int = if(screenMode == 1) landViewKey else mainViewKey
        return key
    }
    /**
     * Returns -1 for an empty stack instead of throwing as peek would.
     */
    private fun peekHistory() : Int {
        var peekKey : Int = -1
        if(history.size > 0){
            peekKey = history.get(history.size - 1)
        }
        return peekKey
    }
    private fun register() {
        screenInterface?.attach(this)
        setScreenMode(0)
    }
    /**
     * Moves an index that is already present to the top, so entries added here appear at most
     * once.
     */
    private fun pushHistory(nViewKey: Int) {
        if(history.size > 0 && history.contains(nViewKey)){
            history.removeElement(nViewKey)
        }
        history.push(nViewKey)
    }


    /**
     * nType is matched against Int values. Commands 5, 7 and 8 answer with strings, 9 answers with
     * an Int, and every other type returns null after acting.
     */
    override fun handleCommand(nType: Any, nIndex: Int): Any? {
        var result : Any? = null
        when(nType) {
            1 -> navigate(currentViewKey(), nIndex, true)
            4 -> setScreenMode(1) // land
            3 -> setScreenMode(0) // main
            5 -> return goBack().toString()
            7 -> return if(screenMode == 0) "1" else null
            8 -> return currentViewKey().toString()
            9 -> return peekHistory()
        }
        return result
    }
}
