/*
 * Displays a data string as formatted, colour-coded text in a custom view, with optional sign,
 * icon and blink effects. setData, pushData and refresh turn the raw data into display text
 * through ObjectUtils.setOutput and getTranslate, pick the text colour with getOutputColor, and
 * measure text and sign widths. subView.onDraw paints in layers from those stored fields:
 * background, blink overlay, sign and text, then the icon. Touch handling tracks a pressed state
 * and fires event 101 on a release inside the bounds. lu_blink toggles the background on a Timer,
 * while pushData flashes the view once through a Handler.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the state that both the public lu_ methods and the inner subView read; most fields are
 * written here and consumed only at the next onDraw.
 */
public class axOutput extends axBaseObject {
	/**
	 * Delay after which m_handlerBlink ends the flash started by pushData; lu_blink uses its own
	 * literal 250 ms period.
	 */
	private static final long BLINK_PERIOD = 250L;
	/**
	 * Converted by convertToWidth into m_nPadding, which only the centred sign layout in onDraw
	 * uses.
	 */
	private static final int PADDING = 5;
	
	private ObjectDrawingInfo m_DrawingInfo;
	private float m_fontSize;
	private String m_strText = "";
	private int m_textColor;
	
	private AxisImageManager m_Imanager = null;
	private String m_strBackImage = null;
	private boolean m_bDrawing = false;
	private Drawable m_drawableImage = null;
	private Drawable m_drawableIconNormal = null;
	private Drawable m_drawableIconHighlight = null;
	private Drawable m_drawableIconDisable = null;
	/**
	 * Colour used for text while disabled, taken from props.m_disTextColor.
	 */
	private long m_disableTextColor = 0L;
	/**
	 * Colour used for text while pressed; falls back to m_textColor when the property is not
	 * positive.
	 */
	private long m_selectedTextColor = 0L;

	private Paint m_paintText = null;
	private Paint m_paintBack = null;
	/**
	 * Base colour passed to every getOutputColor call; it is set from the props text colour and
	 * overwritten by setTextColor.
	 */
	private int m_eqColor = 0;
	private String m_strData = null;
	
	/**
	 * Only the three ICON_ values are handled by getDrawable; the others are never tested in this
	 * file.
	 */
	public enum OutputType {
		DEFAULT,
		HIGHLIGHT,
		DISABLE,
		ICON_DEFAULT,
		ICON_HIGHT,
		ICON_DISABLE,
	};
	
	/**
	 * Text, sign and padding widths are kept in pixels and are used only by the centred sign
	 * layout.
	 */
	private float m_nTextWidth = 0.0f;
	private float m_nSignWidth = 0.0f;
	private float m_nPadding = 0.0f;
	
	/**
	 * Non-null exactly while an lu_blink cycle is running, so it also serves as the "already
	 * blinking" guard.
	 */
	private Timer m_timerBlink = null;
	private long m_nBlinkColor = 0;
	/**
	 * Background colour restored when either blink mechanism ends.
	 */
	private long m_nSaveBackColor = 0;
	private boolean m_bResize = false;
	
	/**
	 * Explicit icon bounds parsed from props.m_iconRect; null means the icon is placed from the
	 * padding rect instead.
	 */
	private Rect m_rectIcon = null;
	private Rect m_rectPadding = null;
	private String m_strIconBackImage = null;
	private String m_strIconDownImage = null;
	private String m_strIconDisableImage = null;
	
	/**
	 * Style 0 fills the whole view with the blink colour, and style 1 draws an outline in the text
	 * colour.
	 */
	private int m_nBlinkStyle = 0;
	/**
	 * Set by pushData and cleared by m_handlerBlink; onDraw draws the overlay only while it is
	 * true.
	 */
	private boolean m_bBlink = false;
	private Context m_pContext = null;
	
	public axOutput(Context cont, fmProperties.foLayoutProperties props, Rect rect) {
		super(cont, props, rect);
		m_pContext = cont;
		// Insets must exist before subView is built, because its constructor calls setProperties,
		// which keeps this value when the object has no insets of its own.
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axOutput);			
		// While this constructor runs, m_pView is still null, so setProperties cannot go through
		// setData or setTextColor, which both return early on a null view.
		m_pView = new subView(cont, props, rect);
	}
	
	/**
	 * The inner view reads and writes the outer object's fields directly, so changes made through
	 * the lu_ methods appear at the next invalidate.
	 */
	public class subView extends axBaseView {
		public subView(Context context, fmProperties.foLayoutProperties props, Rect rect) {
			super(context, props, rect);
			setProperties(props);
		}

		/**
		 * Chooses the disabled icon, then the pressed icon, then the normal icon. Bounds come from
		 * m_rectIcon when set, otherwise from getDrawableBounds shifted by the left and top
		 * insets. Alpha is scaled from 0–100 to 0–255; for example, alpha 50 gives (int)127.5 =
		 * 127.
		 */
		private void DrawIconImage(Canvas canvas) {
			if ((!isEnable()) && isVisible()) {
				// The disabled and pressed icons are reloaded on every draw, while the normal icon
				// is loaded once and cached.
				getDrawable(OutputType.ICON_DISABLE, m_strIconDisableImage);
				if (m_drawableIconDisable != null) {
					Rect rect = getDrawableBounds(m_rectPadding);
					if (m_rectIcon == null) {
						m_drawableIconDisable.setBounds(rect.left + m_RectInsets.left,
								rect.top + m_RectInsets.top,
								rect.right + m_RectInsets.left,
								rect.bottom + m_RectInsets.top);
					} else {
						m_drawableIconDisable.setBounds(m_rectIcon.left,
								m_rectIcon.top,
								m_rectIcon.right,
								m_rectIcon.bottom);					
					}
					m_drawableIconDisable.setAlpha((int)(2.55f * m_Prop.m_alpha));
					m_drawableIconDisable.draw(canvas);
				}
			} else if (m_bPressed && isVisible()) {
				getDrawable(OutputType.ICON_HIGHT, m_strIconDownImage);
				if (m_drawableIconHighlight != null) {
					Rect rect = getDrawableBounds(m_rectPadding);
					if (m_rectIcon == null) {
						m_drawableIconHighlight.setBounds(rect.left + m_RectInsets.left,
								rect.top + m_RectInsets.top,
								rect.right + m_RectInsets.left,
								rect.bottom + m_RectInsets.top);
					} else {
						m_drawableIconHighlight.setBounds(m_rectIcon.left,
								m_rectIcon.top,
								m_rectIcon.right,
								m_rectIcon.bottom);					
					}
					m_drawableIconHighlight.setAlpha((int)(2.55f * m_Prop.m_alpha));
					m_drawableIconHighlight.draw(canvas);
				}
			} else if (isVisible()) {
				
				if (m_drawableIconNormal == null) {
					getDrawable(OutputType.ICON_DEFAULT, m_strIconBackImage);
				}
				if (m_drawableIconNormal != null) {
					Rect rect = getDrawableBounds(m_rectPadding);
					if (m_rectIcon == null) {
						m_drawableIconNormal.setBounds(rect.left + m_RectInsets.left,
								rect.top + m_RectInsets.top,
								rect.right + m_RectInsets.left,
								rect.bottom + m_RectInsets.top);
					} else {
						m_drawableIconNormal.setBounds(m_rectIcon.left,
								m_rectIcon.top,
								m_rectIcon.right,
								m_rectIcon.bottom);					
					}
					m_drawableIconNormal.setAlpha((int)(2.55f * m_Prop.m_alpha));
					m_drawableIconNormal.draw(canvas);
				}		
			}
					
		}
		
		/**
		 * For the pressed and disabled states, a missing image falls back to the cached normal
		 * drawable. If the normal icon has not been loaded yet, both stay null and nothing is
		 * drawn.
		 */
		private void getDrawable(OutputType type, String fileName) {
			if (type == OutputType.ICON_DEFAULT) {
				if (m_drawableIconNormal == null) {
					m_drawableIconNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, fileName);
				}
			} else if (type == OutputType.ICON_HIGHT) {
				m_drawableIconHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, fileName);
				
				if (m_drawableIconHighlight == null) {
					m_drawableIconHighlight = m_drawableIconNormal;
				}
			} else if (type == OutputType.ICON_DISABLE) {
				m_drawableIconDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, fileName);
				
				if (m_drawableIconDisable == null) {
					m_drawableIconDisable = m_drawableIconNormal;
				}
			}
		}	
		
		/**
		 * The layers are drawn in a fixed order, so later ones cover earlier ones: background,
		 * blink overlay, sign and text, then the icon.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {	
			if (isVisible() == false) {
				return;
			}
			
			// A background image takes priority over the shaped drawing and the flat colour, and
			// it is fetched again on each draw.
			if (m_strBackImage != null) {
				m_drawableImage = null;
				m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strBackImage);
				if (m_drawableImage != null) {
					m_drawableImage.setBounds(0, 0, m_Rect.width(), m_Rect.height());
					m_drawableImage.setAlpha((int)(2.55f * m_Prop.m_alpha));
					m_drawableImage.draw(canvas);
				}
			} else if(m_bDrawing) {
				int nBackColor;
				int nLineColor;
				
				if(!isEnable()) {
					nBackColor = (int)AxisColor.getColor(m_Prop.m_dPaintColor, m_Prop.m_alpha);
					nLineColor = (int)AxisColor.getColor(m_Prop.m_dLineColor, m_Prop.m_alpha);
					m_paintText.setColor((int)AxisColor.getColor(m_disableTextColor, m_Prop.m_alpha));
				} else {
					if (m_bPressed) {
						nBackColor = (int)AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha);
						nLineColor = (int)AxisColor.getColor(m_Prop.m_sLineColor, m_Prop.m_alpha);
						m_paintText.setColor((int)AxisColor.getColor(m_selectedTextColor, m_Prop.m_alpha));
					}
					else {
						nBackColor = (int)AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha);
						nLineColor = (int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha);
						m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
					}
				}
								
				m_DrawingInfo.setBackColor(nBackColor);
				m_DrawingInfo.setLineColor(nLineColor);
				m_DrawingInfo.setRect(getRect(false));
				ObjectDrawing.drawObject(canvas, m_DrawingInfo);
			} else {
				m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));				
				m_paintBack.setColor(getBackARGB());
				canvas.drawRect(0, 0, m_Rect.width(), m_Rect.height(), m_paintBack);
			}
			
			if (m_bBlink) {
				switch (m_nBlinkStyle) {
				case 0:
					m_paintBack.setColor((int)AxisColor.getColor(m_nBlinkColor));
					
					m_paintBack.setStrokeWidth(0);
					m_paintBack.setStyle(Paint.Style.FILL);
					canvas.drawRect(new Rect(0, 0, m_Rect.width(), m_Rect.height()), m_paintBack);
					break;
					
				case 1:
					// The stroke is centred on the rectangle edge, so insetting by half its width
					// keeps it inside the view; a 4 px stroke, for example, gives an offset of 2.
					float fStroke = AxisLayout.sharedLayout().convertToWidth(2f);
					m_paintBack.setStyle(Paint.Style.STROKE);
					m_paintBack.setStrokeWidth(fStroke);
					m_paintBack.setColor((int)AxisColor.getColor(m_textColor,
							m_Prop.m_alpha));
					
					float offset = fStroke / 2f;
					canvas.drawRect(offset, offset, m_Rect.width() - offset,
							m_Rect.height() - offset, m_paintBack);
					
					// m_paintBack is shared with the background fill of the next frame, so the
					// stroke settings are reset here.
					m_paintBack.setStrokeWidth(0);
					m_paintBack.setStyle(Paint.Style.FILL);
					
					break;
				}
			}
			
			Rect rectText = new Rect(0, 0, m_Rect.width(), m_Rect.height());
			// color table bits of the sub attribute decide how the sign is drawn
			switch ((int) (m_Prop.m_subAttribute & 0x0FF0)) {
			// The mask keeps bits 4–11, and lu_setCORGB writes table number n as n << 4. So 0x40
			// is table 4, 0x50 is table 5 and 0x70 is table 7; every other value draws text only.
			case 0x0040:
			case 0x0050:
				switch (m_Prop.m_dataAlignment) {
				// Left-aligned data: the sign is drawn with false, and the text fills the span to
				// the right of the sign width, passing alignment 2.
				case 1:
					ObjectUtils.drawSignWithInset(getContext(), canvas,	m_strData, m_strText, false, m_paintText, rectText, m_RectInsets, m_fontSize, m_Prop);
					ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, m_nSignWidth, 0, getWidth() - m_nSignWidth, getHeight(), m_RectInsets, 2, m_Prop.m_fontStyle, m_bResize);
					break;
					
				// Right-aligned data: the text area starts after the sign width plus both
				// horizontal insets.
				case 2:
					ObjectUtils.drawSignWithInset(getContext(), canvas,	m_strData, m_strText, true, m_paintText, rectText, m_RectInsets, m_fontSize, m_Prop);
					ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, m_nSignWidth + m_RectInsets.left + m_RectInsets.right, 0, 
							getWidth() - m_nSignWidth - m_RectInsets.left - m_RectInsets.right, getHeight(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, m_bResize);
					break;

				// Centred data uses drawText without insets, with a width of (getWidth + sign +
				// text + padding) / 2. For example, 200, 20, 60 and 5 give 142.5.
				case 0:
					ObjectUtils.drawSignWithInset(getContext(), canvas,	m_strData, m_strText, true, m_paintText, rectText, m_RectInsets, m_fontSize, m_Prop);
					ObjectUtils.drawText(canvas, m_paintText, m_strText, 0, 0, (getWidth() + m_nSignWidth + m_nTextWidth + m_nPadding) / 2, getHeight(), 0, 2, m_Prop.m_fontStyle, m_bResize);
					break;
				}
				break;
				
			// Table 7 draws the sign for every alignment and then the plain inset text.
			case 0x70:
				ObjectUtils.drawSignWithInset(getContext(), canvas,	m_strData, m_strText, true, m_paintText, rectText, m_RectInsets, m_fontSize, m_Prop);
				// falls through to draw the text
			default:
				ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, 0, 0, getWidth(), getHeight(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, m_bResize);
				break;
			}
			
			// The icon is drawn last, so it lies over the text.
			DrawIconImage(canvas);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The view always reports its layout rect size and ignores the measure specs.
			setMeasuredDimension(m_Rect.width(), m_Rect.height());
		}

		/**
		 * A disabled or untouchable view defers to the superclass. While m_bClickEventDisable is
		 * set, every event is swallowed. Only ACTION_DOWN and the swallow case return true, which
		 * keeps later events of the gesture coming.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (!(isEnable() && isTouchable())) {
				return super.onTouchEvent(event);
			}
			
			if (m_bClickEventDisable) {
				return true;
			}
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:							
				// A second down while already pressed is ignored; otherwise a message is queued on
				// m_handlerLongTab 500 ms later.
				if (!m_bPressed) {
					m_bPressed = true;			
					m_handlerLongTab.sendEmptyMessageDelayed(0, 500L);
					((subView)m_pView).postInvalidate();
				}
				return true;
				
			case MotionEvent.ACTION_MOVE:
				// Moving out of bounds drops the pressed and long-pressed flags and the queued
				// message, without a redraw.
				if (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
					m_bPressed = false;		
					m_bLongPressed = false;
					m_handlerLongTab.removeMessages(0);
				}
				break;
				
			case MotionEvent.ACTION_UP:
				m_bPressed = false;	
				m_handlerLongTab.removeMessages(0);
				// Releasing outside the bounds fires no event; the pressed flag has already been
				// cleared above.
				if (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
					break;
				}
				
				// A release after a long press only clears the flag. Otherwise event 101 fires,
				// and touches are swallowed until the m_handlerClickDelay message queued for 300
				// ms is handled.
				if(m_bLongPressed) {
					m_bLongPressed = false;
				} else {
					ObjectUtils.eventCall(m_pSelf, 101);
					m_bClickEventDisable = true;
					m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
				}
				((subView)m_pView).postInvalidate();
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				m_bPressed = false;			
				m_bLongPressed = false;
				m_handlerLongTab.removeMessages(0);
				break;
			}
			return false;
		}

		@Override
		public void setProperties(fmProperties.foLayoutProperties props) {
			super.setProperties(props);
			
			// With object insets present, the margin flag picks them; otherwise the layout's
			// output insets or an empty Rect apply. With no object insets, the constructor's value
			// is kept.
			if (getRectInset() != null) {
				if (isMargin()) {
					m_RectInsets = getRectInset();
				} else if (AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axButton) != null) {
					m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axOutput);	
				} else {
					m_RectInsets = new Rect();
				}
			}
			
			// Inner area inside the insets. For example, a 100×40 rect with insets of 4 on every
			// side gives (4, 4, 96, 36).
			m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, 
					m_Rect.width() - m_RectInsets.right, 
					m_Rect.height() - m_RectInsets.bottom);
			
			// Paints and the image manager are created once and reused across repeated
			// setProperties calls.
			if (m_paintText == null) {
				m_paintText = new Paint();
			}
			if (m_paintBack == null) {
				m_paintBack = new Paint();
			}
			if (m_Imanager == null) {
				m_Imanager = new AxisImageManager();
			}
			
			m_nPadding = (int)AxisLayout.sharedLayout().convertToWidth(PADDING);
			
			m_strData = null;
			m_strData = props.m_data;		
			
			m_strBackImage = null;
			m_strBackImage = props.m_backImage;	
			
			// A blank image name is treated as none, so onDraw falls through to the other
			// background branches.
			if (m_strBackImage != null) {
				m_strBackImage = m_strBackImage.trim();
				if(m_strBackImage.length() < 1)
					m_strBackImage = null;
			}
			
			if (props.m_iconRect == null) {
				m_rectIcon = null;
			} else {
				// The value is read as "x,y,w,h": "10,5,20,20" becomes (10, 5, 30, 25) before
				// convertToRect scales it. Any other part count, or a zero size after scaling,
				// clears the rect.
				String[] arrayTemp = props.m_iconRect.split(",");
				if (arrayTemp.length == 4) {
					m_rectIcon = new Rect(Integer.parseInt(arrayTemp[0]),
							Integer.parseInt(arrayTemp[1]),
							Integer.parseInt(arrayTemp[0]) + Integer.parseInt(arrayTemp[2]),
							Integer.parseInt(arrayTemp[1]) + Integer.parseInt(arrayTemp[3]));
					m_rectIcon = AxisLayout.sharedLayout().convertToRect(m_rectIcon);
									
					if (m_rectIcon.width() == 0 || m_rectIcon.height() == 0) {
						m_rectIcon = null;
					}
				} else {
					m_rectIcon = null;
				}
			}
			m_strIconBackImage = props.m_iconImage;
			if (m_strIconBackImage != null) {
				m_strIconBackImage = m_strIconBackImage.trim();
			}
			// Pressed and disabled names are derived from the normal icon name: "icon.png" gives
			// "icon_dn.png" and "icon_ds.png", while "btn.9.png" gives "btn_dn.9.png". Names of
			// four or fewer characters get no derived names.
			if (m_strIconBackImage != null) {
				if (m_strIconBackImage.trim().length() > 4) {
					if (m_strIconBackImage.contains(".9.png")
							&& m_strIconBackImage.length() > 6) {
						m_strIconDownImage = m_strIconBackImage.substring(0,
								m_strIconBackImage.length() - 6)
								+ "_dn.9.png";
						m_strIconDisableImage = m_strIconBackImage.substring(
								0, m_strIconBackImage.length() - 6)
								+ "_ds.9.png";
					} else {
						m_strIconDownImage = m_strIconBackImage.substring(0,
								m_strIconBackImage.length() - 4) + "_dn.png";
						m_strIconDisableImage = m_strIconBackImage.substring(0,
								m_strIconBackImage.length() - 4) + "_ds.png";
					}
				}
			}
			
			m_eqColor = (int)props.m_textColor;
			m_textColor = m_eqColor;	
			m_selectedTextColor = props.m_sTextColor > 0 ? props.m_sTextColor : m_textColor;
			m_disableTextColor = props.m_disTextColor;
			
			m_nBlinkColor = props.m_bPaintColor;
			m_nBlinkStyle = props.m_blinkStyle;
			// The current background is captured so that both blink mechanisms can restore it.
			m_nSaveBackColor = getBackColor();
			
			// A non-positive size leaves m_fontSize unchanged (0 on the first call).
			if (props.m_fontSize > 0) {
				m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(props.m_fontSize);
			}
			
			// auto scaling flag
			m_bResize = (props.m_properties & 0x800L) > 0;
			
			Typeface tf = AxisFont.getInstance().getFont(props.m_fontName, props.m_fontStyle, 0);
			// Alignment 2 is right, 1 is left, and any other value centres the text.
			if (m_Prop.m_dataAlignment == 2) {
				m_paintText.setTextAlign(Paint.Align.RIGHT);
			} else if (m_Prop.m_dataAlignment == 1) {
				m_paintText.setTextAlign(Paint.Align.LEFT);
			} else {
				m_paintText.setTextAlign(Paint.Align.CENTER);
			}
			m_paintText.setTypeface(tf);
			m_paintText.setTextSize(m_fontSize);
			m_paintText.setAntiAlias(true);
			
			// draw rect flag
			if((props.m_properties & 0x200000L) != 0) {
				// m_DrawingInfo exists only when this flag is set, and onDraw reads it only under
				// m_bDrawing. The line thickness applies only when the border value is 5.
				m_DrawingInfo = new ObjectDrawingInfo();
				m_DrawingInfo.setRect(getRect(false));
				m_DrawingInfo.setRadius(props.m_radius);
				if(props.m_border == 5) {
					m_DrawingInfo.setLineThick(props.m_lineThick);
				} else {
					m_DrawingInfo.setLineThick(0);
				}				
				m_bDrawing = true;
			}
			
			
			// When the props carry data, the display text, widths and colour are computed here,
			// because setData would return early during construction.
			if (m_strData != null) {
				m_strText = null;
				m_strText = ObjectUtils.setOutput(m_strData, m_Prop);		
				m_strText = getTranslate(m_pContext, m_strText);					
				
				setTextWidth(m_strText, m_strData);
				// The limit colors are tried first. NoSuchFieldError falls back to the up and down
				// colors when the properties class lacks the limit fields at runtime.
				// Stored directly, as setData does: the view is not yet assigned while the constructor runs.
				try {
					m_textColor = (int)ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor,
							m_Prop.m_downColor, m_Prop.m_upLimitColor, m_Prop.m_downLimitColor);
				} catch (NoSuchFieldError e) {
					m_textColor = (int)ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor,
							m_Prop.m_downColor, m_Prop.m_upColor, m_Prop.m_downColor);
				}				
			}
			
			setRect(m_Rect);	
		}	
	} 

	/**
	 * Widths are measured with the current m_paintText, so the font size must be set first. A null
	 * text or data leaves both widths unchanged.
	 */
	private void setTextWidth(String strText, String strData) {
		if (strText == null || strData == null) {
			return;
		}
		m_nTextWidth = ObjectUtils.getTextWidth(strText, m_paintText);
		m_nSignWidth = ObjectUtils.getSignWidth(m_pContext, strData, m_fontSize, m_Prop.m_sdHome);
	}	
	
	
	
	/**
	 * Empties the data and text, then resets the colour through setTextColor. That also replaces
	 * m_eqColor with whatever getOutputColor returns for empty data.
	 */
	@Override
	public void clear() {	
		if (m_pView == null) {
			return;
		}
				
		m_strData = null;	
		m_strData = "";
		m_strText = null;	
		m_strText = "";
		try {
			setTextColor(ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor,
					m_Prop.m_downColor, m_Prop.m_upLimitColor, m_Prop.m_downLimitColor));
		} catch (NoSuchFieldError e) {
			setTextColor(ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor,
					m_Prop.m_downColor, m_Prop.m_upColor, m_Prop.m_downColor));
		}	
		
		((subView)m_pView).postInvalidate();
	}

	@Override
	public void free() {
		// The blink timer is cancelled before the rest is released, so its thread stops calling
		// setBackColor.
		if (m_timerBlink != null) {
			m_timerBlink.cancel();
			m_timerBlink = null;
		}
		super.free();
		m_paintText = null;
		m_paintBack = null;
		if(m_Imanager != null) {
			m_Imanager.release();
			m_Imanager = null;
		}
		m_strBackImage = null;		
		m_strText = null;
		m_strData = null;
	}	

	@Override
	public String getData() {	
		return m_strData;
	}
	
	@Override
	public long getTextColor() {
		return m_textColor;
	}

	////////////////////////////////////////////////////////////////
	////
	//// Public Methods Ext //////////////////////////////////////	
	public void lu_blink(boolean bBlink, long nColor) {
		// Starting a blink while one is running is ignored. Otherwise the current background is
		// saved and TimerTaskBlink runs at once, then every 250 ms on the Timer's own thread.
		// Stopping cancels the timer and restores the saved colour.
		if(bBlink) {
			if(m_timerBlink != null) {
				return;
			}
			
			this.m_nBlinkColor = nColor;
			m_nSaveBackColor = m_pView.getBackColor();
			m_timerBlink = new Timer();
			TimerTaskBlink taskBlink = new TimerTaskBlink();
			m_timerBlink.schedule(taskBlink, 0, 250);
		}
		else {
			if(m_timerBlink == null) {
				return;
			}
			
			m_timerBlink.cancel();
			m_timerBlink = null;
			setBackColor(m_nSaveBackColor);
		}
	}

	/**
	 * The first run shows the saved colour and flips the flag, and the next run shows the blink
	 * colour. Each phase lasts one timer period, so a full cycle takes 500 ms.
	 */
	public class TimerTaskBlink extends TimerTask {
		private boolean m_bBlinkOn = false;
		
		public void run() {
			if(m_bBlinkOn) {
				m_bBlinkOn = false;
				setBackColor(m_nBlinkColor);
			}
			else {
				m_bBlinkOn = true;
				setBackColor(m_nSaveBackColor);
			}
		}
	}

	public void lu_clear() {
		clear();		
	}

	public long lu_getbackgroundColor() {	
		return getBackColor();
	}

	public String lu_getdata() {	
		return getData();
	}

	public boolean lu_getenable() {
		return isEnable();
	}

	/**
	 * Returns the formatted, translated display text, not the raw data.
	 */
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
	 * Clears bits 4–11 (mask …F00F) and writes table n (1–7) as n << 4; for example, 5 gives 0x50.
	 * Any other number leaves the bits cleared, which onDraw treats as text only. No redraw is
	 * requested here.
	 */
	public void lu_setCORGB(long nColorTable) {
		long nSubAttr = m_Prop.m_subAttribute & 0xFFFFFFFFFFFFF00FL;		
		m_Prop.m_subAttribute = nSubAttr;		
		switch ((int)nColorTable) {		
		case 1:
			m_Prop.m_subAttribute = nSubAttr | 1 << 4;		
			break;
		
		case 2:
			m_Prop.m_subAttribute = nSubAttr | 1 << 5;		
			break;
			
		case 3:
			m_Prop.m_subAttribute = nSubAttr | 1 << 4 | 1 << 5;		
			break;
			
		case 4:
			m_Prop.m_subAttribute = nSubAttr | 1 << 6;
			break;
			
		case 5:
			m_Prop.m_subAttribute = nSubAttr | 1 << 4 | 1 << 6;		
			break;
			
		case 6:
			m_Prop.m_subAttribute = nSubAttr | 1 << 5 | 1 << 6;		
			break;
			
		case 7:
			m_Prop.m_subAttribute = nSubAttr | 1 << 4 | 1 << 5 | 1 << 6;		
			break;			
		}
	}
	
	public void lu_setTouchable(boolean bEnable) {
		setTouchable(bEnable);
	}	

	public void lu_setbackgroundColor(long nColor) {
		setBackColor(nColor);
	}

	public void lu_setdata(String strData) {
		setData(strData, true);
	}	

	public void lu_setenable(boolean bEnable) {
		setEnable(bEnable);
	}

	public void lu_settextColor(long nColor) {
		setTextColor(nColor);
	}

	public void lu_setvisible(boolean bVisible) {
		setVisible(bVisible);
	}
	
	/**
	 * Stores the data, raises the flash flag and redraws. After BLINK_PERIOD, m_handlerBlink
	 * restores the background and lowers the flag.
	 */
	@Override
	public void pushData(String strData) {
		setData(strData, true);
		
		m_bBlink = true;
		if (m_pView == null) {
			return;
		}
		((subView)m_pView).postInvalidate();

		m_handlerBlink.sendEmptyMessageDelayed(0, BLINK_PERIOD);
	}
	
	/**
	 * Drops any press state and recomputes the pixel size from m_Prop.m_fontSize without the
	 * positive check used in setProperties. It then rebuilds the text and colour from the stored
	 * data.
	 */
	@Override
	public void refresh() {
		m_bPressed = false;	
		m_bLongPressed = false;
		m_handlerLongTab.removeMessages(0);	
		m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		
		m_paintText.setTextSize(m_fontSize);
		
		if (m_pView == null) {
			return;
		}
		
		m_strText = null;	
		m_strText = ObjectUtils.setOutput(m_strData, m_Prop);		
		m_strText = getTranslate(m_pContext, m_strText);				
		try {	// stored directly, as setData does, so that m_eqColor stays the output's own colour
			m_textColor = (int)ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor,
					m_Prop.m_downColor, m_Prop.m_upLimitColor, m_Prop.m_downLimitColor);
		} catch (NoSuchFieldError e) {
			m_textColor = (int)ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor,
					m_Prop.m_downColor, m_Prop.m_upColor, m_Prop.m_downColor);
		}			
										
		((subView)m_pView).postInvalidate();
	}

	/**
	 * Data longer than a positive m_Prop.m_length is cut to that length; for example, length 5
	 * turns "123456789" into "12345". Text, colour and widths are then recomputed in that order.
	 */
	@Override
	public void setData(String strData, boolean bRefresh) {
		if (m_pView == null) {
			return;
		}
		
		if(strData != null) {
			int datalength = strData.length();
			int proplength = m_Prop.m_length;
				
			if (datalength > proplength && proplength > 0) {
				strData = strData.substring(0, proplength);
			}
		}
		
		m_strData = null;
		m_strData = strData;	
		
		m_strText = null;	
		m_strText = m_strData;	
		if (m_Prop == null) {
			return;
		}
		
		m_strText = ObjectUtils.setOutput(m_strData, m_Prop);		
		m_strText = getTranslate(m_pContext, m_strText);				
		
		try {
			m_textColor = (int)ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor,
					m_Prop.m_downColor, m_Prop.m_upLimitColor, m_Prop.m_downLimitColor);
		} catch (NoSuchFieldError e) {
			m_textColor = (int)ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor,
					m_Prop.m_downColor, m_Prop.m_upColor, m_Prop.m_downColor);
		}		
		
		setTextWidth(m_strText, m_strData);
		if (m_pView == null) {
			return;
		}
		if(bRefresh)
			((subView)m_pView).postInvalidate();
	}	

	/**
	 * Setting both fields makes this colour the base for later getOutputColor calls in setData and
	 * refresh.
	 */
	@Override
	public void setTextColor(long color) {
		if (m_pView == null) {
			return;
		}		
		m_eqColor = m_textColor = (int)color; 	
		((subView)m_pView).postInvalidate();
	}
	
	/**
	 * The size is stored in points, and refresh converts it to pixels and applies it to the text
	 * paint.
	 */
	public void setTextSize(int nSize) {
		m_Prop.m_fontSize = nSize;
		
		lu_refresh();
	}
	//// Public Methods Ext //////////////////////////////////////	
	////
	////////////////////////////////////////////////////////////////	
	
	private Handler m_handlerBlink = new Handler() {
		// Ends the single flash started by pushData. The no-argument Handler runs this on the
		// Looper of the thread that created the object, and a NullPointerException is swallowed.
		public void handleMessage(Message msg) {
			try {
				setBackColor(m_nSaveBackColor);
				m_bBlink = false;
			}
			catch (NullPointerException e) {
				return;
			}
		}
	};
}
