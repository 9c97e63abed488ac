/*
 * Extends ListAdapter with three more duties: building a child view for a (group, child) pair,
 * optionally exposing an item manager that looks up item data by the same pair, and free.
 */
package axis.form.customs.list

import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter

/**
 * Adapter of a list grid: item rows, plus child rows opened under an item (group, child) and the
 * item data kept by its item manager. HeaderFooterGridViewAdapter wraps it.
 */
interface AxGridAdapter : ListAdapter {

    /** Item data by (group, child) index. */
    interface ItemManager {
        fun getItemInfo(nGroup: Int, nChild: Int): AxListItemInfo?
    }

    fun getItemManager(): ItemManager?

    fun getChildView(position: Int, convertView: View?, parent: ViewGroup, nGroup: Int, nChild: Int): View

    fun free()
}
