/*
 * Wraps an AxGridAdapter so a grid shows full-width header rows above its items, footer rows below
 * them, and extra child rows among the items. Positions fall into three bands: header rows, then
 * adapter items plus one row per child entry rounded up to a whole row, then footer rows.
 * getCount, getItem, getItemId, getItemViewType, isEnabled and getView each repeat this mapping,
 * so they must change together. A header or footer fills only the first cell of its row, and the
 * other cells are invisible padding. Header, footer and column changes are signalled through this
 * class's own observable, and item changes through the wrapped adapter.
 */
package axis.form.customs.list

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Filter
import android.widget.Filterable
import android.widget.ListAdapter
import android.widget.WrapperListAdapter
import app.config.storage.view.KeyedView
import axis.form.customs.list.HeaderFooterGridView.FixedViewInfo

/**
 * Implements WrapperListAdapter so callers can reach the AxGridAdapter through getWrappedAdapter.
 */
class HeaderFooterGridViewAdapter : WrapperListAdapter, Filterable {
    /**
     * Notifies observers of changes this wrapper makes itself: header or footer removal and column
     * count changes.
     */
    private val mDataSetObservable = DataSetObservable()
    private val mAdapter: AxGridAdapter
    /**
     * Only getFilter reads this, and while it is false getFilter returns null without casting the
     * adapter to Filterable.
     */
    private var mIsFilterable: Boolean = false
    /**
     * Cells per grid row, and each header, footer or child entry uses this many positions;
     * setNumColumns keeps it at 1 or more.
     */
    private var mNumColumns: Int = 1
    var mHeaderViewInfos: ArrayList<FixedViewInfo>
    var mFooterViewInfos: ArrayList<FixedViewInfo>
    /**
     * In each value list, [0] and [1] go to getChildView, and [2] and [3] are the inclusive first
     * and last positions of the child row, counted after the header band. Keys only set the order
     * in which entries are checked.
     */
    var mChildViewInfos: HashMap<Int, ArrayList<Int>>

    var mAreAllFixedViewsSelectable: Boolean = false

    constructor(
        headerViewInfos: ArrayList<FixedViewInfo>,
        footerViewInfos: ArrayList<FixedViewInfo>,
        childViewInfos:HashMap<Int, ArrayList<Int>>,
        adapter: AxGridAdapter
    ) {
        mAdapter = adapter

        mNumColumns = 1

        mHeaderViewInfos = headerViewInfos
        mFooterViewInfos = footerViewInfos
        mChildViewInfos = childViewInfos

        println("DEV_HeaderFooterGridViewAdapterkt")

        // The child-map overload always returns false, so this flag is false after construction;
        // removeHeader and removeFooter later recompute it from headers and footers only.
        mAreAllFixedViewsSelectable =
            areAllListInfosSelectable(mHeaderViewInfos)
                    && areAllListInfosSelectable(mFooterViewInfos)
                    && areAllListInfosSelectable(mChildViewInfos)
    }

    /**
     * A null or empty list counts as all selectable.
     */
    private fun areAllListInfosSelectable(infos: ArrayList<FixedViewInfo>?): Boolean {
        infos?.let {
            for (info in it)
                if (!info.isSelectable)
                    return false
        }

        return true
    }

    override fun areAllItemsEnabled(): Boolean {
        // True only when the cached fixed-view flag and the wrapped adapter both report every item
        // enabled.
        return mAdapter == null || mAreAllFixedViewsSelectable && mAdapter.areAllItemsEnabled()
    }

    fun free() {
        mAdapter.free()
    }

    /**
     * Each child entry takes one full row of mNumColumns positions.
     */
    fun getChildrenCount(): Int {
        return mChildViewInfos.size
    }

    override fun getCount(): Int {
        if (mAdapter != null) {
            // Example with 2 headers, 1 footer, 1 child and 3 columns: 6 items give (2+1+1)*3+6 =
            // 18, while 7 items give 7%3 = 1, so (2+1+1+2+1)*3 = 21, with the last item row padded
            // by two cells.
            if (mAdapter.count % mNumColumns == 0) {
                return (getHeadersCount() + getFootersCount()  + getChildrenCount()) * mNumColumns + mAdapter.count
            } else {
                return (getHeadersCount() + getFootersCount() + getChildrenCount() + mAdapter.count / mNumColumns + 1) * mNumColumns
            }
        } else {
            return (getHeadersCount() + getFootersCount() + getChildrenCount()) * mNumColumns
        }
    }

    override fun getFilter(): Filter? {
        return if (mIsFilterable) { (mAdapter as Filterable).filter } else null
    }

    fun getFootersCount(): Int {
        return mFooterViewInfos.size
    }

    fun getHeadersCount(): Int {
        return mHeaderViewInfos.size
    }

    override fun getItem(position: Int): Any? {
        val numHeadersAndPlaceholders = getHeadersCount() * mNumColumns
        if (position < numHeadersAndPlaceholders) {
            // Header
            if (position % mNumColumns == 0) return mHeaderViewInfos[position / mNumColumns].getData()
            // The padding cells to the right of a header have no data.
            return null
        }

        // Adapter
        var adjPosition = position - numHeadersAndPlaceholders
        // O position_menu_left can ser maior que a soma itens+child, entao criamos uma variável para referenciar o valor
        var adapderPosition=0
        if (mAdapter != null) {
            // Middle band size before padding: 7 items, 1 child entry and 3 columns give 7+3 = 10.
            adapderPosition = mAdapter.count + mChildViewInfos.size * mNumColumns
            if (adjPosition < adapderPosition) {
                // adapterIndex removes one row for each child entry that ends before this
                // position.
                return mAdapter.getItem(adapterIndex(adjPosition))
            }
        }

        // Footer (off-limits positions will throw an ArrayIndexOutOfBoundsException)
        val numFootersAndPlaceholders: Int
        // Rounds the middle band up to a whole row, so 10 with 3 columns becomes 12 and footers
        // start there.
        if (adapderPosition % mNumColumns != 0) {
            numFootersAndPlaceholders = (adapderPosition / mNumColumns + 1) * mNumColumns
        } else {
            numFootersAndPlaceholders = adapderPosition
        }

        adjPosition -= numFootersAndPlaceholders
        if (position < getCount()) {
            // Row index within the footer band selects the footer.
            val footerData = mFooterViewInfos[adjPosition / mNumColumns].getData()
            // Only return data for the first column (the actual footer view),
            // the rest are just blank padding views.
            if (position % mNumColumns == 0) return footerData
            // Footer padding cells get a fresh non-null object, whereas header padding cells get
            // null.
            return Any()
        } else {
            throw ArrayIndexOutOfBoundsException(position)
        }
    }

    /**
     * Only positions in the middle band get an ID from the wrapped adapter; headers, footers and
     * padding cells get -1.
     */
    override fun getItemId(position: Int): Long {
        val numHeadersAndPlaceholders = getHeadersCount() * mNumColumns
        if (mAdapter != null && position >= numHeadersAndPlaceholders) {
            val adjPosition = position - numHeadersAndPlaceholders
            if (adjPosition < mAdapter.count + (mChildViewInfos.size * mNumColumns)) {
                // Adapter
                return mAdapter.getItemId(adapterIndex(adjPosition))
            }
        }

        return -1
    }

    override fun getItemViewType(position: Int): Int {
        val numHeadersAndPlaceholders = getHeadersCount() * mNumColumns
        // Header padding cells use type number mAdapter.viewTypeCount, the extra type that
        // getViewTypeCount adds, so they are recycled apart from item views; the header cell
        // itself falls through to ITEM_VIEW_TYPE_HEADER_OR_FOOTER.
        if (position < numHeadersAndPlaceholders && position % mNumColumns != 0) return if (mAdapter != null) mAdapter.viewTypeCount else 1
        else if (mAdapter != null && position >= numHeadersAndPlaceholders) {
            val adjPosition = position - numHeadersAndPlaceholders
            // Positions whose shifted index is past mAdapter.count, and footers, report
            // ITEM_VIEW_TYPE_HEADER_OR_FOOTER.
            val index = adapterIndex(adjPosition)
            if (index < mAdapter.count) return mAdapter.getItemViewType(index)
        }

        return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
    }

    /**
     * This is the wrapped adapter's item count only, not a row count, and it leaves out headers,
     * footers and child rows.
     */
    fun getRowCount(): Int {
        return mAdapter.count
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val numHeadersAndPlaceholders = getHeadersCount() * mNumColumns
        if (position < numHeadersAndPlaceholders) {
            // The grid displays the container, while the inner view is the one checked for
            // KeyedView.
            val headerViewContainer=mHeaderViewInfos[position / mNumColumns].viewContainer

            var view = mHeaderViewInfos[position / mNumColumns].view
            if (view is KeyedView) {
                // While the key is 0 or less, the view is reset and loaded each time any cell of
                // this header row is bound.
                if (view.getViewKey()<=0){
                    (view as KeyedView).reset()
                    (view as KeyedView).load()
                }

                // Once the view has a key, the data of item info (0,1) from the adapter's item
                // manager is sent as an "lc_setData" event; nothing is sent when the manager or
                // the info is null.
                if (view.getViewKey()>0) {
                    var info:AxListItemInfo?=null;
                    val itemManager = mAdapter.getItemManager()
                    if (itemManager!=null) {
                        info =itemManager.getItemInfo(0,1)
                    }
                    if (info != null) {
                        view.sendEvent("lc_setData", info.getM_sData());
                    }
                }
            }

            // Only show header view for the first column.
            // The rest are just blank padding views.
            if (position % mNumColumns == 0) {
                return headerViewContainer
            }
            else if (convertView == null) {
                val v1 = View(parent.context)
                v1.visibility = View.INVISIBLE
                // The padding cell copies the container's height so the row keeps the header's
                // height; !! throws if the container is null.
                v1.minimumHeight = headerViewContainer!!.height
                return v1
            } else {
                // A recycled view is hidden and resized instead of creating a new View.
                convertView.visibility = View.INVISIBLE
                convertView.minimumHeight = headerViewContainer!!.height
                return convertView
            }
        }

        // Adapter
        var adjPosition = position - numHeadersAndPlaceholders
        // O position_menu_left can ser maior que a soma itens+child, entao criamos uma variável para referenciar o valor
        var adapderPosition=0
        if (mAdapter != null) {
            adapderPosition = mAdapter.count + (mChildViewInfos.size * mNumColumns)
            // Vamos somar a posição e ver se é um child view
            if (adjPosition < adapderPosition) {
                //Vamos ordenar a lista para termos uma sequencia de itens
                val list: ArrayList<Int> = ArrayList(mChildViewInfos.keys)
                // The loop stops at the first entry that starts after adjPosition, so it relies on
                // start positions rising with the sorted keys.
                list.sort()
                var childPosition=adjPosition;
                for (index: Int in 0 until list.size) {
                    var child=mChildViewInfos[list[index]]
                    // [2] and [3] are this entry's inclusive start and end positions.
                    var Start=child!![2]
                    var End=child[3]

                    if (adjPosition>= Start){
                        if (adjPosition<=End) {
                            // Inside an entry's range, getChildView receives the position reduced
                            // by one row for each earlier entry, along with [0] and [1].
                            return mAdapter.getChildView(
                                    childPosition,
                                    convertView,
                                    parent,
                                    child[0],
                                    child[1]
                                )
                        }
                        else{
                            // An entry lying wholly before the position shifts it back one row; an
                            // entry at 3..5 with 3 columns turns adjPosition 7 into 4, the same
                            // result adapterIndex gives.
                            childPosition-=mNumColumns;
                            if (index==list.size-1){
                                break;
                            }
                        }
                    }
                    else
                        break;
                }

                adjPosition=childPosition

                // Positions that are not child rows reach the wrapped adapter with child rows
                // already subtracted.
                return mAdapter.getView(adjPosition, convertView, parent)
            } else {
                // Padding cells after the last adapter row are shown invisible
                if (adapderPosition % mNumColumns != 0 && adjPosition < (adapderPosition / mNumColumns + 1) * mNumColumns) {
                    if (convertView == null) {
                        // The view is built from the first item of the last partial row, index
                        // 7/3*3 = 6 for 7 items and 3 columns, then hidden so it only reserves
                        // space.
                        var aux = mAdapter.getView(mAdapter.count / mNumColumns * mNumColumns, convertView, parent)
                        aux!!.visibility = View.INVISIBLE

                        return aux
                    } else {
                        convertView!!.visibility = View.INVISIBLE

                        return convertView
                    }
                }
            }
        }

        // Footer (off-limits positions will throw an ArrayIndexOutOfBoundsException)
        val numFootersAndPlaceholders: Int
        // Same rounding as in getItem; the footer band starts at the next whole row.
        if (adapderPosition % mNumColumns != 0) {
            numFootersAndPlaceholders = (adapderPosition / mNumColumns + 1) * mNumColumns
        } else {
            numFootersAndPlaceholders = adapderPosition
        }

        /**
         * Get the footer view itself (ArrayIndexOutOfBoundsException
         * If the position_menu_left is out of bounds)
         */
        adjPosition -= numFootersAndPlaceholders
        if (position < getCount()) {
            // Row index within the footer band selects the footer info.
            val container = mFooterViewInfos[adjPosition / mNumColumns].viewContainer
            var view = mFooterViewInfos[adjPosition / mNumColumns].view
            if (view is KeyedView) {
                // Footers are reset and loaded like headers, but no "lc_setData" event is sent to
                // them.
                if (view.getViewKey()<=0){
                    (view as KeyedView).reset()
                    (view as KeyedView).load()
                }
            }
            // Only show footer view for the first column.
            // The rest are just blank padding views.
            if (position % mNumColumns == 0) return container
            else if (convertView == null) {
                val v2 = View(parent.context)
                v2.visibility = View.INVISIBLE
                // Padding cells copy the footer container's height so the row height stays even.
                v2.minimumHeight = container!!.height
                return v2
            } else {
                convertView.visibility = View.INVISIBLE
                convertView.minimumHeight = container!!.height
                return convertView
            }
        } else {
            throw ArrayIndexOutOfBoundsException(position)
        }
    }

    override fun getViewTypeCount(): Int {
        return if (mAdapter != null) {
            // One extra type is reserved for header padding cells (see getItemViewType).
            mAdapter.viewTypeCount + 1
        } else {
            2
        }
    }

    override fun getWrappedAdapter(): ListAdapter {
        return mAdapter
    }

    override fun hasStableIds(): Boolean {
        // Stable IDs depend only on the wrapped adapter, because fixed cells all use -1.
        return if (mAdapter != null) mAdapter.hasStableIds() else false
    }

    override fun isEmpty(): Boolean {
        // Headers and footers do not make the grid non-empty; only wrapped items count.
        return if (mAdapter != null) mAdapter.isEmpty else true
    }

    override fun isEnabled(position: Int): Boolean {
        val numHeadersAndPlaceholders = getHeadersCount() * mNumColumns
        if (position < numHeadersAndPlaceholders) {
            // Only the header cell itself can be enabled, never its padding cells.
            return position % mNumColumns == 0 && mHeaderViewInfos[position / mNumColumns].isSelectable
        }

        // Adapter
        var adjPosition = position - numHeadersAndPlaceholders
        val adapderPosition: Int
        if (mAdapter != null) {
            adapderPosition = mAdapter.count + mChildViewInfos.size * mNumColumns
            if (adjPosition < adapderPosition) return mAdapter.isEnabled(adapterIndex(adjPosition))
        } else {
            adapderPosition = 0
        }

        // Footer (off-limits positions will throw an ArrayIndexOutOfBoundsException)
        val numFootersAndPlaceholders: Int
        if (adapderPosition % mNumColumns != 0) {
            numFootersAndPlaceholders = (adapderPosition / mNumColumns + 1) * mNumColumns
        } else {
            numFootersAndPlaceholders = adapderPosition
        }
        adjPosition -= numFootersAndPlaceholders
        if (position < getCount()) {
            // Every cell of a footer row, padding included, takes the footer's isSelectable,
            // unlike header rows.
            return mFooterViewInfos[adjPosition / mNumColumns].isSelectable
        } else {
            throw ArrayIndexOutOfBoundsException(position)
        }
    }

    fun notifyDataSetChanged() {
        // This reaches only the observers registered through this wrapper, which the wrapped
        // adapter also notifies on its own changes.
        mDataSetObservable.notifyChanged()
    }

    override fun registerDataSetObserver(observer: DataSetObserver?) {
        // The observer is registered both here and on the wrapped adapter, so it hears wrapper
        // changes and item changes; unregisterDataSetObserver removes it from both.
        mDataSetObservable.registerObserver(observer)

        if (mAdapter != null)
            mAdapter.registerDataSetObserver(observer)
    }

    fun removeFooter(v: View): Boolean {
        // Removes the first footer whose view equals v, refreshes the flag and notifies observers;
        // returns false if none matched.
        for (i in 0 until mFooterViewInfos.size) {
            val info = mFooterViewInfos[i]
            if (info.getView() == v) {
                mFooterViewInfos.removeAt(i)
                // Recomputed from headers and footers only, so unlike the constructor it can
                // become true.
                mAreAllFixedViewsSelectable =
                    areAllListInfosSelectable(mHeaderViewInfos) && areAllListInfosSelectable(mFooterViewInfos)
                mDataSetObservable.notifyChanged()
                return true
            }
        }
        return false
    }

    fun removeHeader(v: View): Boolean {
        // Removes the first header whose view equals v, refreshes the flag and notifies observers;
        // returns false if none matched.
        for (i in 0 until mHeaderViewInfos.size) {
            val info = mHeaderViewInfos[i]
            if (info.getView() == v) {
                mHeaderViewInfos.removeAt(i)
                mAreAllFixedViewsSelectable = areAllListInfosSelectable(mHeaderViewInfos) &&
                        areAllListInfosSelectable(mFooterViewInfos)
                mDataSetObservable.notifyChanged()
                return true
            }
        }
        return false
    }

    fun setNumColumns(numColumns: Int) {
        // Values below 1 are rejected, which keeps every division and modulo by mNumColumns
        // defined.
        if (numColumns < 1) {
            throw IllegalArgumentException("Number of columns must be 1 or more")
        }
        // Observers are notified only on an actual change, because every position mapping depends
        // on the column count.
        if (mNumColumns != numColumns) {
            mNumColumns = numColumns
            notifyDataSetChanged()
        }
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        mDataSetObservable.unregisterObserver(observer)

        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(observer)
    }

    // Child rows are never counted as selectable fixed views
    private fun areAllListInfosSelectable(infos: HashMap<Int, ArrayList<Int>>): Boolean {
        return false
    }

    // Removes one row per child entry that ends before adjPosition, as getView does.
    private fun adapterIndex(adjPosition: Int): Int {
        var index = adjPosition
        for (key in mChildViewInfos.keys.sorted()) {
            val child = mChildViewInfos[key]!!
            // Stops at the first sorted entry whose end is at or after adjPosition; an entry at
            // 3..5 with 3 columns maps 7 to 4 but leaves 4 unchanged.
            if (adjPosition < child[2] || adjPosition <= child[3]) break
            index -= mNumColumns
        }
        return index
    }
}
