/*
 * Runs a combo box control. It keeps two parallel arrays, raw codes and display labels, shows the
 * selected label inside the box, and opens a list dialog when the box is tapped. The inner subView
 * copies the layout properties into the outer object's fields, then draws the box and handles
 * touch. The outer class owns the data, the script-facing lu_ accessors and the dialog's lifetime.
 * A press sets m_bPressed and a release inside the box builds the dialog. When the dialog is
 * dismissed, a changed choice goes back through setIndex. A property flag bit picks shape drawing
 * or image skins with derived _dn/_ds file names.
 */
package axis.form.objects;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.objects.combo.AxComboDialog;
import axis.form.util.ObjectDrawing;
import axis.form.util.ObjectDrawingInfo;
import axis.form.util.ObjectUtils;

public class axCombo extends axBaseObject
{
	/**
	 * Fallback asset paths used when the configured back image does not load; the left piece is
	 * tinted by multiplying with the background ARGB.
	 */
	private static final String DEFAULT_LEFT = "default/combo_left_default.9.png";
	private static final String DEFAULT_NORMAL = "default/combo_default.png";
	private static final String DEFAULT_HIGHLIGHT = "default/combo_default_dn.png";
	private static final String DEFAULT_DISABLE = "default/combo_default_ds.9.png";
	
	/**
	 * Selects which drawable field getDrawable fills; getDrawable has no branch for HIGHLIGHT or
	 * DISABLE, so those values load nothing.
	 */
	public enum ComboType
	{
		DEFAULT,
		HIGHLIGHT,
		DISABLE,
		ICON_DEFAULT,
		ICON_HIGHLIGHT,
		ICON_DISABLE,
		BTN_DEFAULT,
		BTN_HIGHLIGHT,
		BTN_DISABLE
	}
	
	private ObjectDrawingInfo m_DrawingInfo;
	private AxisImageManager m_Imanager = null;
	/**
	 * Values stored in m_nHitPos and reported by lu_gethitPos: lu_setindex stores HP_SCRIPT, and a
	 * choice made in the dialog stores 0.
	 */
	private static final int HP_DIRECT = 0;
	private static final int HP_SCRIPT = 1;
	private AxComboDialog m_dialogCombo = null;
	/**
	 * Parallel arrays indexed by m_nSelectIndex, raw codes in one and translated labels in the
	 * other; entries can stay null when the source data is short.
	 */
	private String m_arrDispData[] = null;
	private String m_arrRawData[] = null;
	/**
	 * Pixel width of the drop button; setRect subtracts it from the control width to get
	 * m_nTextWidth.
	 */
	private int m_nComboButtonWidth = 0;
	private int m_nSelectIndex = 0;
	private String m_strDisplay = null;
	private int m_nTextWidth = 0;
	/**
	 * Number of leading characters of each lu_setdata item taken as the raw code; the rest of the
	 * item becomes the label.
	 */
	private int m_nLength = 0;
	/**
	 * Row count the dialog shows; when zero or negative it falls back to the data count.
	 */
	private int m_nVisibleCount = 0;
	private int m_nDataCount = 0;
	private int m_nFontSize = 0;
	/**
	 * Colours are kept as long RGBA and converted with m_Prop.m_alpha by AxisColor.getColor at
	 * draw time.
	 */
	private long m_textColor = 0;
	private long m_disableTextColor = 0;
	private long m_dialogTextColor = 0;
	private long m_dialogSelectTextColor = 0;
	private long m_selectedTextColor = 0;
	private String m_strBackImage = "";
	private String m_strDownImage = "";
	private String m_strDisableImage = "";
	/**
	 * Set on touch down. Cleared by cancel, by a release outside the box or by dialog dismissal.
	 * It selects the pressed skin and colours.
	 */
	private boolean m_bPressed = false;
	/**
	 * Set from property bit 0x100000: the back image spans the full width and the button is drawn
	 * inside m_rectIcon.
	 */
	private boolean m_bFullBackImg = false;
	/**
	 * Set from property bit 0x200000: onDraw uses drawComboDrawType, and m_DrawingInfo exists only
	 * in this mode.
	 */
	private boolean m_bDrawing = false;
	private Drawable m_drawableImage = null;
	private Drawable m_drawableDefaultLeft = null;
	private Drawable m_drawableDefaultButton = null;
	
	private Drawable m_drawableButtonNormal = null;
	private Drawable m_drawableButtonHighlight = null;
	private Drawable m_drawableButtonDisable = null;
	
	private Drawable m_drawableIconNormal = null;
	private Drawable m_drawableIconHighlight = null;
	private Drawable m_drawableIconDisable = null;
	
	private Paint m_paintBack = null;
	private Paint m_paintText = null;
	/**
	 * Layout-converted button/icon area; null when the property is unset, not four numbers, or has
	 * zero width or height.
	 */
	private Rect m_rectIcon = null;
	private int m_nHitPos = 0;
	/**
	 * Split string for lu_setdata; when null, items split on a backtick if one is present,
	 * otherwise on commas.
	 */
	private String m_strSeparator = null;
	private Context m_pContext = null;
	/**
	 * Icon file names derived from the back image name in setProperties.
	 */
	private String m_strComboIconImage = null;
	private String m_strComboIconDownImage = null;
	private String m_strComboIconDisableImage = null;
	private String m_strIconBackImage = null;
	private String m_strIconDownImage = null;
	private String m_strIconDisableImage = null;

	public axCombo(Context context, fmProperties.foLayoutProperties prop, Rect rect)
	{
		super(context, prop, rect);
		
		m_pContext = context;
		
		// Starts with the class-wide combo insets; the subView constructor may replace them when
		// it calls setProperties.
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(axis.common.AxisLayout.AxClassType.axCombo);
		// The subView constructor runs setProperties, which writes this object's fields, so the
		// view must be created after super() has set m_Prop and m_Rect.
		m_pView = new subView(context, prop, rect);
	}

	@Override
	public void free()
	{
		// Releases the open dialog and the image manager; the paints are dropped, so refresh must
		// not be called after free.
		super.free();
		m_arrDispData = null;
		m_arrRawData = null;
		
		if (m_dialogCombo != null)
		{
			m_dialogCombo.free();
			m_dialogCombo = null;
		}
		if (m_Imanager != null)
		{
			m_Imanager.release();
			m_Imanager = null;
		}
		m_paintBack = null;
		m_paintText = null;
		m_strBackImage = null;
		m_strDisableImage = null;
		m_strDownImage = null;
	}
	
	@Override
	public void setTextColor(long clrRGBA)
	{
		// The (int) cast keeps only the low 32 bits and sign-extends them: 0xFFFF0000L is stored
		// as -65536.
		m_textColor = (int)clrRGBA;
		((subView)m_pView).postInvalidate();
	}
	
	@Override
	public long getTextColor()
	{
		return m_textColor;
	}

	@Override
	public void refresh()
	{
		// Converts the point size to pixels again before the base refresh redraws; m_paintText
		// must already exist from setProperties.
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		m_paintText.setTextSize(m_nFontSize);
		
		super.refresh();
	}
	
	/**
	 * Runs from the dialog's dismiss listener. A choice is applied only if the dialog reports a
	 * change, and m_nHitPos is reset to 0 first. The dialog is always freed and the press state
	 * cleared.
	 */
	private void dismissDialog()
	{
		if(m_dialogCombo == null) {
			return;
		}
		
		if(m_dialogCombo.getSelectionChanged() == true) {
			m_nHitPos = 0;
			setIndex(m_dialogCombo.getSelectedIndex());
		}
		m_bPressed = false;
		((subView)m_pView).postInvalidate();
		
		m_dialogCombo.free();
		m_dialogCombo = null;
	}
	private void makeDialog()
	{
		// Rect at the origin with the control's size; the dialog gets the view and this rect
		// rather than screen coordinates.
		Rect R = new Rect(0, 0, m_Rect.width(), m_Rect.height());
		
		m_dialogCombo = new AxComboDialog((View)m_pView, R, m_RectInsets, m_nVisibleCount, m_arrDispData);		
		m_dialogCombo.setAlpha(m_Prop.m_alpha);
		if (m_bDrawing) {
			// A list border of 5 turns on line thickness; any other value gives zero, and image
			// mode leaves the dialog's own defaults.
			if (m_Prop.m_listBorder == 5) {
				m_dialogCombo.setOutLineThick(m_Prop.m_listLineThick);
				m_dialogCombo.setListLineThick(m_Prop.m_listLineThick);
			} else {
				m_dialogCombo.setOutLineThick(0);
				m_dialogCombo.setListLineThick(0);
			}
		}
				
		// An empty list image means a plain colour fill; the selected item follows the same rule
		// just below.
		if(ObjectUtils.isEmpty(m_Prop.m_listImage) == true) {
			m_dialogCombo.setBackgroundColor(m_Prop.m_listPaintColor);
		}
		else
		{
			m_dialogCombo.setBackgroundImage(m_Prop.m_listImage);
		}

		if(ObjectUtils.isEmpty(m_Prop.m_itemImage) == true) {
			m_dialogCombo.setSelectedItemBackgroundColor(m_Prop.m_listSPaintColor);
		}else
		{
			m_dialogCombo.setSelectedItemBackgroundImage(m_Prop.m_itemImage);
		}
		m_dialogCombo.setFont(m_Prop.m_fontName, m_Prop.m_fontStyle, m_Prop.m_dataAlignment);
		m_dialogCombo.setFontSize(m_nFontSize);
		m_dialogCombo.setTextColor((int)AxisColor.getColor(m_dialogTextColor, m_Prop.m_alpha));
		// In drawing mode the selected row uses its own text, outline and line colours; in image
		// mode it reuses the normal list text colour and m_hPaintColor.
		if (m_bDrawing) {
			m_dialogCombo.setSelectTextColor((int)AxisColor.getColor(m_dialogSelectTextColor, m_Prop.m_alpha));
			m_dialogCombo.setOutLineColor((int)AxisColor.getColor(m_Prop.m_sLineColor, m_Prop.m_alpha));
			m_dialogCombo.setSelectLineColor((int)AxisColor.getColor(m_Prop.m_listSLineColor, m_Prop.m_alpha));
		} else {
			m_dialogCombo.setSelectTextColor((int)AxisColor.getColor(m_dialogTextColor, m_Prop.m_alpha));
			m_dialogCombo.setSelectLineColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
		}
		m_dialogCombo.setLineColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
		m_dialogCombo.setSelectedIndex(m_nSelectIndex);
		m_dialogCombo.createDialog();
		// The listener is attached after createDialog and sends every dismissal, with or without a
		// choice, to dismissDialog.
		m_dialogCombo.setOnDismissListener(new DialogInterface.OnDismissListener() {	
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismissDialog();
			}
		});
	}
	@Override
	public void clear()
	{
		// Blanks the used entries but keeps the arrays' length. getData then returns an empty
		// string rather than null for index 0 when the arrays are not empty.
		m_nSelectIndex = 0;
		for(int i = 0; i < m_nDataCount; i++)
		{	
			m_arrDispData[i] = "";
			m_arrRawData[i] = "";
		}
		m_nDataCount = 0;
		m_strDisplay = "";
		((subView)m_pView).postInvalidate();
	}
	
	public boolean lu_getenable() 
	{
		return isEnable();
	}
	
	public String lu_getdata() 
	{
		return getData();
	}
	
	@Override
	public String getData() 
	{
		// Index past the array yields null; an in-range entry can also be null.
		if(m_arrRawData.length <= m_nSelectIndex) {
			return null;
		}
		return m_arrRawData[m_nSelectIndex];
	}
	
	public String lu_gettext() 
	{
		if(m_arrDispData.length <= m_nSelectIndex) {
			return null;
		}
		return m_arrDispData[m_nSelectIndex];
	}
	
	public long lu_gettextColor() 
	{
		return getTextColor();
	}
	
	public long lu_gethitPos() 
	{
		return m_nHitPos;
	}
	
	public String lu_getimage() 
	{
		return m_strBackImage;
	}
	
	public long lu_getindex() 
	{
		return m_nSelectIndex;
	}
	
	public long lu_getbackgroundColor() 
	{
		return getBackColor();
	}
	
	public boolean lu_getvisible() 
	{
		return isVisible();
	}
	
	public String lu_getseparator() 
	{
		return m_strSeparator;
	}

	public void lu_setenable(boolean enable) 
	{
		setEnable(enable);
	}
	
	/**
	 * Splits the text into items and rebuilds both arrays, unless the text is no longer than
	 * m_nLength. Then the whole text replaces only the selected raw code and the labels stay
	 * unchanged. Example with m_nLength 2: "01Apple,02Pear" gives raw {"01","02"} and labels
	 * {translate("Apple"), translate("Pear")}.
	 */
	public void lu_setdata(final String data) 
	{
		if(ObjectUtils.isEmpty(data)) {
			return;
		}
		
		String aData[];
		if(m_strSeparator != null) {
			aData = data.split(m_strSeparator);
		}
		else {
			if(data.contains("`")) {
				aData = data.split("`");
			}
			else {
				aData = data.split(",");
			}
		}
		
		// Treated as a single code: "07" with m_nLength 2 overwrites only the current raw entry,
		// and only when the index is below the data count.
		if(data.length() <= m_nLength && m_arrRawData.length > 0) {
			if(m_nDataCount > m_nSelectIndex) {
				m_arrRawData[m_nSelectIndex] = null;
				m_arrRawData[m_nSelectIndex] = data;
			}
		}
		else {
			m_arrRawData = null;
			m_arrDispData = null;
			m_arrRawData = new String[aData.length];
			m_arrDispData = new String[aData.length];
			for(int i = 0; i < aData.length; i++) {
				// An item shorter than m_nLength leaves both its entries null; a longer item keeps
				// the translated, trimmed remainder as its label.
				if(aData[i].length() >= m_nLength) {
					m_arrRawData[i] = aData[i].substring(0, m_nLength);
					m_arrDispData[i] = getTranslate(m_pContext, aData[i].substring(m_nLength).trim());
				}
			}
			m_nDataCount = aData.length;
			// Grows the visible row count to the new data count only if none was set.
			if(m_nVisibleCount <= 0) {
				m_nVisibleCount = m_nDataCount;
			}
			// Any rebuild resets the selection to the first item.
			m_nSelectIndex = 0;
			m_strDisplay = m_arrDispData[0];
		}

		// Redraw goes through the view's message queue; the runnable checks m_pView again because
		// it may have been cleared by the time it runs.
		if(m_pView != null) {
			((subView)m_pView).post(new Runnable() {
				@Override
				public void run() {
					if(m_pView == null) {
						return;
					}
					((subView)m_pView).postInvalidate();
				}
			});
		}	
	}
	
	public void lu_setseparator(String separator) 
	{
		m_strSeparator = separator;
	}
	
	public void lu_setindex(long selid) 
	{
		// Marks the change as coming from script before applying it, so lu_gethitPos reports
		// HP_SCRIPT afterwards.
		m_nHitPos = HP_SCRIPT;
		setIndex(selid);
	}
	
	/**
	 * Selecting an index updates the displayed text, schedules a redraw and fires event 103. A
	 * negative index is ignored; any exception, such as from null arrays, is swallowed and leaves
	 * the earlier state in place.
	 */
	public void setIndex(long selid) 
	{
		try
		{
			// Checked against the label array, so an index equal to its length is rejected.
			if(selid < 0 || selid >= m_arrDispData.length) {
				return;
			}
			m_nSelectIndex = (int) selid;
			m_strDisplay = null;
			m_strDisplay = m_arrDispData[m_nSelectIndex];
			if(m_pView != null) {
				((subView)m_pView).post(new Runnable() {
					@Override
					public void run() {
						if(m_pView == null) {
							return;
						}
						((subView)m_pView).postInvalidate();
					}
				});
			}
			// Sent for every accepted index, even one equal to the current selection.
			ObjectUtils.eventCall(m_pSelf, 103);
		}catch (Exception e)
		{
		}
	}
	
	public void lu_setvisible(boolean visible) 
	{
		setVisible(visible);
	}
	
	/**
	 * Sets the back image and derives the pressed and disabled names: "bg.9.png" gives
	 * "bg_dn.9.png" and "bg_ds.9.png", and "bg.png" gives "bg_dn.png" and "bg_ds.png". Icon names
	 * are left unchanged.
	 */
	public void lu_setimage(String image)
	{
		if(image == null) {
			return;
		}
		m_strBackImage = null;
		m_strBackImage = image.trim();
		if(m_strBackImage.contains(".9.png") == true && m_strBackImage.length() > 6) {
			m_strDownImage = m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_dn.9.png";
			m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_ds.9.png";
		}else {
			m_strDownImage = m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_dn.png";
			m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_ds.png";
		}
		
		((subView)m_pView).postInvalidate();
	}

	public void lu_settextColor(long color)
	{
		setTextColor(color);
	}

	public void lu_setbackgroundColor(long color) {
		setBackColor(color);
	}
	
	public void lu_refresh() {
		refresh();
	}
	
	public void lu_setIconRect(int left, int top, int width, int height) {
		// Takes left, top, width and height in layout units. invalidate rather than postInvalidate
		// means this must run on the UI thread.
		m_rectIcon = AxisLayout.sharedLayout().convertToRect(new Rect(left, top, left + width, top + height));
		((subView)m_pView).invalidate();
	}
	
	public void lu_setListTextColor(long color) {
		// Read only when the next dialog is built by makeDialog.
		m_dialogTextColor = color;
	}
	
	public long lu_getListTextColor() {
		return m_dialogTextColor;
	}
	
	public void lu_openComboList() {
		// Builds and shows the list without going through the press state.
		makeDialog();
	}
	
	/**
	 * Draws the combo and handles touch, reading and writing the enclosing axCombo's fields
	 * directly.
	 */
	public class subView extends axBaseView
	{
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect rect)
		{
			super(context, prop, rect);
			
			setProperties(prop);
		}

		@Override
		public void setProperties(fmProperties.foLayoutProperties prop)
		{
			super.setProperties(prop);
			
			if (getRectInset() != null)
			{
				// With a margin the view's own insets are used. Otherwise combo insets are used
				// when axButton insets exist, and empty insets when they do not.
				if (isMargin())
					m_RectInsets = getRectInset();
				else
				{
					if (AxisLayout.sharedLayout().getInsetsOfObject(axis.common.AxisLayout.AxClassType.axButton) != null)
						m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(axis.common.AxisLayout.AxClassType.axCombo);
					else
						m_RectInsets = new Rect();
				}
			}
			
			if(prop.m_iconRect == null) {
				m_rectIcon = null;
			}else {
				// Expects "x,y,w,h": "10,5,20,20" becomes Rect(10,5,30,25) before layout
				// conversion. Non-numeric parts make parseInt throw NumberFormatException.
				String arrIcon[] = prop.m_iconRect.split(",");
				if(arrIcon.length == 4) {
					m_rectIcon = AxisLayout.sharedLayout().convertToRect(new Rect(Integer.parseInt(arrIcon[0]), Integer.parseInt(arrIcon[1]), Integer.parseInt(arrIcon[0]) + Integer.parseInt(arrIcon[2]), Integer.parseInt(arrIcon[1]) + Integer.parseInt(arrIcon[3])));
					if(m_rectIcon.width() == 0 || m_rectIcon.height() == 0) {
						m_rectIcon = null;
					}
				}else {
					m_rectIcon = null;
				}
			}
		
			m_nVisibleCount = prop.m_visibleCount;
			m_nDataCount = prop.m_entryCount;
			if(m_nVisibleCount <= 0) {
				m_nVisibleCount = m_nDataCount;
			}
			
			// Arrays are sized by the entry count. Headers fill labels and data fills raw codes;
			// extra pieces are ignored and missing ones stay null.
			m_nLength = prop.m_length;
			m_arrDispData = null;
			m_arrRawData = null;
			m_arrDispData = new String[m_nDataCount];
			m_arrRawData = new String[m_nDataCount];
			// Taken without a range check; the display text below falls back to entry 0 when it is
			// out of range.
			m_nSelectIndex = prop.m_selIndex;
			m_Imanager = new AxisImageManager();
			if(prop.m_head != null && m_nDataCount > 0) {
				String headers[] = prop.m_head.split(",");
				if(headers.length > 0) {
					for(int i = 0; i < headers.length && i < m_nDataCount; i++) {
						m_arrDispData[i] = getTranslate(m_pContext, headers[i]);
					}
				}
			}
			if(prop.m_data != null && m_nDataCount > 0) {
				String Data[] = prop.m_data.split(",");
				if(Data.length > 0) {
					for(int i = 0; i < Data.length && i < m_nDataCount; i++) {
						m_arrRawData[i] = Data[i];
					}
				}
			}
			
			if((prop.m_properties & 0x100000L) > 0) {
				m_bFullBackImg = true;
			}
			
			if((prop.m_properties & 0x200000L) != 0) {
				m_DrawingInfo = new ObjectDrawingInfo();
				m_DrawingInfo.setRect(getRect(false));
				m_DrawingInfo.setRadius(prop.m_radius);
				// As for the list, only border style 5 keeps the configured line thickness.
				if(prop.m_border == 5) {
					m_DrawingInfo.setLineThick(prop.m_lineThick);
				} else {
					m_DrawingInfo.setLineThick(0);
				}
				m_bDrawing = true;
			}
			
			m_strDisplay = null;
			if(m_nSelectIndex < m_arrDispData.length) {
				m_strDisplay = m_arrDispData[m_nSelectIndex];
			}else if(m_arrDispData.length > 0) {
				m_strDisplay = m_arrDispData[0];
			} else {
				m_strDisplay = "";
			}
			
			// Derives pressed, disabled and icon names from a back image longer than four
			// characters: "combo.png" gives "combo_dn.png", "combo_ds.png", "combo_icon.png",
			// "combo_icon_dn.png" and "combo_icon_ds.png".
			if(prop.m_backImage != null && prop.m_backImage.length() > 4) {
				m_strBackImage = "";
				m_strDownImage = "";
				m_strDisableImage = "";
				m_strBackImage = prop.m_backImage;
				if(m_strBackImage.contains(".9.png") == true && m_strBackImage.length() > 6) {
					m_strDownImage = m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_dn.9.png";
					m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_ds.9.png";
					m_strComboIconImage = m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_icon.png";
					m_strComboIconDownImage = m_strComboIconImage.substring(0, m_strComboIconImage.length() - 4) + "_dn.png";
					m_strComboIconDisableImage = m_strComboIconImage.substring(0, m_strComboIconImage.length() - 4) + "_ds.png";
				}else {
					m_strDownImage = m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_dn.png";
					m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_ds.png";
					m_strComboIconImage = m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_icon.png";
					m_strComboIconDownImage = m_strComboIconImage.substring(0, m_strComboIconImage.length() - 4) + "_dn.png";
					m_strComboIconDisableImage = m_strComboIconImage.substring(0, m_strComboIconImage.length() - 4) + "_ds.png";
				}
			}
			
			// A blank icon image falls back to the option image; either may be null, and then no
			// icon state names are derived.
			if(prop.m_iconImage != null && prop.m_iconImage.trim().length() > 0) {
				m_strIconBackImage = prop.m_iconImage;
			}else {
				m_strIconBackImage = prop.m_optionImage;
			}
			
			if(m_strIconBackImage != null) {
				m_strIconBackImage = m_strIconBackImage.trim();
			}
			
			if(m_strIconBackImage != null && m_strIconBackImage.trim().length() > 4) {
				if(m_strIconBackImage.contains(".9.png") == true && m_strIconBackImage.length() > 6) {
					m_strIconDownImage = m_strIconBackImage.substring(0, m_strIconBackImage.length() - 6) + "_dn.9.png";
					m_strIconDisableImage = m_strIconBackImage.substring(0, m_strIconBackImage.length() - 6) + "_ds.9.png";
				}else {
					m_strIconDownImage = m_strIconBackImage.substring(0, m_strIconBackImage.length() - 4) + "_dn.png";
					m_strIconDisableImage = m_strIconBackImage.substring(0, m_strIconBackImage.length() - 4) + "_ds.png";
				}
			}
			
			// A non-positive size keeps the previously computed pixel size.
			if(prop.m_fontSize > 0)
				m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);

			m_textColor = prop.m_textColor;
			
			// A highlight text colour of zero or below falls back to the normal text colour; a
			// zero list text colour does the same below.
			m_selectedTextColor = (prop.m_hTextColor > 0 ? prop.m_hTextColor : m_textColor);
			m_disableTextColor = prop.m_disTextColor;
			m_dialogTextColor = prop.m_sTextColor;
			
			if (m_dialogTextColor == 0) {
				m_dialogTextColor = m_textColor;
			}
			
			m_dialogSelectTextColor = prop.m_listSTextColor;
			
			setBackgroundColor(0);
			
			m_drawableImage = null;
			m_drawableDefaultLeft = null;
			m_drawableDefaultButton = null;
			
			if (m_strBackImage != null)
				m_drawableImage = m_Imanager.getImage(getContext(), prop.m_sdHome, m_strBackImage);
			// When the back image does not load, the default left piece is tinted with the
			// background colour. A default button is loaded only if no normal button drawable is
			// held from an earlier draw.
			if(m_drawableImage == null) {
				m_drawableDefaultLeft = m_Imanager.getImage(getContext(), prop.m_sdHome, DEFAULT_LEFT);
				m_drawableDefaultLeft.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
				if (m_drawableButtonNormal == null) {
					m_drawableDefaultButton = m_Imanager.getImage(getContext(), prop.m_sdHome, DEFAULT_NORMAL);
				}
			}
			
			Typeface font = AxisFont.getInstance().getFont(m_Prop.m_fontName, m_Prop.m_fontStyle, 0);
			if(m_paintBack == null)
				m_paintBack = new Paint();
			m_paintBack.setColor(getBackARGB());
			
			if(m_paintText == null)
				m_paintText = new Paint();
			m_paintText.setTextSize(m_nFontSize);
			m_paintText.setTypeface(font);
			m_paintText.setAntiAlias(true);
			
			setBackgroundColor(0);
			
			// Recomputes the button and text widths now that the drawables are known.
			setRect(m_Rect);
		}
		
		@Override
		public void setRect(Rect rect)
		{
			// Sizes the default skin and derives m_nTextWidth. Example: height 40 with a 30x38
			// default button gives (40-2)*30/38 = 30 after integer division, leaving width-30 for
			// text.
			super.setRect(rect);
			
			if(m_strBackImage == null || m_strBackImage.equals("")) {
				if(m_drawableDefaultButton != null) {
					if (!m_bFullBackImg)
					{
						m_nComboButtonWidth = (rect.height() - 2) * m_drawableDefaultButton.getMinimumWidth() / m_drawableDefaultButton.getMinimumHeight();
					
						m_drawableDefaultLeft.setBounds(0, 0, rect.width() - m_nComboButtonWidth, rect.height());			
					}
					else
					{
						// Full-image mode stretches the left piece over the whole box and reserves
						// the icon width plus 10 pixels.
						m_drawableDefaultLeft.setBounds(0, 0, rect.width(), rect.height());			
						if (m_rectIcon != null)
							m_nComboButtonWidth = m_rectIcon.width() + 10;
					}
				}
			}
			
			if (m_bDrawing) {
				// Shape drawing puts no button beside the text, so the text gets the full width.
				m_nTextWidth = rect.width();
			} else {
				m_nTextWidth = rect.width() - m_nComboButtonWidth;
			}
			
		}
		
		/**
		 * Checks disabled first, then pressed, then normal. Each state sets the fill, stroke and
		 * text colours and picks a button drawable; an invisible control draws nothing.
		 */
		private void drawComboDrawType(Canvas canvas) {
			int backColor = 0;
			int strokeColor = 0;
			Drawable drawIcon = null;
			if (isEnable() == false && isVisible() == true) {
				backColor = (int) AxisColor.getColor(m_Prop.m_dPaintColor, m_Prop.m_alpha);
				strokeColor = (int) AxisColor.getColor(m_Prop.m_dLineColor, m_Prop.m_alpha);
				
				// The disabled text colour is used only when positive; otherwise the normal colour
				// is used.
				if (m_disableTextColor > 0) {
					m_paintText.setColor((int)AxisColor.getColor(m_disableTextColor, m_Prop.m_alpha));
				} else {
					m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
				}
				
				getDrawable(ComboType.BTN_DISABLE, m_strIconDisableImage);
				drawIcon = m_drawableButtonDisable;
			} else if (m_bPressed == true && isVisible() == true) {
				backColor = (int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha);
				strokeColor = (int) AxisColor.getColor(m_Prop.m_sLineColor, m_Prop.m_alpha);
				m_paintText.setColor((int) AxisColor.getColor(m_selectedTextColor, m_Prop.m_alpha));
				
				getDrawable(ComboType.BTN_HIGHLIGHT, m_strIconDownImage);
				drawIcon = m_drawableButtonHighlight; 
			} else {
				if (isVisible() == true) {
					backColor = (int) AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha);
					strokeColor = (int) AxisColor.getColor(m_Prop.m_lineColor, m_Prop.m_alpha);
				} 
				m_paintText.setColor((int) AxisColor.getColor(m_textColor, m_Prop.m_alpha));
				getDrawable(ComboType.BTN_DEFAULT, m_strIconBackImage);
				drawIcon = m_drawableButtonNormal;
			}
			
			if (isVisible() == true) {
				m_DrawingInfo.setBackColor(backColor);
				m_DrawingInfo.setLineColor(strokeColor);
				m_DrawingInfo.setRect(getRect(false));
				
				ObjectDrawing.drawObject(canvas, m_DrawingInfo);
				ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strDisplay, 0, 0,  m_nTextWidth, m_Rect.height() , m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, true);
				
				// The button drawable is drawn only inside a non-empty icon rect, and only if it
				// loaded.
				if (m_rectIcon != null && m_rectIcon.height() != 0 && m_rectIcon.width() != 0 && drawIcon != null) {
					drawIcon.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.left + m_rectIcon.width(), m_rectIcon.top + m_rectIcon.height());
					drawIcon.draw(canvas);
				} 
			}
		}
		
		/**
		 * Loads the named image into the field for the given type. Highlight and disable fall back
		 * to the current normal field, which holds whatever an earlier normal draw loaded and may
		 * be null.
		 */
		private void getDrawable(ComboType type, String imageName) {
			if (type == ComboType.DEFAULT) {
				m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);
				
			} else if (type == ComboType.ICON_DEFAULT) {
				m_drawableIconNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);
				if (m_drawableIconNormal == null) {
					m_drawableIconNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);
				}
			} else if (type == ComboType.ICON_HIGHLIGHT) {
				m_drawableIconHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);
				if (m_drawableIconHighlight == null) {
					m_drawableIconHighlight = m_drawableIconNormal;
				}
				
			} else if (type == ComboType.ICON_DISABLE) {
				m_drawableIconDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);
				if (m_drawableIconDisable == null) {
					m_drawableIconDisable = m_drawableIconNormal;
				}
			} else if (type == ComboType.BTN_DEFAULT) {
				m_drawableButtonNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);
			} else if (type == ComboType.BTN_HIGHLIGHT) {
				m_drawableButtonHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);
				if (m_drawableButtonHighlight == null) {
					m_drawableButtonHighlight = m_drawableButtonNormal;
				}
				
			} else if (type == ComboType.BTN_DISABLE) {
				m_drawableButtonDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);
				if (m_drawableButtonDisable == null) {
					m_drawableButtonDisable = m_drawableButtonNormal;
				}
			}
		}
		
		/**
		 * Picks a back image for the state, then lays out the image and the button. Disabled tries
		 * _ds, then the base image, then the tinted default. Pressed tries _dn, then the base
		 * image, and otherwise paints the default left and highlight pieces directly.
		 */
		private void drawComboImageType(Canvas canvas) {
			Drawable drawIcon = null;
			Drawable drawBtn = null;
			
			if (isEnable() == false && isVisible() == true) {
				m_drawableImage = null;
				if (m_strBackImage != null) {
					m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strDisableImage);

					if (m_drawableImage == null) {
						m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strBackImage);
					}

				}
				if (m_drawableImage == null) {
					m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, DEFAULT_DISABLE);
					m_drawableImage.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
				}
				
				getDrawable(ComboType.BTN_DISABLE, m_strIconDisableImage);
				getDrawable(ComboType.ICON_DISABLE, m_strComboIconDisableImage);
				drawBtn = m_drawableButtonDisable;
				drawIcon = m_drawableIconDisable;
				
				if (m_disableTextColor > 0) {
					m_paintText.setColor((int)AxisColor.getColor(m_disableTextColor, m_Prop.m_alpha));
				} else {
					m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
				}
			} else if (m_bPressed == true && isVisible() == true) {
				m_drawableImage = null;
				if (m_strBackImage != null) {
					m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strDownImage);
					
					if (m_drawableImage == null) {
						m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strBackImage);
					}
				} 
				if (m_drawableImage == null) {
					m_drawableDefaultButton = null;
					m_drawableDefaultButton = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, DEFAULT_HIGHLIGHT);
		
					m_drawableDefaultButton.setBounds(m_Rect.width() - m_nComboButtonWidth - 1, 1, m_Rect.width(), m_Rect.height() - 1);
					// Scales alpha from the 0-100 range to 0-255: 100 gives 255 and 50 gives 127.
					m_drawableDefaultButton.setAlpha((int) (m_Prop.m_alpha * 2.55f));
		
					m_drawableDefaultLeft.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
					m_drawableDefaultLeft.draw(canvas);
					m_drawableDefaultButton.draw(canvas);
				} 
				
				getDrawable(ComboType.BTN_HIGHLIGHT, m_strIconDownImage);
				getDrawable(ComboType.ICON_HIGHLIGHT, m_strComboIconDownImage);
				drawBtn = m_drawableButtonHighlight;
				drawIcon = m_drawableIconHighlight;
				
				m_paintText.setColor((int) AxisColor.getColor(m_selectedTextColor, m_Prop.m_alpha));
				
			} else {
				// Invisible skips all loading, so the text colour below is the only change.
				if (isVisible() == true) {
					if (m_strBackImage != null) {
						m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strBackImage);
					}
					if (m_drawableImage == null) {
						m_drawableDefaultButton = null;
						m_drawableDefaultButton = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, DEFAULT_NORMAL);
			
						m_drawableDefaultButton.setBounds(m_Rect.width() - m_nComboButtonWidth - 1, 1, m_Rect.width(), m_Rect.height() - 1);
						m_drawableDefaultButton.setAlpha((int) (m_Prop.m_alpha * 2.55f));
			
						m_drawableDefaultLeft.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
						m_drawableDefaultLeft.draw(canvas);
						m_drawableDefaultButton.draw(canvas);
					}
					
					getDrawable(ComboType.BTN_DEFAULT, m_strIconBackImage);
					getDrawable(ComboType.ICON_DEFAULT, m_strComboIconImage);
					drawBtn = m_drawableButtonNormal;
					drawIcon = m_drawableIconNormal;				
				} 
				m_paintText.setColor((int) AxisColor.getColor(m_textColor, m_Prop.m_alpha));
			}
			
			// The back image is drawn here only when there is no button; with a button it is drawn
			// below, sized to fit beside it.
			if (m_drawableImage != null) {
				
				m_drawableImage.setAlpha((int) (m_Prop.m_alpha * 2.55f));
				if (drawBtn == null) {
					m_drawableImage.setBounds(0, 0, m_Rect.width(), m_Rect.height());
					m_drawableImage.draw(canvas);
				}
				
			}
			
			if (drawBtn != null) {
				drawBtn.setAlpha((int) (m_Prop.m_alpha * 2.55f));
				if (m_rectIcon != null && m_rectIcon.height() != 0 && m_rectIcon.width() != 0) {
					int iconWidth = m_rectIcon.width();
					
					if (m_drawableImage != null) {
						if (m_bFullBackImg)
						{
							m_drawableImage.setBounds(0, 0, m_Rect.width(), m_Rect.height());
							m_drawableImage.draw(canvas);
							
							drawBtn.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.left + m_rectIcon.width(), m_rectIcon.top + m_rectIcon.height());
						}
						else
						{
							// Without full-image mode the button takes an icon-wide strip on the
							// right; this overrides the text width from setRect.
							m_nTextWidth = m_Rect.width() - iconWidth;
							m_drawableImage.setBounds(0, 0, m_nTextWidth, m_Rect.height());
							m_drawableImage.draw(canvas);
							
							drawBtn.setBounds(m_nTextWidth, 0, m_Rect.width(), m_Rect.height());
						}
					}
					
				} else {
					// The button width follows the drawable's aspect ratio at full height: a 24x32
					// button in a 40-pixel-high box is 40*24/32 = 30 wide.
					int buttonWidth = m_Rect.height() * drawBtn.getMinimumWidth() / drawBtn.getMinimumHeight();
					m_nTextWidth = m_Rect.width() - buttonWidth;
					
					if (m_drawableImage != null) {
						m_drawableImage.setBounds(0, 0, m_nTextWidth, m_Rect.height());
						m_drawableImage.draw(canvas);
					}
					drawBtn.setBounds(m_nTextWidth, 0, m_Rect.width(), m_Rect.height());
				}
				
				drawBtn.draw(canvas);
			}
				
			// Text is drawn last so it sits on top of the skin, limited to m_nTextWidth.
			ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strDisplay, 0, 0,  m_nTextWidth, m_Rect.height() , m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, true);
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			if (m_bDrawing) {
				drawComboDrawType(canvas);
			} else {
				drawComboImageType(canvas);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// A disabled control leaves touch entirely to the base view and never opens the list.
			if (isEnable() == false)
			{
				return super.onTouchEvent(event);
			}
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					// Returning true on down makes the view receive the later move and up events.
					if(m_bPressed == false) {
						m_bPressed = true;
					}
					invalidate();
					return true;
				}
				case MotionEvent.ACTION_MOVE:
				{
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					if(m_bPressed == true) {
						// A release outside the view or with no data cancels. Otherwise the dialog
						// opens and m_bPressed stays set until dismissDialog clears it.
						if(event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight() || m_nDataCount <= 0) {
							m_bPressed = false;
							invalidate();
						}else {
							makeDialog();
							invalidate();
						}
					}
					break;
				}
				default:
				{
					// Cancel and any other action drop the pressed look.
					m_bPressed = false;
					invalidate();
					break;
				}
			}
			
			return super.onTouchEvent(event);
		}
		
	}
}
