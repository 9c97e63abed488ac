/*
 * Provides an abstract base for on-screen form objects. Subclasses supply the view, data, grid and
 * appearance methods, while the base keeps the layout properties and routes events, view creation
 * and closing, form attaching and object lookup to one optional listener. Four of the listener
 * wrappers return null, false or 0, or do nothing, when no listener is set. getJSONData and
 * setJSONData move a single value between a JSON object and the form's data setters and getters.
 * Names and item lookups read from m_foLayout, so a layout must be given before they are used.
 */
package axis.form.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisPush;
import axis.common.fmProperties;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AxisForm
{
	/**
	 * The single listener that gets every forwarded call. It is null until it is set by the
	 * four-argument constructor or by setOnObjectEventListener.
	 */
	private OnObjectEventListener m_onObject = null;
	
	// Event Message
	static public final int EV_CLICK = 101;
	static public final int EV_LONGTAP = 102;
	static public final int EV_CHANGE = 103;
	static public final int EV_CHARCHANGE = 104;
	static public final int EV_SCROLL = 105;
	static public final int EV_TAPDOWN = 106;
	static public final int EV_TAPUP = 107;
	static public final int EV_MOVE = 108;
	static public final int EV_CANCEL = 109;
	static public final int EV_KEYBOARD = 201;

	/**
	 * Callback contract the form delegates to. Each wrapper below forwards to the method of the
	 * same name.
	 */
	public interface OnObjectEventListener {
		Message OnObject(Message msg, Object obj);
		int createView(Rect size, ViewGroup obj);
		void closeView(int type, ViewGroup view);
		boolean attachForm(int type, String body);
		Object getObject(String name);
		boolean getWait();
	}

	static final public int AE_ENTER = 1;
	static final public int AE_ABPOSITION = 2;
	
	// event mask
	public int[] m_eventPass;
	
	public fmProperties.foLayoutProperties m_foLayout = null;
	
	public String filterSymbol = null;
	public String filterValue = null;
	public int filterOperator; 
	public int m_foIndex;
	
	public View m_formView = null;
	
	public abstract void setFocus();
	public abstract String getData();
	public abstract String getGridHeader();
	public abstract int getGridHeaderLength();
	
	public abstract void clear();
	public abstract void insert(int index, String element);
	public abstract void remove(int index);
	public abstract void reload();

	public abstract void timeout(int interval);

	public void setAllCurrentData(String outmime) {}
	public abstract void setAllData(String outmime);
	public abstract void setData(String element, boolean fRefresh);
	public abstract void setData(byte[] element, int dataLength, int width);
	public abstract void setItemData(String element, int rowidx, int colidx, boolean fRefresh);
	public abstract void setGridHeader(String outmime);
	public abstract void setEnable(boolean isEn);
	public abstract void setVisible(boolean isVi);
	public abstract void setRect(Rect rect);
	public abstract void setLayout (Rect rect, boolean fGrid);
	public abstract void setBackColor(long color);
	public abstract void setTextColor(long color);
	public abstract void pushData(String outmime);
	public abstract void pushItemData(String element, int rowidx, int colidx);
	public abstract void pushObject(String action, ArrayList<AxisPush> objlist, AxisPush tobj);

	public abstract Rect getRect(boolean fGlobal);
	public abstract boolean isEnable();
	public abstract boolean isVisible();
	public abstract long getBackColor();
	public abstract long getTextColor();
	public abstract String getItemData(int rowidx, int colidx);
	
	public abstract int getRowCount();
	public abstract int getColCount();
	public abstract int getValidRowCount();
	
	public abstract View getView();
	public abstract void refresh();
	public abstract void free();
	
	abstract public void setDomino();

	/**
	 * Context and position are not stored here. Only the layout is kept, and both filter strings
	 * start as null.
	 */
	public AxisForm(Context context, fmProperties.foLayoutProperties layout, Rect position) {
		m_foLayout = layout;
		filterSymbol = null;
		filterValue = null;
	}

	public AxisForm(Context context, fmProperties.foLayoutProperties layout, Rect position, OnObjectEventListener list) {
		m_foLayout = layout;
		filterSymbol = null;
		filterValue = null;
		 setOnObjectEventListener(list);
	}

	public Message getHitPos() {
		return (null);
	}

	public void setOnObjectEventListener(OnObjectEventListener l) {
		m_onObject = l;
	}
	
	public Message OnObjectEvent(Message msg, Object e) {
		if (m_onObject != null)
			return m_onObject.OnObject(msg, e);
		return null;
	}

	public boolean attachForm(int type, String body) {
		if (m_onObject == null)
			return false;
		return m_onObject.attachForm(type, body);
	}
	
	public void closeView(int type, ViewGroup view) {
		if (m_onObject == null)
			return;
		if (view != null && view instanceof ViewGroup)
			m_onObject.closeView(type, view);
		else
			m_onObject.closeView(type, null);
	}

	public int createView(Rect posRC, ViewGroup view) {
		// Returns 0 when no listener is attached, so callers cannot tell that apart from a
		// listener that returned 0.
		if (m_onObject == null)
			return (0);
		if (view != null && view instanceof ViewGroup)
			return (m_onObject.createView(posRC, view));
		else
			return (m_onObject.createView(posRC, null));
	}

	public Rect getGlobalPosition() {
		Rect rect = new Rect();
		// Needs m_formView to have been set by a subclass. Fills rect with the view's visible area
		// in window-level coordinates.
		m_formView.getGlobalVisibleRect(rect);
		return rect;
	}

	public String getName() {
		return m_foLayout.m_name;
	}

	public int getRtsName() {
		return m_foLayout.m_rts;
	}


	public int getIndexbyName(String name) {
		int idx,size;
		
		// Linear search over the layout's items using exact, case-sensitive comparison. It returns
		// the first match, or -1 if there is none; items [a, b, a] with name "a" give 0. name must
		// be non-null.
		size = m_foLayout.m_item.size();
		for (idx=0; idx<size; idx++) {
			if (name.compareTo(m_foLayout.m_item.get(idx).m_name) == 0)
				return idx;
		}
		return -1;
	}
	
	public String getItemName(int idx) {
		return m_foLayout.m_item.get(idx).m_name;
	}
	
	public int getItemRtsName(int idx) {
		return m_foLayout.m_item.get(idx).m_rts;
	}
	
	/**
	 * The flag is ignored here, so the result equals getData() unless a subclass overrides this.
	 */
	public String getData(int flag) {
		return getData();
	}
	
	public String getItemData(int rowidx, int colidx, int flag) {
		return getItemData(rowidx, colidx);
	}
	
	public void getJSONData(JSONObject json, String rtsName) {
		try {
			// Stores the form's whole data under rtsName. A JSONException is printed and leaves
			// the JSON unchanged.
			json.put(rtsName, getData());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}
	
	public void setJSONData(JSONObject json, String rtsName, int colidx) {
		String value;
		
		try {
			// getString throws when the key is absent, so a missing key ends the method without
			// touching the form.
			value = json.getString(rtsName);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (value == null)
			return;

		// A colidx of -1 selects whole-form data. Any other value is passed as the row index to
		// setItemData with column 0, so colidx 3 writes row 3, column 0, and refreshes.
		if (colidx != -1) {
			// set item data
			setItemData(value, colidx, 0, true);
		} else {
			// set data
			setData(value, true);
		}
	}
	
	/**
	 * Requires a listener to be set first, since this method and getWait call it without a null
	 * check.
	 */
	public Object getObject(String name) {
		return m_onObject.getObject(name);
	}

	public boolean getWait() {
		return m_onObject.getWait();
	}
}
