/*
 * Base form object holding a layout rectangle, its layout properties and a bare ViewGroup as its
 * view, and showing or hiding that view from the visible bit. The constructor stores the
 * properties, builds the view, then has the view apply them. reload applies them again and free
 * drops all three references. Apart from visibility, rect and view access, the methods are stubs
 * that do nothing or return 0, null or false.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import java.util.ArrayList;

public class axObject extends AxisForm
{
	private Rect m_Rect = null;
	private fmProperties.foLayoutProperties m_Prop = null;
	private subView m_pView = null;
	private boolean m_bVisible = true;
	
	public class subView extends ViewGroup
	{
		public subView(Context context)
		{
			super(context);
		}

		@Override
		public void onLayout(boolean changed, int l, int t, int r, int b) 
		{
		}
		
		public void setProperties(fmProperties.foLayoutProperties info)
		{
			// bit 1: visible, bit 0: editable
			setVisible((info.m_properties & 2L) == 2L ? true : false);
			// setEnable here is the outer class's empty method, so bit 0 has no effect; for
			// example m_properties 1 only makes the view INVISIBLE.
			setEnable((info.m_properties & 1L) == 1L ? true :false);

			// Replaces the rect given to the constructor, so after construction getRect(false)
			// returns info.m_rect until setRect is called.
			m_Rect = info.m_rect;
		}
	}
	
	public axObject(Context context, fmProperties.foLayoutProperties info, Rect rect)
	{
		super(context, info, rect);

		m_Prop = info;
		m_Rect = rect;

		// The view must exist before setProperties runs, because setVisible dereferences m_pView.
		m_pView = new subView(context);
		m_pView.setProperties(info);
	}
	
	public void free()
	{
		m_Rect = null;
		m_Prop = null;
		m_pView = null;
	}
	
	public void reload()
	{
		// Makes calls after free do nothing, since free nulls both fields.
		if (m_Prop != null && m_pView != null)
			m_pView.setProperties(m_Prop);
	}
	
	public void clear() { }

	public boolean isVisible()
	{
		return m_bVisible;
	}
	public void setVisible(boolean bVisible)
	{
		m_bVisible = bVisible;

		if (m_bVisible)
			m_pView.setVisibility(View.VISIBLE);
		else
			m_pView.setVisibility(View.INVISIBLE);
	}
	public void setTextColor(long ulColor) { }
	public long getTextColor()  { return 0; }
	public void setFocus() { }
	public String getGridHeader() { return null; }
	public void setGridHeader(String strText) { }
	public String getItemData(int nCol, int nRow) { return null; }
	public void setItemData(String strData, int nCol, int nRow, boolean isHtml) { }
	public int getRowCount() { return 0; }
	public int getColCount() { return 0; }
	public void setBackColor(long ulColor) { }
	public long getBackColor() { return 0; }
	public void setRect(Rect rect)
	{
		m_Rect = rect;
	}
	public Rect getRect(boolean isOriginally)
	{
		return isOriginally ? m_Prop.m_rect : m_Rect;
	}
	public void setAllData(String strAllData)	{ }
	public String getData() { return null; }
	public void setData(String strData, boolean isHtml)	{ }
	public void setData(byte[] buffer, int offset, int length) { }
	public void insert(int index, String data)		{ }
	public void pushData(String data) { }
	public void pushObject(String strText, ArrayList<AxisPush> pObjPushes, AxisPush pPush)	{ }
	public void setDomino() { } 
	public void timeout(int nTime) { }
	public void setEnable(boolean bEnable) { }
	public boolean isEnable() { return false; }
	public void remove(int nIndex) { }
	public void refresh() { }
	public int getGridHeaderLength() { return 0; }
	public void setLayout(Rect rect, boolean isHtml) { }
	public void pushItemData(String strData, int nCol, int nRow) { }
	public View getView()	{ return m_pView; }
	public int getValidRowCount() { return 0; }
}
