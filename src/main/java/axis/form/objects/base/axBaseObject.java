/*
 * Base form object that wraps a view implementing axBaseViewInterface, held in m_pView. It
 * forwards rect, visibility, enable, touch and background color calls to that view, and the
 * null-checked ones fall back to fixed defaults while m_pView is null. It keeps its own copy of
 * the layout properties, made by cloneProperty at construction and again by reload, which pushes
 * the copy into the view. Crypto requests go out as Messages through OnObjectEvent. Two Handlers
 * deliver the long-tap event and the end of the click-disable window, and they work off the
 * m_bPressed and m_bClickEventDisable flags.
 */
package axis.form.objects.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import axis.common.AxisLanguage;
import axis.common.AxisPush;
import axis.common.fmProperties.foLayoutProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

public abstract class axBaseObject extends AxisForm
{
	public static final String SEPERATOR_TAB = "\t";
	public static final String SEPERATOR_COMMA = ",";
	public static final String	SEPERATOR_COLON	= ":";
	public static final String SEPERATOR_NEWLINE = "\n";
	public static final String EXTENSION_IMAGE = ".png";
	/**
	 * Equals the length of EXTENSION_IMAGE, ".png".
	 */
	public static final int EXTENSION_LENGTH = 4;
	public static final String EXTENSION_DISABLE_IMAGE = "_ds.png";
	public static final String EXTENSION_HIGHLIGHT_IMAGE = "_dn.png";
	public static final String EXTENSION_ICON_IMAGE = "_icon.png";
	
	public static final String EXTENSION9_IMAGE = ".9.png";
	/**
	 * Equals the length of EXTENSION9_IMAGE, ".9.png".
	 */
	public static final int EXTENSION9_LENGTH = 6;
	public static final String EXTENSION9_DISABLE_IMAGE = "_ds.9.png";
	public static final String EXTENSION9_HIGHLIGHT_IMAGE = "_dn.9.png";
	
	/**
	 * Android alpha runs 0..255 and builder alpha 0..100, so 50 of 100 corresponds to 127.5 of
	 * 255.
	 */
	public static final float ALPHA_ANDROID_MAX = 255.0f;
	public static final float ALPHA_BUILDER_MAX = 100.0f;
	
	public static final String SIGN_MINUS = "-";
	public static final String SIGN_PLUS = "+";
	public static final String SIGN_PERCENT = "%";
	
	public static final long CLICK_DELAY = 300;
	public static final long LONGTAB_DELAY = 500;
	
	public static final int BLINK_STYLE_FILL = 0;
	public static final int BLINK_STYLE_RECT = 1;
	
	/**
	 * Points at this object so the anonymous Handlers below can pass it to ObjectUtils.eventCall.
	 */
	public AxisForm m_pSelf = null;
	public foLayoutProperties m_Prop = null;
	public Rect m_Rect = null;
	public Rect m_RectInsets = null;
	/**
	 * Starts null and is not assigned in this class; until it is set, the null-checked forwarding
	 * methods return their defaults or do nothing.
	 */
	public axBaseViewInterface m_pView = null;
	
	/**
	 * m_bPressed gates the long-tap handler, and m_bLongPressed is set once that handler raises
	 * its event.
	 */
	public boolean m_bPressed = false;
	public boolean m_bLongPressed = false;
		
	public android.os.Handler m_handlerLongTab;
	public android.os.Handler m_handlerClickDelay;

	/**
	 * While this is true, skipClickEvent reports true; any message handled by m_handlerClickDelay
	 * clears it.
	 */
	public boolean m_bClickEventDisable = false;
	
	/**
	 * Selects the centered-square branch of getDrawableBounds.
	 */
	public boolean m_bSquareStrech = false;
	
	// crypt request event, arg1 = 1 decrypts
	public String eventDecData(String data)
	{
		// The input comes back unchanged unless OnObjectEvent replies with a Message whose obj is
		// a non-empty string, which then replaces it.
		String sResult = data;
		Message msgSend;
		msgSend = new Message();
		msgSend.what = 151;
		msgSend.arg1 = 1;
		msgSend.obj = data;
		Message hdTemp = this.OnObjectEvent(msgSend, this);
		if (hdTemp != null && ((String)hdTemp.obj).length() != 0)
		{
			sResult = (String)hdTemp.obj;
		}
		return sResult;
	}
	
	// crypt request event, arg1 = 0 encrypts
	public String eventEncData(String data)
	{
		String sResult = data;
		Message msgSend;
		msgSend = new Message();
		msgSend.what = 151;
		msgSend.arg1 = 0;
		msgSend.obj = data;
		Message hdTemp = this.OnObjectEvent(msgSend, this);
		if (hdTemp != null && ((String)hdTemp.obj).length() != 0)
		{
			sResult = (String)hdTemp.obj;
		}
		return sResult;
	}
	
	public String evente2eEncData(String data, int st)
	{
		String sResult = data;
		Message msgSend;
		msgSend = new Message();
		// Same request pattern with what 152, where arg1 carries the caller's st and arg2 is fixed
		// at 1.
		msgSend.what = 152;
		msgSend.arg1 = st;
		msgSend.arg2 = 1;
		msgSend.obj = data;
		Message hdTemp = this.OnObjectEvent(msgSend, this);
		if (hdTemp != null && ((String)hdTemp.obj).length() != 0)
		{
			sResult = (String)hdTemp.obj;
		}
		return sResult;
	}
	
	
	public axBaseObject(Context context, foLayoutProperties info, Rect r)
	{
		super(context, info, r);
		
		m_pSelf = this;
		// Stores a new object rather than the caller's, so reassigning info's fields later does
		// not change m_Prop.
		m_Prop = cloneProperty(info);
		m_Rect = r;
		
		try
		{
			// A Handler built without a Looper binds to the current thread's Looper and throws a
			// RuntimeException if that thread has none. The catch below then leaves both handlers
			// null.
			m_handlerLongTab = new android.os.Handler()
			{
				@Override
				public void handleMessage(android.os.Message msg)
				{
					// A message that arrives after the press has ended is dropped, so a short tap
					// never raises the long-tap event or sets m_bLongPressed.
					if (!m_bPressed)
					{
						return;
					}

					// long-tap event
					ObjectUtils.eventCall(m_pSelf, 102);
					m_bLongPressed = true;
					
				}
			};
			
			m_handlerClickDelay = new android.os.Handler()
			{
				@Override
				public void handleMessage(android.os.Message msg)
				{
					// Ends the click-disable window, after which skipClickEvent returns false
					// again.
					if (m_bClickEventDisable)
					{
						m_bClickEventDisable = false;
					}
				}
			};
		}
		catch (RuntimeException e)
		{
			
		}
	}
	
	/**
	 * Returns bounds placed at the origin and sized from orgRect; orgRect's own left and top are
	 * not used.
	 */
	public Rect getDrawableBounds(Rect orgRect)
	{
		Rect rect = new Rect();
		// Square mode fits the largest centered square. For 200x100 the ratio is 2, so left =
		// (200-100)/2 = 50, right 150, top 0 and bottom 100. For 100x300, top = 100 and bottom =
		// 200, at full width.
		if (m_bSquareStrech)
		{
			float fRatio = (float)orgRect.width() / (float)orgRect.height();
			if (Float.compare(fRatio, 1) > 0)
			{
				int nLeft = (orgRect.width() - orgRect.height()) / 2;
				int nRight = nLeft + orgRect.height();
				rect.left = nLeft;
				rect.top = 0;
				rect.right = nRight;
				rect.bottom = orgRect.height();
			}
			else if (Float.compare(fRatio, 1) == 0)
			{
				rect.left = 0;
				rect.top = 0;
				rect.right = orgRect.width();
				rect.bottom = orgRect.height();
			}
			else
			{
				int nTop = (orgRect.height() - orgRect.width()) / 2;
				int nRight = orgRect.width();
				int nBottom = nTop + orgRect.width();
				rect.left = 0;
				rect.top = nTop;
				rect.right = nRight;
				rect.bottom = nBottom;
			}
		}
		else
		{
			rect.left = 0;
			rect.top = 0;
			rect.right = orgRect.width();
			rect.bottom = orgRect.height();
		}
		
		return rect;
	}
	
	public String getTranslate(Context context, String sKey)
	{
		String sValue = "";
		
		try
		{
			// getInstance is called first and its result is unused; the static translate is looked
			// up after it.
			AxisLanguage.getInstance(context);
			sValue = AxisLanguage.translate(sKey);
		}
		catch (NoClassDefFoundError e)
		{
			return sKey;
		}
		
		if (sValue == null)
		{
			return sKey;
		}
		return sValue;
	}
	
	/**
	 * Builds a new foLayoutProperties field by field. Strings get new String instances and m_rect
	 * gets a new Rect. m_item is copied with ArrayList.clone, which is shallow, so the list is new
	 * but its elements are shared. m_iconRect is assigned, not copied.
	 */
	private foLayoutProperties cloneProperty(foLayoutProperties info)
	{
		foLayoutProperties prop = new foLayoutProperties();

		prop.m_alpha = info.m_alpha;
		if (info.m_backImage != null)
		{
			prop.m_backImage = new String(info.m_backImage);
		}
		prop.m_bPaintColor = info.m_bPaintColor;
		if (info.m_data != null)
		{
			prop.m_data = new String(info.m_data);
		}
		if (info.m_domino != null)
		{
			prop.m_domino = new String(info.m_domino);
		}
		prop.m_attribute = info.m_attribute;
		prop.m_autoNumber = info.m_autoNumber;
		prop.m_border = info.m_border;
		prop.m_cellHeight = info.m_cellHeight;
		prop.m_cellKind = info.m_cellKind;
		prop.m_colCount = info.m_colCount;
		prop.m_dataAlignment = info.m_dataAlignment;
		prop.m_digit = info.m_digit;
		prop.m_downColor = info.m_downColor;
		if (info.m_editFormat != null)
		{
			prop.m_editFormat = new String(info.m_editFormat);
		}
		prop.m_entryCount = info.m_entryCount;
		prop.m_fixedColumn = info.m_fixedColumn;
		prop.m_fixedRow = info.m_fixedRow;
		prop.m_fontSize = info.m_fontSize;
		prop.m_fontStyle = info.m_fontStyle;
		if (info.m_fontName != null)
		{
			prop.m_fontName = new String(info.m_fontName);
		}
		if (info.m_gridComboText != null)
		{
			prop.m_gridComboText = new String(info.m_gridComboText);
		}
		if (info.m_head != null)
		{
			prop.m_head = new String(info.m_head);
		}
		prop.m_headAlignment = info.m_headAlignment;
		prop.m_headHeight = info.m_headHeight;
		if (info.m_hint != null)
		{
			prop.m_hint = new String(info.m_hint);
		}
		prop.m_hPaintColor = info.m_hPaintColor;
		prop.m_hTextColor = info.m_hTextColor;
		if (info.m_itemImage != null)
		{
			prop.m_itemImage = new String(info.m_itemImage);
		}
		prop.m_imageAlign = info.m_imageAlign;
		prop.m_isEdit = info.m_isEdit;
		prop.m_kind = info.m_kind;
		prop.m_length = info.m_length;
		if (info.m_listImage != null)
		{
			prop.m_listImage = new String(info.m_listImage);
		}
		prop.m_lineThick = info.m_lineThick;
		if (info.m_Margin != null)
		{
			prop.m_Margin = new String(info.m_Margin);
		}
		if (info.m_name != null)
		{
			prop.m_name = new String(info.m_name);
		}
		prop.m_optionType = info.m_optionType;
		prop.m_paintColor = info.m_paintColor;
		prop.m_properties = info.m_properties;
		if (info.m_optionImage != null)
		{
			prop.m_optionImage = new String(info.m_optionImage);
		}
		if (info.m_sdHome != null)
		{
			prop.m_sdHome = new String(info.m_sdHome);
		}
		if (info.m_rect != null)
		{
			prop.m_rect = new Rect(info.m_rect);
		}
		prop.m_rts = info.m_rts;
		prop.m_selectionStyle = info.m_selectionStyle;
		prop.m_selIndex = info.m_selIndex;
		prop.m_sPaintColor = info.m_sPaintColor;
		prop.m_sTextColor = info.m_sTextColor;
		prop.m_subAttribute = info.m_subAttribute;
		prop.m_textColor = info.m_textColor;
		prop.m_upColor = info.m_upColor;
		prop.m_visibleCount = info.m_visibleCount;
		prop.m_radius = info.m_radius;
		
		prop.m_blinkStyle = info.m_blinkStyle;
		prop.m_chartlimit = info.m_chartlimit;
		prop.m_dPaintColor = info.m_dPaintColor;
		prop.m_dLineColor = info.m_dLineColor;
		prop.m_sLineColor = info.m_sLineColor;
		prop.m_lineColor = info.m_lineColor;
		
		prop.m_listPaintColor = info.m_listPaintColor;
		prop.m_listSPaintColor = info.m_listSPaintColor;
		prop.m_listLineThick = info.m_listLineThick;
		prop.m_listSTextColor = info.m_listSTextColor;
		prop.m_listSLineColor = info.m_listSLineColor;
		prop.m_listBorder = info.m_listBorder;
		if (info.m_item != null)
		{
			prop.m_item = (ArrayList<foLayoutProperties>) info.m_item.clone();
		}

		// If any of these fields is missing from the foLayoutProperties class loaded at run time,
		// NoSuchFieldError is raised. The catch then uses fallbacks: the limit colors come from
		// the up/down colors, the disabled text color from the text color, and the rest are zero
		// or null.
		try 
		{
			prop.m_auxInfo1 = info.m_auxInfo1;
			prop.m_auxInfo2 = info.m_auxInfo2;
			prop.m_auxInfo3 = info.m_auxInfo3;
			prop.m_auxInfo4 = info.m_auxInfo4;
			prop.m_auxStr1 = info.m_auxStr1;
			
			prop.m_disTextColor = info.m_disTextColor;
			prop.m_upLimitColor = info.m_upLimitColor;
			prop.m_downLimitColor = info.m_downLimitColor;
			prop.m_iconRect = info.m_iconRect;
			prop.m_iconImage = info.m_iconImage;
		}
		catch (NoSuchFieldError e)
		{
			prop.m_upLimitColor = info.m_upColor;
			prop.m_downLimitColor = info.m_downColor;
			
			prop.m_auxInfo1 = 0;
			prop.m_auxInfo2 = 0;
			prop.m_auxInfo3 = 0;
			prop.m_auxInfo4 = 0;
			prop.m_auxStr1 = null;
			prop.m_disTextColor = prop.m_textColor;
			prop.m_iconRect = null;
			prop.m_iconImage = null;
		}
		
		return prop;
	}
	
	@Override
	public void free()
	{
		
		// Only clears references; afterwards getName returns null and the null-checked forwarding
		// methods take their defaults.
		m_Rect = null;
		m_Prop = null;
		m_pView = null;
	}
	
	@Override
	public void setLayout(Rect r, boolean bVisible)
	{
		// r is read as left, top, width and height, so (10, 20, 100, 50) becomes the rect (10, 20,
		// 110, 70).
		setRect(new Rect(r.left, r.top, r.left + r.right, r.top + r.bottom));
		setVisible(bVisible);
	}
	
	public void setLayout(int left, int top, int right, int bottom, boolean bVisible)
	{
		// This overload takes absolute edges, unlike the Rect overload above.
		setRect(new Rect(left, top, right, bottom));
		setVisible(bVisible);
	}
	
	@Override
	public void setRect(Rect r) 
	{
		m_Rect = null;
		m_Rect = r;
		// With axBaseLayout as the view, this becomes FrameLayout params that move and resize it
		// on screen.
		m_pView.setRect(m_Rect);
	}
	
	@Override
	public void setVisible(boolean b)
	{
		if (m_pView == null)
		{
			return;
		}

		m_pView.setVisible(b);
	}
	
	public void setTouchable(boolean b)
	{
		if (m_pView == null)
		{
			return;
		}

		m_pView.setTouchable(b);
	}
	
	public boolean isTouchable()
	{
		if (m_pView == null)
		{
			// With no view the object reports touchable, whereas isEnable and isVisible report
			// false.
			return true;
		}

		return m_pView.isTouchable();
	}
	
	@Override
	public void setEnable(boolean b)
	{
		if (m_pView == null)
		{
			return;
		}

		m_pView.setEnable(b);
	}
	
	@Override
	public void setBackColor(long color)
	{
		if (m_pView == null)
		{
			return;
		}
		
		m_pView.setBackColor(color);
	}
	
	@Override
	public long getBackColor()
	{
		if (m_pView == null)
		{
			return 0;
		}
		
		return m_pView.getBackColor();
	}
	
	@Override
	public boolean isEnable()
	{
		if (m_pView == null)
		{
			return false;
		}
		
		return m_pView.isEnable();
	}
	
	@Override
	public boolean isVisible()
	{
		if (m_pView == null)
		{
			return false;
		}
		
		return m_pView.isVisible();
	}
	
	public boolean isMargin()
	{
		if (m_pView == null)
		{
			return false;
		}
		
		return m_pView.isMargin();
	}
	
	@Override
	public View getView()
	{
		// Returns null when the wrapped object is not an Android View.
		if (m_pView != null && m_pView instanceof View)
		{
			return (View)m_pView;
		}
		
		return null;
	}
	
	@Override
	public String getName()
	{
		if (m_Prop == null)
		{
			return null;
		}
		
		return m_Prop.m_name;
	}
	
	/**
	 * In this base class the data, grid, push, text-color and event methods below do nothing, and
	 * their getters return null or 0.
	 */
	@Override
	public String getData()
	{
		return null;
	}
	
	@Override
	public void setData(String data, boolean bPost)
	{
		
	}
	
	@Override
	public void setData(byte[] data, int nType, int attr)
	{
		
	}
	
	@Override
	public void pushObject(String sType, ArrayList<AxisPush> al, AxisPush p)
	{
		
	}
	
	@Override
	public void pushData(String data)
	{
		
	}
	
	@Override
	public void setAllCurrentData(String data)
	{
		
	}
	
	@Override
	public void setAllData(String data)
	{
		
	}
	
	@Override
	public int getRowCount() 
	{
		return 0;
	}
	
	@Override
	public int getValidRowCount()
	{
		return 0;
	}
	
	@Override
	public int getColCount()
	{
		return 0;
	}
	
	@Override
	public String getGridHeader()
	{
		return null;
	}
	
	@Override
	public String getItemData(int indexRow, int indexCol)
	{
		return null;
	}
	
	@Override
	public void pushItemData(String data, int indexRow, int indexCol)
	{
		
	}
	
	@Override
	public void setGridHeader(String data)
	{
		
	}
	
	@Override
	public void setItemData(String data, int indexRow, int indexCol, boolean bPostInvalidate)
	{
		
	}
	
	@Override
	public void clear()
	{
		
	}
	
	@Override
	public int getGridHeaderLength()
	{
		return 0;
	}
	
	@Override
	public void insert(int index, String data)
	{
		
	}
	
	@Override
	public void remove(int index)
	{
		
	}
	
	@Override
	public long getTextColor()
	{
		return 0;
	}
	
	@Override
	public void setTextColor(long lnColor)
	{
		
	}
	
	@Override
	public void reload()
	{
		// Rebuilds m_Prop from m_foLayout and reapplies it to the view; it does nothing unless
		// both are present.
		if (m_foLayout == null || m_pView == null)
		{
			return ;
		}

		m_Prop = null;
		m_Prop = cloneProperty(m_foLayout);
		
		m_pView.setProperties(m_Prop);
	}
	
	/**
	 * Casts the wrapper to View and schedules a redraw; postInvalidate may be called from a non-UI
	 * thread.
	 */
	@Override
	public void refresh()
	{
		((View)m_pView).postInvalidate();
	}
	
	@Override
	public void timeout(int id)
	{
		
	}
	
	@Override
	public void setDomino()
	{
		
	}
	
	@Override
	public void setFocus()
	{
		
	}
	
	@Override
	public Rect getRect(boolean bOriginal)
	{
		// true returns the designed rect from the properties; false returns the current rect set
		// by the constructor or setRect.
		if (bOriginal)
		{
			return m_Prop.m_rect;
		}
		
		return m_Rect;
	}
	
	public boolean skipClickEvent()
	{
		return m_bClickEventDisable;
	}
	
	@Override
	public Message getHitPos()
	{
		return null;
	}
}
