/*
 * Draws a checkbox or radio style control on Android and toggles it on touch. Its state comes from
 * a layout property record: setProperties on the inner view reads flags, image names, the icon
 * rectangle, text and font, derives the _dn and _ds sibling image names, and creates the paints
 * that refresh and setTextColor rely on. onDraw then takes one of two paths: shape drawing through
 * ObjectDrawing when the direct draw flag is set, or image drawing with a state-specific
 * background and an icon. Both paths reload the current state's drawable through getDrawable on
 * each draw, then draw the text beside the icon. The lu_ methods let script code read and change
 * the same fields and request a redraw.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectDrawing;
import axis.form.util.ObjectDrawingInfo;
import axis.form.util.ObjectUtils;

/**
 * The outer object owns the state, names and cached images; the nested subView draws them and
 * handles touch, reading and writing the same fields.
 */
public class axCheck extends axBaseObject {
	
	/**
	 * Icon height as a multiple of the font size in pixels when no insets set it: a 20 px font
	 * gives a 30 px icon.
	 */
	public static final float	IMAGERATIO			= (float) 1.5;
	
    /**
     * Selects which cached drawable getDrawable fills; the ICON_ values are for the icon drawn
     * beside the text, the others for the full background.
     */
    public enum ChkType {CHK, UNCHK, DISABLE, ICON_UNCHK, ICON_CHK, ICON_DISABLE};
    
    /**
     * Amount getDiffColor subtracts from each colour channel to darken the default button colour
     * when checked or disabled.
     */
    private final int   DEFAULT_BTN_DIFF_COLOR      = 31;
	
	/**
	 * Loads images by name relative to m_Prop.m_sdHome; released and set to null in free.
	 */
	public AxisImageManager	m_Imanager                  = null;
	
	private Context         m_pContext                  = null;
	
	public boolean          m_bCheck                    = false;
	public boolean          m_bOverlay                  = false;
	
	public int              m_nFontSize                 = 0;
	
	public boolean          m_bDefaultImage             = false;
	public boolean          m_bDefaultIconImage         = false;
    
	/**
	 * Set from the direct draw flag in setProperties; selects drawCheckDrawType in onDraw and
	 * stops the platform checkbox drawables from being loaded.
	 */
	private boolean 	    m_bDrawing					= false;
	/**
	 * Icon size in pixels; setProperties derives the width from the height and the icon drawable's
	 * aspect ratio, and sets it to 0 when there is no icon drawable.
	 */
	public  int             m_nImageHeight              = 0;
	public  int             m_nImageWidth               = 0;
	
	/**
	 * Background drawables per state; checked and disabled fall back to the unchecked one when
	 * their own image does not load.
	 */
	public	Drawable		m_drawableUnCheck            = null;
	public	Drawable		m_drawableChecked            = null;
	public	Drawable		m_drawableDisable            = null;
	/**
	 * Icon drawables per state, with the same fallback to the unchecked icon as the background
	 * ones.
	 */
	public	Drawable		m_drawableIconUnCheck        = null;
	public	Drawable		m_drawableIconChecked        = null;
	public	Drawable		m_drawableIconDisable        = null;
    
    private ObjectDrawingInfo   m_DrawingInfo;
	
	private String			m_strBackImage              = null;
	
	/**
	 * True when the layout names an option image; the icon then comes from that image instead of
	 * the back image.
	 */
	public boolean			m_bUseIconImage				= false;
	/**
	 * When set, the icon comes from the platform checkbox or radio drawables and the icon image
	 * names are not used for the checked and unchecked icons.
	 */
	private boolean 		m_bUseResourceImage		= false;
	
	public boolean          m_bIsRadioObj               = false;
	
	private String			m_strText					= null;
	/**
	 * Raw colour as given by properties or script; m_nTextColor holds it resolved with the alpha.
	 */
	private long			m_textColor				    = 0;
	private int				m_nTextColor				= 0xFF000000;
	private int				m_nAlignment				= 0;

	/**
	 * Content rectangle inside the insets in view coordinates: left and top are the insets, right
	 * and bottom are the size minus the opposite insets.
	 */
	public Rect				m_rectPadding				= null;
	public float				m_fContentMargin	    = 0;
	/**
	 * Explicit icon bounds; when set, the icon is drawn there and the text is not shifted by the
	 * icon width.
	 */
	private Rect            m_rectIcon                  = null;
	/**
	 * Set when the layout gives insets; the icon then fills the height between the top and bottom
	 * insets and is placed from the top inset rather than centred.
	 */
	public boolean          m_bIconHeightWithMargin     = false;
	
	private Paint			m_paintBack					= null;
	private Paint			m_paintBackBtn				= null;
	private Paint			m_paintIconBtn				= null;
	private Paint			m_paintText					= null;

	/**
	 * Image names per state; the checked and disabled names are derived from the unchecked one by
	 * inserting _dn or _ds before the extension.
	 */
	private String			m_strUnCheckImage			= null;
	private String			m_strCheckImage				= null;
	private String			m_strDisableImage			= null;
	private String			m_strIconBackImage			= null;
	private String			m_strIconDownImage			= null;
	private String			m_strIconDisableImage		= null;
	
	private boolean			m_bFocusBold				= false;
	
	/**
	 * Insets and padding are set before the subView is created, because the subView constructor
	 * runs setProperties, which may replace them and which creates the paints later calls use.
	 */
	public axCheck(Context context, fmProperties.foLayoutProperties prop, Rect r) {
		super(context, prop, r);

		m_pContext = context;
		m_Imanager = new AxisImageManager();
		
		m_RectInsets 	= AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axCheck);
		m_rectPadding	= new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right, m_Rect.height() - m_RectInsets.bottom);
		// Gap between icon and text, added to the text offset in the image drawing path.
		m_fContentMargin = AxisLayout.sharedLayout().convertToWidth(AxisLayout.sharedLayout().getContentMargin(AxisLayout.AxClassType.axCheck));
		
		m_pView = new subView(context, prop, r);
	}
	
	/**
	 * Loads the drawable for one state into its cached field. Checked and disabled variants fall
	 * back to the unchecked drawable when their image is missing, so a single image can serve
	 * every state. For icons in resource mode the path is ignored and the platform checkbox or
	 * radio drawable is used instead, and in direct draw mode nothing is loaded for them.
	 */
	private void getDrawable(ChkType eImageType, String strPath) {
		if (eImageType == ChkType.UNCHK) {
			m_drawableUnCheck = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strPath);
		}
		else if (eImageType == ChkType.CHK) {
			m_drawableChecked = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strPath);
			if (m_drawableChecked == null) {
				m_drawableChecked = m_drawableUnCheck;
			}
		}
		else if (eImageType == ChkType.DISABLE) {
			m_drawableDisable = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strPath);
			if (m_drawableDisable == null) {
				m_drawableDisable = m_drawableUnCheck;
			}
		}
		else if (eImageType == ChkType.ICON_UNCHK) {
			if (m_bUseResourceImage) {
				if (!m_bDrawing) {
					if (!m_bIsRadioObj) {
						m_drawableIconUnCheck = m_pContext.getResources().getDrawable(android.R.drawable.checkbox_off_background);
					}
					else {
						m_drawableIconUnCheck = m_pContext.getResources().getDrawable(android.R.drawable.radiobutton_off_background);
					}
					// m_alpha is scaled by 2.55, so 100 becomes 255 and 50 becomes 127.
					m_drawableIconUnCheck.setAlpha((int)(m_Prop.m_alpha * 2.55F));
				}
			}
			else {
				m_drawableIconUnCheck = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strPath);
			}
		}
		else if (eImageType == ChkType.ICON_CHK) {
			if (m_bUseResourceImage) {
				if (!m_bDrawing) {
					if (!m_bIsRadioObj) {
						m_drawableIconChecked = m_pContext.getResources().getDrawable(android.R.drawable.checkbox_on_background);
					}
					else {
						m_drawableIconChecked = m_pContext.getResources().getDrawable(android.R.drawable.radiobutton_on_background);
					}
					m_drawableIconChecked.setAlpha((int)(m_Prop.m_alpha * 2.55F));
				}
			}
			else {
				m_drawableIconChecked = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strPath);
				if (m_drawableIconChecked == null) {
					m_drawableIconChecked = m_drawableIconUnCheck;
				}
			}
		}
		else if (eImageType == ChkType.ICON_DISABLE) {
			m_drawableIconDisable = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strPath);
			if (m_drawableIconDisable == null) {
				m_drawableIconDisable = m_drawableIconUnCheck;
			}
		}
	}
	
	/**
	 * Darkens a packed colour by subtracting DEFAULT_BTN_DIFF_COLOR from each channel, clamped at
	 * zero, by splitting its hex text. For 0x0A336699 the seven digits a336699 are padded to
	 * 0a336699, so alpha 10 becomes 0, red 51 becomes 20, green 102 becomes 71 and blue 153
	 * becomes 122. When the hex text has six digits or fewer, alpha stays 0.
	 */
	private int multypleColor(int nColor) {
		int nAlpha	= 0;
		int nRed	= 0;
		int nGreen	= 0;
		int nBlue	= 0;
		
		String strColor	= Integer.toHexString(nColor);
		// pad with leading zeros so the channels line up as RRGGBB or AARRGGBB
		while (strColor.length() < 6 || strColor.length() == 7) {
			strColor = "0" + strColor;
		}
		int nLength		= strColor.length();
		
		if (nLength > 6) {
			nAlpha	= Integer.parseInt(strColor.substring(0, 2), 16);
			nAlpha	= getDiffColor(nAlpha);
			nRed	= Integer.parseInt(strColor.substring(2, 4), 16);
			nRed	= getDiffColor(nRed);
			nGreen	= Integer.parseInt(strColor.substring(4, 6), 16);
			nGreen	= getDiffColor(nGreen);
			nBlue	= Integer.parseInt(strColor.substring(6, 8), 16);
			nBlue	= getDiffColor(nBlue);
		}
		else {
			nRed	= Integer.parseInt(strColor.substring(0, 2), 16);
			nRed	= getDiffColor(nRed);
			nGreen	= Integer.parseInt(strColor.substring(2, 4), 16);
			nGreen	= getDiffColor(nGreen);
			nBlue	= Integer.parseInt(strColor.substring(4, 6), 16);
			nBlue	= getDiffColor(nBlue);
		}
		
		return Color.argb(nAlpha, nRed, nGreen, nBlue);
	}
	
	/**
	 * Uses the darkened colour when checked or disabled and the given colour otherwise; for
	 * example 0xFF808080 becomes 0xE0616161.
	 */
	private void setDefaultBtnColor(Paint p, int nColor) {
		int nMultiColor = multypleColor(nColor);
		if (m_bCheck) {
			p.setColor(nMultiColor);
		}
		else if (!isEnable()) {
			p.setColor(nMultiColor);
		}
		else {
			p.setColor(nColor);
		}
	}
	
	/**
	 * Flips the checked state without redrawing; the touch handler invalidates after calling it.
	 */
	public void changeCheckState() {
		if (m_bCheck) {
			m_bCheck = false;
		}
		else {
			m_bCheck = true;
		}
	}
	
	/**
	 * Empties the text, then refresh resets the press state and the font size.
	 */
	@Override
	public void clear() {
		m_strText = null;
		m_strText = "";
		refresh();
	}
	
	@Override
	public void free() {
		super.free();
		
		if (m_Imanager != null) {
			m_Imanager.release();
			m_Imanager = null;
		}
		
		m_paintBack = null;
		m_paintText = null;
		
		m_drawableUnCheck = null;
		m_drawableChecked = null;
		m_drawableDisable = null;
		
		m_drawableIconUnCheck = null;
		m_drawableIconChecked = null;
		m_drawableIconDisable = null;
		
		m_strText = null;
	}
	
	@Override
	public long getTextColor() {
		return m_textColor;
	}
	
	/**
	 * Script-facing accessors that map onto base class state or this object's fields.
	 */
	public long lu_getbackgroundColor() {
		return getBackColor();
	}

	public boolean lu_getchecked() {
		return m_bCheck;
	}

	public boolean lu_getenable() {
		return isEnable();
	}

	public String lu_getimage() {
		return m_strBackImage;
	}

	public String lu_gettext() {
		return m_strText;
	}

	public long lu_gettextColor() {
		return getTextColor();
	}

	public boolean lu_getvisible() {
		return isVisible();
	}

	public void lu_refresh() {
		refresh();
	}

	/**
	 * Loads the named image as the icon and leaves resource mode. A null name or an image that
	 * fails to load changes nothing. The width is rescaled from the current m_nImageHeight by the
	 * new image's aspect ratio: height 30 and a 48x24 image give 60.
	 */
	public void lu_setIconImage(String strImage) {
		if (strImage == null) {
			return;
		}
		
		m_strIconBackImage = strImage;
		
		Drawable drawableBack = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, m_strIconBackImage.trim());
		
		if (drawableBack == null) {
			return;
		}
		
		// The new icon is stored as the unchecked drawable. The pressed and disabled names are
		// derived for the next draw.
		m_drawableIconUnCheck = drawableBack;
		m_bUseResourceImage = false;
		if (!m_bOverlay) {
			m_nImageWidth = m_nImageHeight * drawableBack.getMinimumWidth() / drawableBack.getMinimumHeight();
		}
		
		// Nine-patch names lose their last six characters and others their last four: icon.9.png
		// gives icon_dn.9.png, icon.png gives icon_dn.png.
		if (m_strIconBackImage.contains(".9.png") == true && m_strIconBackImage.length() > 6) {
			m_strIconDownImage		= m_strIconBackImage.substring(0, m_strIconBackImage.length() - 6) + "_dn.9.png";
			m_strIconDisableImage	= m_strIconBackImage.substring(0, m_strIconBackImage.length() - 6) + "_ds.9.png";
		}
		else {
			m_strIconDownImage		= m_strIconBackImage.substring(0, m_strIconBackImage.length() - 4) + "_dn.png";
			m_strIconDisableImage	= m_strIconBackImage.substring(0, m_strIconBackImage.length() - 4) + "_ds.png";
		}
		
		((subView) m_pView).postInvalidate();
	}
	
	/**
	 * Arguments are position and size in layout units; the right and bottom edges are left plus
	 * width and top plus height before convertToRect, so left 10 and width 20 give a right edge of
	 * 30.
	 */
	public void lu_setIconRect(int left, int top, int w, int h) {
		m_rectIcon = AxisLayout.sharedLayout().convertToRect(new Rect(left, top, (left + w), (top + h)));
		((subView) m_pView).invalidate();
	}
	
	/**
	 * Takes top, left, bottom, right but builds the Rect as left, top, right, bottom; the padding
	 * is rebuilt from the new insets.
	 */
	public void lu_setInsets(int top, int left, int bottom, int right) {
		m_RectInsets = null;
		m_RectInsets = AxisLayout.sharedLayout().convertToRect(new Rect(left, top, right, bottom));
		m_rectPadding	= new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right, m_Rect.height() - m_RectInsets.bottom);
		((subView) m_pView).postInvalidate();
	}

	public void lu_setTouchable(boolean bVal) {
		setTouchable(bVal);
	}

	public void lu_setbackgroundColor(long dColor) {
		setBackColor(dColor);
	}

	/**
	 * Sets the state and redraws without firing the click event that a touch would.
	 */
	public void lu_setchecked(boolean bVal) {
		m_bCheck = bVal;
		((subView) m_pView).postInvalidate();
	}

	public void lu_setenable(boolean bVal) {
		setEnable(bVal);
	}

	/**
	 * Stores the trimmed name as the unchecked background and derives the _dn and _ds names as
	 * lu_setIconImage does; only the unchecked image loads now, the others on the draw that needs
	 * them.
	 */
	public void lu_setimage(String strImage) {
		if (strImage == null) {
			return;
		}
		
		m_strBackImage = null;
		
		m_strBackImage = strImage.trim();
		m_strUnCheckImage = m_strBackImage;
		
		if (m_strBackImage.contains(".9.png") == true && m_strBackImage.length() > 6) {
			m_strCheckImage		= m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_dn.9.png";
			m_strDisableImage	= m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_ds.9.png";
		}
		else {
			m_strCheckImage		= m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_dn.png";
			m_strDisableImage	= m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_ds.png";
		}

		getDrawable(ChkType.UNCHK, m_strUnCheckImage);
		((subView) m_pView).postInvalidate();
	}

	/**
	 * Text passes through getTranslate before it is stored.
	 */
	public void lu_settext(String strText) {
		m_strText = null;
		m_strText = getTranslate(m_pContext, strText);
		((subView) m_pView).postInvalidate();
	}

	public void lu_settextColor(long dColor) {
		setTextColor(dColor);
	}

	public void lu_setvisible(boolean bVal) {
		setVisible(bVal);
	}

	/**
	 * Clears the press flags and any pending long-press message so a refresh mid-gesture does not
	 * leave the control pressed, then re-reads the font size from m_Prop. Needs m_paintText, which
	 * setProperties creates.
	 */
	@Override
	public void refresh() {
		m_bPressed = false;
		m_bLongPressed = false;
		
		m_handlerLongTab.removeMessages(0);
		
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		
		m_paintText.setTextSize(m_nFontSize);
		
		super.refresh();
	}
	
	/**
	 * Picks fallbacks for missing images after setProperties has tried to load them. In overlay
	 * mode a missing image turns on a filled rectangle in the darkened button colour; outside
	 * overlay a missing icon switches to the platform drawables.
	 */
	public void setSubProperties (Context context, fmProperties.foLayoutProperties prop, int nDefaultBackColor) {
		m_bDefaultImage = false;
		m_bDefaultIconImage = false;
		
		//overlay이고, image가 없을 경우
		if (m_drawableUnCheck == null && m_bUseIconImage && m_bOverlay) {
			m_bDefaultImage = true;			//체크박스용 이미지
		}
		
		//icon image가 없을 경우
		if (m_drawableIconUnCheck == null) {
			
			//overlay이고,
			if (m_bOverlay) {
				m_bDefaultIconImage = true;		//버튼용 이미지
			}
			else {
				m_bUseResourceImage = true;		//시스템 Resource 이미지를 사용한다.
				
				// Called with resource mode on, so the name is ignored and the platform checkbox
				// or radio drawable loads unless direct draw mode is on.
				getDrawable(ChkType.ICON_UNCHK, m_strIconBackImage);
			}
		}
	}
	
	/**
	 * Keeps the raw value for getTextColor, applies the alpha-resolved colour to the paint, then
	 * redraws.
	 */
	@Override
	public void setTextColor (long lColor) {
		m_textColor = lColor;
		m_nTextColor = (int)AxisColor.getColor(m_textColor, m_Prop.m_alpha);
		
		m_paintText.setColor(m_nTextColor);
		((subView) m_pView).invalidate();
	}
	
	/**
	 * Subtracts 31 and clamps negatives to zero: 200 becomes 169, 20 becomes 0.
	 */
	private int getDiffColor(int nColor) {
		nColor -= DEFAULT_BTN_DIFF_COLOR;
		if (nColor <= 0) {
			nColor = 0;
		}
		
		return nColor;
	}

	/**
	 * View that draws the control and handles touch, working on the outer object's fields.
	 */
	public class subView extends axBaseView {

		public subView(Context context, fmProperties.foLayoutProperties prop, Rect r) {
			super(context, prop, r);

			setProperties(prop);
		}

		/**
		 * Shape drawing path. The disabled palette applies only when the control is visible,
		 * disabled and m_disTextColor is nonzero; otherwise the checked palette (m_sPaintColor,
		 * m_sLineColor, m_hTextColor) or the normal one applies. When invisible the colours stay 0
		 * and no shape is drawn, though the icon and text calls still run.
		 */
		private void	drawCheckDrawType (Canvas canvas) {
			int 	nPaintColor		= 0;
			int 	nLineColor 		= 0;
			int 	nFontStyle		= 0;
			
			if (isEnable() || !isVisible() || m_Prop.m_disTextColor == 0) {
				if (m_bCheck && isVisible()) {
					// With the focus-bold flag, checked text is bold italic whatever the layout
					// font style.
					nFontStyle = (m_bFocusBold) ? Typeface.BOLD_ITALIC : m_Prop.m_fontStyle;
					nPaintColor = (int)AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha);
					nLineColor = (int)AxisColor.getColor(m_Prop.m_sLineColor, m_Prop.m_alpha);
					m_paintText.setColor((int)AxisColor.getColor(m_Prop.m_hTextColor, m_Prop.m_alpha));
				}
				else if (isVisible()) {
					nFontStyle = m_Prop.m_fontStyle;
					nPaintColor = (int)AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha);
					nLineColor = (int)AxisColor.getColor(m_Prop.m_lineColor, m_Prop.m_alpha);
					m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
				}
			}
			else {
				nFontStyle = m_Prop.m_fontStyle;
				nPaintColor = (int)AxisColor.getColor(m_Prop.m_dPaintColor, m_Prop.m_alpha);
				nLineColor = (int)AxisColor.getColor(m_Prop.m_dLineColor, m_Prop.m_alpha);
				m_paintText.setColor((int)AxisColor.getColor(m_Prop.m_disTextColor, m_Prop.m_alpha));
			}
			
			if (isVisible()) {
				m_DrawingInfo.setBackColor(nPaintColor);
				m_DrawingInfo.setLineColor(nLineColor);
				m_DrawingInfo.setRect(getRect(false));
				ObjectDrawing.drawObject(canvas, m_DrawingInfo);
				
			}
			
			// In resource mode the disabled icon is skipped, so a disabled control shows the
			// checked or unchecked platform drawable.
			Drawable drawable = null;
			
			if (m_drawableIconUnCheck != null) {
				if (!isEnable() && !m_bUseResourceImage) {
					getDrawable(ChkType.ICON_DISABLE, m_strIconDisableImage);
					drawable = m_drawableIconDisable;
				}
				else if (m_bCheck) {
					getDrawable(ChkType.ICON_CHK, m_strIconDownImage);
					drawable = m_drawableIconChecked;
				}
				else {
					getDrawable(ChkType.ICON_UNCHK, m_strIconBackImage);
					drawable = m_drawableIconUnCheck;
				}
				
				if (drawable != null) {
					drawable.setAlpha((int)(m_Prop.m_alpha * 2.55F));
				}
			}
			
			if (drawable != null) {
				// With insets, the icon sits at the getDrawableBounds position shifted by the
				// top-left insets; without, it is centred vertically: in a 50 px tall rect a 30 px
				// icon spans 10 to 40.
				if (m_bIconHeightWithMargin) {
					Rect rect = new Rect(0, 0, m_nImageWidth, m_nImageHeight);
					Rect rcDrawable = getDrawableBounds(rect);
					
					if (m_rectIcon == null) {
						drawable.setBounds(rcDrawable.left + m_RectInsets.left, rcDrawable.top + m_RectInsets.top, 
								rcDrawable.width() + m_RectInsets.left, rcDrawable.height() + m_RectInsets.top);
					}
					else {
						drawable.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);
					}
				}
				else {
					Rect rect = new Rect(0, 0, m_nImageWidth, m_nImageHeight);
					Rect rcDrawable = getDrawableBounds(rect);
					
					if (m_rectIcon == null) {
						drawable.setBounds(rcDrawable.left + m_RectInsets.left, (m_Rect.height() - rect.height()) / 2,
								rect.width() + m_RectInsets.left, (m_Rect.height() + rect.height()) / 2);
					}
					else {
						drawable.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);
					}
				}
				
				drawable.draw(canvas);
			}
			
			// Text starts after the icon width unless the icon has explicit bounds.
			float	fImageWidthMargin	= (m_rectIcon == null) ? m_nImageWidth : 0;
			ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, fImageWidthMargin, 0,
					m_Rect.width() - fImageWidthMargin, m_Rect.height(), m_RectInsets, m_nAlignment, nFontStyle, true);
		}
		
		/**
		 * Image drawing path. The background drawable is picked by state in the order disabled,
		 * checked, unchecked, and none is picked when invisible or when the default filled
		 * background is in use. In overlay mode the background fills the rect with the icon on top
		 * in the padding area; otherwise the background fills the view, or a flat fill in the back
		 * colour does, and the icon sits beside the text.
		 */
		private void	drawCheckImageType (Canvas canvas) {
			int 	nFontStyle		= 0;
			
			Drawable	drawableBack		= null;
			Drawable	drawableFore		= null;
			
			if (!isEnable() && isVisible() && !m_bDefaultImage) {
				getDrawable(ChkType.DISABLE, m_strDisableImage);
				drawableBack = m_drawableDisable;
			}
			else if (m_bCheck && isVisible() && !m_bDefaultImage) {
				getDrawable(ChkType.CHK, m_strCheckImage);
				drawableBack = m_drawableChecked;
			}
			else if (isVisible() && !m_bDefaultImage) {
				getDrawable(ChkType.UNCHK, m_strUnCheckImage);
				drawableBack = m_drawableUnCheck;
			}
			
			// Default background fills the whole rect in the button colour, darkened when checked
			// or disabled.
			if (m_bDefaultImage) {
				int nWidth = m_Rect.width(); 
				int nHeight = m_Rect.height();
				
				m_paintBackBtn.setStyle(Paint.Style.FILL);
				
				setDefaultBtnColor(m_paintBackBtn, getBackARGB());
				
				canvas.drawRect(0, 0, nWidth, nHeight, m_paintBackBtn);
			}
			
			if (drawableBack != null) {
				drawableBack.setAlpha((int)(m_Prop.m_alpha * 2.55F));
			}
			
			if (m_drawableIconUnCheck != null) {
				if (!isEnable() && !m_bUseResourceImage) {
					getDrawable(ChkType.ICON_DISABLE, m_strIconDisableImage);
					drawableFore = m_drawableIconDisable;
				}
				else if (m_bCheck) {
					getDrawable(ChkType.ICON_CHK, m_strIconDownImage);
					drawableFore = m_drawableIconChecked;
				}
				else {
					getDrawable(ChkType.ICON_UNCHK, m_strIconBackImage);
					drawableFore = m_drawableIconUnCheck;
				}
				
				if (drawableFore != null) {
					drawableFore.setAlpha((int)(m_Prop.m_alpha * 2.55F));
				}
			}
			
			// The default icon fill also covers the whole rect, drawn after the background fill.
			if (m_bDefaultIconImage) {
				int nWidth = m_Rect.width(); 
				int nHeight = m_Rect.height();
				
				m_paintIconBtn.setStyle(Paint.Style.FILL);
				
				setDefaultBtnColor(m_paintIconBtn, getBackARGB());
				
				canvas.drawRect(0, 0, nWidth, nHeight, m_paintIconBtn);
			}
			
			// Overlay without a background image draws the icon alone, in bounds taken from
			// m_Rect.
			if (m_bOverlay) {
				if (drawableBack != null) {
					drawableBack.setBounds(0, 0, m_Rect.width(), m_Rect.height());
					
					drawableBack.draw(canvas);
					
					if (drawableFore != null) {
						// The overlay icon is sized from the padding rect and shifted by the
						// top-left insets.
						Rect rcDrawable = getDrawableBounds(m_rectPadding);
						
						drawableFore.setBounds(rcDrawable.left + m_RectInsets.left,	rcDrawable.top + m_RectInsets.top,
			            		rcDrawable.right + m_RectInsets.left, rcDrawable.bottom + m_RectInsets.top);
	
						drawableFore.draw(canvas);
					}
				}
				else if (drawableFore != null) {
					Rect rcDrawable = getDrawableBounds(m_Rect);
					
					drawableFore.setBounds(rcDrawable.left, rcDrawable.top, rcDrawable.right, rcDrawable.bottom);
					drawableFore.draw(canvas);
				}
			}
			else {
				if (drawableBack != null) {
					drawableBack.setBounds(0, 0, getWidth(), getHeight());
					
					drawableBack.draw(canvas);
				}
				else {
					m_paintBack.setColor(getBackARGB());
					canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);
				}
				
				if (drawableFore != null) {
					if (m_bIconHeightWithMargin) {
						Rect rect = new Rect(0, 0, m_nImageWidth, m_nImageHeight);
						Rect rcDrawable = getDrawableBounds(rect);
						
						if (m_rectIcon == null) {
							drawableFore.setBounds(rcDrawable.left + m_RectInsets.left, rcDrawable.top + m_RectInsets.top, 
									rcDrawable.width() + m_RectInsets.left, rcDrawable.height() + m_RectInsets.top);
						}
						else {
							drawableFore.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);
						}
					}
					else {
						Rect rect = new Rect(0, 0, m_nImageWidth, m_nImageHeight);
						Rect rcDrawable = getDrawableBounds(rect);
						
						if (m_rectIcon == null) {
							drawableFore.setBounds(rcDrawable.left + m_RectInsets.left, (m_Rect.height() - rect.height()) / 2,
									rect.width() + m_RectInsets.left, (m_Rect.height() + rect.height()) / 2);
						}
						else {
							drawableFore.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);
						}
					}
					
					drawableFore.draw(canvas);
				}
			}
			
			// Overlay text spans the full width; otherwise it starts after the icon and content
			// margin, so a 30 px icon and an 8 px margin leave the width minus 38.
			float	fImageWidthMargin	= (m_rectIcon == null) ? (m_nImageWidth + m_fContentMargin) : 0;
			fImageWidthMargin = (m_bOverlay) ? 0 : fImageWidthMargin;
			
			// The checked text colour needs a positive m_hTextColor, the disabled one needs
			// visibility and a nonzero m_disTextColor; otherwise the normal colour is used.
			if (m_bCheck && m_Prop.m_hTextColor > 0) {
				nFontStyle = (m_bFocusBold) ? Typeface.BOLD_ITALIC : m_Prop.m_fontStyle;
				m_paintText.setColor((int) AxisColor.getColor(m_Prop.m_hTextColor, m_Prop.m_alpha));
			}
			else if (!isEnable() && isVisible() && m_Prop.m_disTextColor != 0) {
				nFontStyle = m_Prop.m_fontStyle;
				m_paintText.setColor((int) AxisColor.getColor(m_Prop.m_disTextColor, m_Prop.m_alpha));
			}
			else {
				nFontStyle = m_Prop.m_fontStyle;
				m_paintText.setColor((int) AxisColor.getColor(m_textColor, m_Prop.m_alpha));
			}
			
			ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, fImageWidthMargin, 0,
					m_Rect.width() - fImageWidthMargin, m_Rect.height(), m_RectInsets, m_nAlignment, nFontStyle, true);
			
		}
		
		/**
		 * Chooses the path from m_bDrawing, which setProperties sets from the direct draw flag.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {
			if (m_bDrawing) {
				drawCheckDrawType(canvas);
			}
			else {
				drawCheckImageType(canvas);
			}
		}

		/**
		 * Handles taps only when enabled and touchable, otherwise the base view gets the event.
		 * While m_bClickEventDisable is set every event is consumed and ignored.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (isEnable() && isTouchable()) {
                if (m_bClickEventDisable) {
                    return true;
                }
                
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// DOWN queues a long-press message after 500 ms; returning true keeps the
					// following MOVE and UP events coming to this view.
					if (!m_bPressed) {
						m_bPressed = true;
						m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
					}
					return true;
				case MotionEvent.ACTION_MOVE:
					// Moving outside the view cancels the press and the pending long-press
					// message.
					if (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
						m_bPressed = false;
						m_bLongPressed = false;
						m_handlerLongTab.removeMessages(0);
						invalidate();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					m_bPressed = false;
					m_bLongPressed = false;
					m_handlerLongTab.removeMessages(0);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					// A release outside the bounds ends the press without toggling.
					m_bPressed = false;
					m_handlerLongTab.removeMessages(0);
					if (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
						invalidate();
						break;
					}
					// When a long press was flagged the release only clears it, so a long press
					// does not toggle.
					if (m_bLongPressed) {
						m_bLongPressed = false;						
					}
					else {
						//script call check
						if (!m_pSelf.getWait()) {
							changeCheckState();
							
							// 101: click event
							ObjectUtils.eventCall(m_pSelf, 101);
						}
						
                        // Sets the flag checked at the top of this method and queues a message on
                        // m_handlerClickDelay after 300 ms; the flag is set even when the wait
                        // check skipped the toggle.
                        m_bClickEventDisable = true;
                        m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
					}
					invalidate();
					break;

				}
				return false;
			}
			else {
				return super.onTouchEvent(event);
			}
		}

		/**
		 * In default-image mode the unchecked drawable is reloaded after the colour change, then a
		 * redraw is posted.
		 */
		@Override
		public void setBackColor(long dColor) {
			super.setBackColor(dColor);
			
			if (m_bDefaultImage) {
				getDrawable(ChkType.UNCHK, m_strUnCheckImage);
			}
			
			postInvalidate();
		}

		/**
		 * Reads the layout record into the outer fields and must run before drawing, refresh or
		 * setTextColor, since it creates the paints. Order at the end matters: drawables load
		 * first, then setSubProperties picks fallbacks, then the icon size is computed from
		 * whichever icon drawable resulted.
		 */
		@Override
		public void setProperties(fmProperties.foLayoutProperties prop) {
			super.setProperties(prop);
			
			// When the layout supplies insets, the padding is rebuilt from them and the icon is
			// laid out to fill the inset height.
			if (getRectInset() != null) {
				m_RectInsets = null;
				if (isMargin()) {
					m_RectInsets = getRectInset();
				}
				else {
					if (AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axButton) != null) {
						m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axCheck);
					}
					else {
						m_RectInsets = new Rect();
					}
				}
				m_rectPadding	= new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right, m_Rect.height() - m_RectInsets.bottom);
				m_bIconHeightWithMargin = true;
			}
			
			// property flags: checked, overlay, focus bold
			m_bCheck		= (prop.m_properties & 0x4L) > 0;
			m_bOverlay      = (prop.m_properties & 0x800L) > 0;
			m_bFocusBold    = (prop.m_properties & 0x800000L) > 0;
			m_bUseIconImage = (prop.m_optionImage != null && prop.m_optionImage.trim().length() > 0);
			
			// Back image names of four characters or fewer are skipped, leaving the earlier names
			// in place.
			if (prop.m_backImage != null && prop.m_backImage.length() > 4) {
				m_strUnCheckImage	= prop.m_backImage.trim();
				
				if (m_strUnCheckImage.contains(".9.png") == true && m_strUnCheckImage.length() > 6) {
					m_strCheckImage		= m_strUnCheckImage.substring(0, m_strUnCheckImage.length() - 6) + "_dn.9.png";
					m_strDisableImage	= m_strUnCheckImage.substring(0, m_strUnCheckImage.length() - 6) + "_ds.9.png";
				}
				else {
					m_strCheckImage		= m_strUnCheckImage.substring(0, m_strUnCheckImage.length() - 4) + "_dn.png";
					m_strDisableImage	= m_strUnCheckImage.substring(0, m_strUnCheckImage.length() - 4) + "_ds.png";
				}
			}
			
			if (prop.m_iconRect == null) {
				m_rectIcon = null;
			}
			else {
				// Icon rect text is x,y,width,height; any other field count, or a zero width or
				// height after conversion, leaves no icon rect, and a non-numeric field makes
				// parseInt throw NumberFormatException.
				String[]	strings = prop.m_iconRect.split(",");
				if (strings.length == 4) {
					m_rectIcon = AxisLayout.sharedLayout().convertToRect(new Rect(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]),
							(Integer.parseInt(strings[0]) + Integer.parseInt(strings[2])),
							(Integer.parseInt(strings[1]) + Integer.parseInt(strings[3]))));
					
					if (m_rectIcon.width() == 0 || m_rectIcon.height() == 0) {
						m_rectIcon = null;
					}
				}
				else {
					m_rectIcon = null;
				}
			}
			
			// The icon image is the option image when one is given, otherwise the back image
			// itself.
			m_strIconBackImage  = (m_bUseIconImage) ? prop.m_optionImage : prop.m_backImage;
			if (m_strIconBackImage != null) {
				m_strIconBackImage = m_strIconBackImage.trim();
			}
			
			if (m_strIconBackImage != null && m_strIconBackImage.trim().length() > 4) {
				if (m_strIconBackImage.contains(".9.png") && m_strIconBackImage.length() > 6) {
					m_strIconDownImage		= m_strIconBackImage.substring(0, m_strIconBackImage.length() - 6) + "_dn.9.png";
					m_strIconDisableImage	= m_strIconBackImage.substring(0, m_strIconBackImage.length() - 6) + "_ds.9.png";
				}
				else {
					m_strIconDownImage		= m_strIconBackImage.substring(0, m_strIconBackImage.length() - 4) + "_dn.png";
					m_strIconDisableImage	= m_strIconBackImage.substring(0, m_strIconBackImage.length() - 4) + "_ds.png";
				}
			}
			
			// Existing text is kept when the record has none.
			if (prop.m_data != null) {
				m_strText = null;
				m_strText = getTranslate(m_pContext, prop.m_data);
			}
			
			m_nAlignment	= m_Prop.m_dataAlignment;
			
			m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);
			
			m_textColor = prop.m_textColor;
			m_nTextColor = (int) AxisColor.getColor(prop.m_textColor, prop.m_alpha);
			
			if (m_paintBack == null) {
				m_paintBack = new Paint();
			}
			if (m_paintBackBtn == null) {
				m_paintBackBtn = new Paint();
			}
			if (m_paintIconBtn == null) {
				m_paintIconBtn = new Paint();
			}
			m_paintBack.setColor(getBackARGB());

			Typeface font = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle,0);

			if (m_paintText == null) {
				m_paintText = new Paint();
			}
			m_paintText.setTextSize(m_nFontSize);
			m_paintText.setColor(m_nTextColor);
			m_paintText.setTypeface(font);
			m_paintText.setAntiAlias(true);
			
			// Keeps lu_getimage in step with the back image from the properties.
			m_strBackImage = m_strUnCheckImage;
			
			// direct draw flag
			if ((prop.m_properties & 0x200000L) != 0) {
				// In direct draw mode no background image loads; the shape comes from
				// m_DrawingInfo, with a border thickness only for border style 5.
				m_DrawingInfo = new ObjectDrawingInfo();
				m_DrawingInfo.setRect(getRect(false));
				m_DrawingInfo.setRadius(prop.m_radius);
				if (prop.m_border == 5) {
					m_DrawingInfo.setLineThick(prop.m_lineThick);
				}
				else {
					m_DrawingInfo.setLineThick(0);
				}
				
				m_bDrawing = true;
			}
			else if (m_strUnCheckImage != null) {
				getDrawable(ChkType.UNCHK, m_strUnCheckImage);
			}
			
			if (m_strIconBackImage != null) {
				getDrawable(ChkType.ICON_UNCHK, m_strIconBackImage);
			}
			
			setSubProperties(this.getContext(), prop, getBackARGB());
			
			// Icon height is the inset height when insets are given, else 1.5 times the font size;
			// width follows the icon's aspect ratio, so height 30 and a 32x32 drawable give 30.
			// Overlay mode leaves both unchanged.
			if (!m_bOverlay) {
				if (m_bIconHeightWithMargin) {
					m_nImageHeight = m_Rect.height() - (m_RectInsets.top + m_RectInsets.bottom);
				}
				else {
					m_nImageHeight = (int)(m_nFontSize * IMAGERATIO);
				}
				m_nImageWidth = (m_drawableIconUnCheck != null) ? m_nImageHeight * m_drawableIconUnCheck.getMinimumWidth() / m_drawableIconUnCheck.getMinimumHeight() : 0;
			}
			
			// Colour 0 makes the view's own background transparent, so only onDraw paints it.
			setBackgroundColor(0);
			
			setRect(m_Rect);
		}

	}

}
