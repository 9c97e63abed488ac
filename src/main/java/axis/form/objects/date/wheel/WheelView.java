/*
 * Rebuilds every row view from the adapter whenever the index, adapter, data, row count or cyclic
 * flag changes, showing a window of rows centred on the current index. Drags become whole-row
 * steps passed to setCurrentItem, which wraps or clamps the index and tells the one listener; data
 * changes only clamp the index, without telling it.
 */
package axis.form.objects.date.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical wheel of the items a WheelViewAdapter supplies: the current item sits in the middle
 * row in the adapter's highlight colour, the rows above and below in its text colour. Dragging by
 * one row height moves the current item by one and notifies the changed listener.
 */
public class WheelView extends LinearLayout {

	public interface OnWheelChangedListener {
		void onDataChanged(WheelView wheel, int oldValue, int newValue);
	}

	private WheelViewAdapter m_adapter;
	private OnWheelChangedListener m_listener;
	private int m_nCurrentItem = 0;
	private int m_nVisibleItems = 5;
	private boolean m_bCyclic = false;
	private float m_fLastY;

	private final DataSetObserver m_observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A count falling to 3 with index 7 gives 2, and an empty list gives 0.
			if (m_adapter != null && m_nCurrentItem >= m_adapter.getCount())
				m_nCurrentItem = Math.max(0, m_adapter.getCount() - 1);
			rebuild();
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (m_adapter != null)
			m_adapter.unregisterDataSetObserver(m_observer);
		m_adapter = adapter;
		if (m_adapter != null)
			m_adapter.registerDataSetObserver(m_observer);
		// A shorter list keeps the current item inside it.
		if (m_adapter != null && m_nCurrentItem >= m_adapter.getCount())
			m_nCurrentItem = Math.max(0, m_adapter.getCount() - 1);
		rebuild();
	}

	public int getCurrentItem() {
		return m_nCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (m_adapter == null || m_adapter.getCount() <= 0)
			return;
		int count = m_adapter.getCount();
		// Cyclic mode wraps with a floor modulo, so with 12 items -1 becomes 11 and 13 becomes 1;
		// otherwise the index is clamped, so 15 becomes 11.
		if (m_bCyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(count - 1, index));
		// An unchanged index returns before rebuilding, so the listener never hears equal old and
		// new values.
		if (index == m_nCurrentItem)
			return;
		int old = m_nCurrentItem;
		m_nCurrentItem = index;
		rebuild();
		if (m_listener != null)
			m_listener.onDataChanged(this, old, index);
	}

	public void setVisibleItems(int count) {
		m_nVisibleItems = count;
		rebuild();
	}

	public void setCyclic(boolean isCyclic) {
		m_bCyclic = isCyclic;
		rebuild();
	}

	public void setChangedListener(OnWheelChangedListener listener) {
		m_listener = listener;
	}

	private void rebuild() {
		removeAllViews();
		if (m_adapter == null)
			return;
		int count = m_adapter.getCount();
		// Rows run from -half to +half around the current index, so 5 visible items give 5 rows
		// and an even 4 also gives 5.
		int half = m_nVisibleItems / 2;
		for (int i = -half; i <= half; i++) {
			int index = m_nCurrentItem + i;
			if (m_bCyclic && count > 0)
				index = ((index % count) + count) % count;
			View item = m_adapter.getItem(index, null, this);
			// A null row becomes the adapter's empty item, sized to item 0's height; only TextView
			// rows are recoloured.
			if (item == null) {
				item = m_adapter.getEmptyItem(null, this);
				item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getRowHeight()));
			}
			else if (item instanceof TextView)
				((TextView) item).setTextColor(i == 0 ? m_adapter.getHighlightColor() : m_adapter.getTextColor());
			addView(item);
		}
	}

	private int getRowHeight() {
		View first = m_adapter.getItem(0, null, this);
		// Builds item 0 just to read its height, falling back to WRAP_CONTENT without an item or
		// layout params.
		return first != null && first.getLayoutParams() != null ? first.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event keeps touches away from the row views, so onTouchEvent sees all
		// gestures.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_fLastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				int rowHeight = getHeight() / Math.max(1, m_nVisibleItems);
				// Row height is the view height over the visible count, and the cast drops the
				// remainder: height 500 with 5 rows gives 100 px, so a 150 px upward drag makes
				// one step, and because m_fLastY moves only by whole rows the 50 px left carries
				// into the next move. Dragging up raises the index.
				int steps = rowHeight > 0 ? (int) ((m_fLastY - event.getY()) / rowHeight) : 0;
				if (steps != 0) {
					m_fLastY -= steps * rowHeight;
					setCurrentItem(m_nCurrentItem + steps);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
