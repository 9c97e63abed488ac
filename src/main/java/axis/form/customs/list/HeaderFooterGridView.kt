/*
 * Extends GridView without adding behaviour of its own and only nests FixedViewInfo, a mutable
 * record whose fields start as null or false and whose two getters read those same fields.
 */
package axis.form.customs.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

/**
 * Grid whose header and footer rows span every column; HeaderFooterGridViewAdapter lays them out.
 */
open class HeaderFooterGridView(context: Context) : GridView(context) {

    /** One header or footer row: its view, the frame that holds it in the grid, and its item data. */
    class FixedViewInfo {
        @JvmField var view: View? = null
        @JvmField var viewContainer: ViewGroup? = null
        @JvmField var data: Any? = null
        @JvmField var isSelectable: Boolean = false

        fun getView(): View? = view

        fun getData(): Any? = data
    }
}
