/*
 * Lets a host pass requests to whichever object registers as its callback; that callback answers
 * typed, indexed dispatches and supplies the history and code tables.
 */
package app.cyvero.voice

import app.codes.HistoryManager
import app.codes.StockCodeTable

/** A host that hands its requests to a session (ServiceSession registers itself as the callback). */
interface ServiceHost {
    fun setCallback(callback: Callback)

    interface Callback {
        fun dispatch(nType: Int, nIndex: Int, objIn: Any?): Any?
        fun getHistoryList(): HistoryManager?
        fun getCodeList(): StockCodeTable?
    }
}
