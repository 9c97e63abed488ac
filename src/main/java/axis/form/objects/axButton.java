/*
 * Implements a form button whose inner view paints one of several looks and turns touches into
 * click events. When a back image loads, the view draws the normal, pressed or disabled image for
 * the current state. Otherwise it paints a filled, outlined rectangle from the back colour, or,
 * when property bit 0x200000 is set, hands per-state colours to ObjectDrawing. An optional icon
 * and then the text are drawn over the background. The outer class holds the images, paints,
 * insets and flags that the inner view reads on every draw, and its lu_ methods change that state
 * and request a redraw.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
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

public class axButton extends axBaseObject{	
	private axis.common.AxisImageManager m_Imanager = null;
	private String m_strText = null;
	private int m_nFontSize = 0;
	/**
	 * Colours are passed through AxisColor.getColor with the property alpha before use;
	 * setProperties narrows the property value to int before storing it here.
	 */
	private long m_textColor = 0;
	
	/**
	 * Down and disable names are derived from the back and icon names by replacing the extension
	 * with a _dn or _ds suffix.
	 */
	private String m_strBackImage = null;		
	private String m_strDownImage = null;
	private String m_strDisableImage = null;
	private String m_strIconBackImage = null;		
	private String m_strIconDownImage = null;
	private String m_strIconDisableImage = null;
	/**
	 * The normal drawables are loaded once and reused. Highlight and disable drawables are fetched
	 * again on each draw in their state and fall back to the normal drawable when the load returns
	 * null.
	 */
	private Drawable m_drawableNormal = null;
	private Drawable m_drawableHighlight = null;
	private Drawable m_drawableDisable = null;
	private Drawable m_drawableIconNormal = null;
	private Drawable m_drawableIconHighlight = null;
	private Drawable m_drawableIconDisable = null;
	/**
	 * Set once property bit 0x200000 is seen; the painted fallback then uses ObjectDrawing with
	 * per-state colours instead of a plain rectangle.
	 */
	private boolean m_bDrawing = false;
	private Paint m_paintBack = null;
	private Paint m_paintBackBtn = null;

	private Paint m_paintText = null;
	private long m_disableTextColor = 0;
	private long m_selectedTextColor = 0;
	private ObjectDrawingInfo m_DrawingInfo;
	/**
	 * True when no normal back image is loaded, which makes onDraw paint the background instead of
	 * drawing images.
	 */
	private boolean m_bDefaultImage = false;
	/**
	 * Inner area of the button after insets, used to place the icon when m_rectIcon is null; a
	 * 100x40 button with insets of 5 gives Rect(5,5,95,35).
	 */
	private Rect m_rectPadding = null;
	/**
	 * Explicit icon bounds in converted layout coordinates; null means the icon is placed over the
	 * padding area.
	 */
	private Rect m_rectIcon = null;
	/**
	 * Selects which drawable field getDrawable fills; the ICON_ values target the icon drawables.
	 */
	public enum ButtonType {DEFAULT,HIGHT,DISABLE,ICON_DEFAULT,ICON_HIGHT,ICON_DISABLE};
	private Context m_pContext = null;
	private boolean m_bResize = true;
	/**
	 * Outline colour for the plain painted button; multipleColor rewrites it on each draw before
	 * the stroke uses it.
	 */
	private int m_nDefaultBtnBorderColor = 0xFF000000;
	/**
	 * Subtracted from each channel to darken the painted background while pressed or disabled;
	 * 0x1F is 31.
	 */
	private final int DEFAULT_BTN_DIFF_COLOR = 0x1F;
	/**
	 * The Android view that draws the button and receives its touches; it reads and writes the
	 * outer class fields directly.
	 */
	public class subView extends axBaseView{

		/**
		 * Applies the properties right after the base view is built, so the images and paints
		 * loaded there exist before the first draw.
		 */
		public subView(Context context,fmProperties.foLayoutProperties prop,Rect rec ) {
			super(context,prop,rec);
			setProperties(prop);
		}
		/**
		 * Picks the icon for the current state with the same priority as the background: disabled
		 * first, then pressed, then normal, and draws nothing while hidden. Without m_rectIcon the
		 * bounds are the padding area moved right and down by the left and top insets. Every
		 * branch applies the property alpha before drawing.
		 */
		private void DrawIconImage(Canvas canvas) {
			if(!isEnable() && (isVisible())) {
				getDrawable(ButtonType.ICON_DISABLE,m_strIconDisableImage);
				if(m_drawableIconDisable != null){
					Rect r = getDrawableBounds(m_rectPadding);
					if(m_rectIcon == null){
						m_drawableIconDisable.setBounds(r.left+m_RectInsets.left, r.top+m_RectInsets.top, r.right+m_RectInsets.left, r.bottom+m_RectInsets.top);					
					}else{
						m_drawableIconDisable.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);					
					}
					m_drawableIconDisable.setAlpha((int) (m_Prop.m_alpha * 2.55f));
					m_drawableIconDisable.draw(canvas);
				}
			} else {
				if(m_bPressed && (isVisible())) {
					getDrawable(ButtonType.ICON_HIGHT,m_strIconDownImage);
					if(m_drawableIconHighlight != null){
						Rect r = getDrawableBounds(m_rectPadding);
						if(m_rectIcon == null){
							m_drawableIconHighlight.setBounds(r.left+m_RectInsets.left, r.top+m_RectInsets.top, r.right+m_RectInsets.left, r.bottom+m_RectInsets.top);					
						}else{
							m_drawableIconHighlight.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);					
						}
						m_drawableIconHighlight.setAlpha((int) (m_Prop.m_alpha * 2.55f));
						m_drawableIconHighlight.draw(canvas);
					}
				} else {
					if((isVisible())){
						if(m_drawableIconNormal == null){
							getDrawable(ButtonType.ICON_DEFAULT,m_strIconBackImage);
						}
						if(m_drawableIconNormal != null){
							Rect r = getDrawableBounds(m_rectPadding);
							if(m_rectIcon == null){
								m_drawableIconNormal.setBounds(r.left+m_RectInsets.left, r.top+m_RectInsets.top, r.right+m_RectInsets.left, r.bottom+m_RectInsets.top);					
							}else{
								m_drawableIconNormal.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);					
							}
							m_drawableIconNormal.setAlpha((int) (m_Prop.m_alpha * 2.55f));
							m_drawableIconNormal.draw(canvas);
						}
					}
				}
			}		
		}

		/**
		 * Loads the named image into the field for the given type. Highlight and disable variants
		 * fall back to the normal drawable, and icon variants to the normal icon, when the load
		 * yields null. In painted mode the background variants are also tinted with the back
		 * colour by MULTIPLY. ICON_DEFAULT loads only while its field is still null.
		 */
		private void getDrawable(ButtonType type,String imageName){
			if(type == ButtonType.DEFAULT) {
				m_drawableNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);						
			}else if(type == ButtonType.HIGHT){
				m_drawableHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);	
				if(m_drawableHighlight == null)
					m_drawableHighlight = m_drawableNormal;
				if(m_bDefaultImage){
					m_drawableHighlight.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
					m_drawableHighlight.setAlpha((int) (m_Prop.m_alpha * 2.55f));
				}
			}else if(type == ButtonType.DISABLE){
				m_drawableDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);						
				if(m_drawableDisable == null)
					m_drawableDisable = m_drawableNormal;
				if(m_bDefaultImage){
					m_drawableDisable.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
					m_drawableDisable.setAlpha((int) (m_Prop.m_alpha * 2.55f));
				}
			}else if(type == ButtonType.ICON_DEFAULT){
				if(m_drawableIconNormal == null)
					m_drawableIconNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);						
			}else if(type == ButtonType.ICON_HIGHT){
				m_drawableIconHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);	
				if(m_drawableIconHighlight == null)
					m_drawableIconHighlight = m_drawableIconNormal;
			}else if(type == ButtonType.ICON_DISABLE){
				m_drawableIconDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imageName);						
				if(m_drawableIconDisable == null)
					m_drawableIconDisable = m_drawableIconNormal;
			}
		}
		
		/**
		 * Darkens one 0–255 channel by 31 and clamps at 0: 0x80 gives 0x61, and 0x10 gives 0.
		 */
		private int getDiffColor(int color) {
			color -= DEFAULT_BTN_DIFF_COLOR;
			return (color > 0) ? color : 0;
		}
		
		/**
		 * Builds the darker fill by lowering each channel. A negative int, with an alpha byte of
		 * 0x80 or more, always prints as 8 hex digits. For 0xFF336699 the string is ff336699,
		 * giving a=0xE0, r=0x14, g=0x47 and b=0x7A. For 0x336699 the string is 336699, and only r,
		 * g and b are read. It also sets the outline colour as a side effect.
		 */
		private int multipleColor(int color) {
			int r = 0;
			int g = 0;
			int b = 0;
			int a = 0;
			String hexString = Integer.toHexString(color);
			if(hexString.equals("0")) {
				hexString="000000";
			}
			// Leading zeros are restored so that each branch can slice whole byte pairs.
			hexString = (hexString.length() > 6 ? "00000000" : "000000").substring(hexString.length()) + hexString;
			
			// Only an 8-digit string carries a nonzero alpha byte. Shorter strings keep a = 0, so
			// the result is fully transparent and the border colour is cleared too.
			if(hexString.length() > 6) {
				a = getDiffColor(Integer.parseInt(hexString.substring(0,2),16));
				r = getDiffColor(Integer.parseInt(hexString.substring(2,4),16));
				g = getDiffColor(Integer.parseInt(hexString.substring(4,6),16));
				b = getDiffColor(Integer.parseInt(hexString.substring(6,8),16));
				m_nDefaultBtnBorderColor = 0xFF000000;
			} else {
				r = getDiffColor(Integer.parseInt(hexString.substring(0,2),16));
				g = getDiffColor(Integer.parseInt(hexString.substring(2,4),16));
				b = getDiffColor(Integer.parseInt(hexString.substring(4,6),16));
				m_nDefaultBtnBorderColor = 0x00000000;
			}
			return Color.argb(a, r, g, b);
		}
		
		/**
		 * multipleColor runs even when its result is unused, because it also sets the outline
		 * colour; the darkened fill is used only while pressed or disabled.
		 */
		private void setDefaultBtnColor(int color) {
			int paintColor = multipleColor(color);
			if(m_bPressed || !isEnable()){
				color = paintColor;
			}
			m_paintBackBtn.setColor(color);
		}
		
		/**
		 * Draws the background, then the icon, then the text, so later layers cover earlier ones.
		 * In image mode the state image is stretched to the view size. The 2.55 factor scales the
		 * property alpha so that 100 gives 255 and 50 gives 127. The disabled and pressed branches
		 * call getDrawable on every draw.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {
			if(!isEnable() && (isVisible()) && !m_bDefaultImage) {				
				Rect r = getDrawableBounds(m_Rect);				
				getDrawable(ButtonType.DISABLE,m_strDisableImage);
				m_drawableDisable.setBounds(0, 0, r.width(), r.height());
				m_drawableDisable.setAlpha((int) (m_Prop.m_alpha * 2.55f));
				m_drawableDisable.draw(canvas);					
			} else {
				if(m_bPressed && (isVisible()) && !m_bDefaultImage) {					
					Rect r = getDrawableBounds(m_Rect);				
					getDrawable(ButtonType.HIGHT,m_strDownImage);
					m_drawableHighlight.setBounds(0, 0, r.width(), r.height());
					m_drawableHighlight.setAlpha((int) (m_Prop.m_alpha * 2.55f));
					m_drawableHighlight.draw(canvas);
				} else {										 
					if((isVisible()) && !m_bDefaultImage){		
						if(m_drawableNormal == null){
							getDrawable(ButtonType.DEFAULT,m_strBackImage);
						}
						Rect r = getDrawableBounds(m_Rect);
						m_drawableNormal.setBounds(0, 0, r.width(), r.height());
						m_drawableNormal.setAlpha((int) (m_Prop.m_alpha * 2.55f));
						m_drawableNormal.draw(canvas);
					}
				}				
			}
					
			// Painted mode: without the drawing flag this is a filled rectangle plus an outline;
			// with the flag it is ObjectDrawing with colours chosen by state.
			if(m_bDefaultImage){						
				if(!m_bDrawing){
					int cx = m_Rect.width();
					int cy = m_Rect.height();

					m_paintBackBtn.setStyle(Paint.Style.FILL);
					// Must run before the stroke below, since it sets m_nDefaultBtnBorderColor.
					this.setDefaultBtnColor(this.getBackARGB());					
					canvas.drawRect(0,0,cx,cy,m_paintBackBtn);

					m_paintBackBtn.setStyle(Paint.Style.STROKE);
					m_paintBackBtn.setColor(m_nDefaultBtnBorderColor);
					canvas.drawRect(0,0,cx,cy,m_paintBackBtn); // 버튼 외곽선 그림										
					// Border type 5 also traces the edge pixels at width-1 and height-1 in the
					// m_hPaintColor colour. m_paintBack exists here because setProperties creates
					// it whenever m_border is above 0.
					if(m_Prop.m_border == 5){
						int ccx = m_Rect.width()-1;
						int ccy = m_Rect.height()-1;

						m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
						canvas.drawLine(0,0,ccx,0, m_paintBack);
						canvas.drawLine(ccx,0,ccx,ccy, m_paintBack);
						canvas.drawLine(ccx,ccy,0,ccy, m_paintBack);
						canvas.drawLine(0,ccy,0,0, m_paintBack);
					}											
				}else{
					
					// Priority is disabled, then pressed, then normal. The text colour set here
					// survives only while pressed with m_Prop.m_sTextColor equal to 0; every other
					// case overwrites it below.
					int backColor = -1;
					int lineColor = -1;
					if(!isEnable()){
						backColor = (int) AxisColor.getColor(m_Prop.m_dPaintColor, m_Prop.m_alpha);
						lineColor = (int) AxisColor.getColor(m_Prop.m_dLineColor, m_Prop.m_alpha);
						m_paintText.setColor((int) AxisColor.getColor(m_disableTextColor, m_Prop.m_alpha));
					}else if(m_bPressed){
						backColor = (int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha);
						lineColor = (int) AxisColor.getColor(m_Prop.m_sLineColor, m_Prop.m_alpha);
						m_paintText.setColor((int) AxisColor.getColor(m_selectedTextColor, m_Prop.m_alpha));
					}else{					
						backColor = (int) AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha);
						lineColor = (int) AxisColor.getColor(m_Prop.m_lineColor, m_Prop.m_alpha);
						m_paintText.setColor((int) AxisColor.getColor(m_textColor, m_Prop.m_alpha));
					}
					m_DrawingInfo.setBackColor(backColor);
					m_DrawingInfo.setLineColor(lineColor);
					// The rect is read again on every draw rather than kept from setProperties.
					m_DrawingInfo.setRect(getRect(false));
					ObjectDrawing.drawObject(canvas, m_DrawingInfo);
				}
			}
			
			DrawIconImage(canvas);
			// While pressed, the colour changes only in drawing mode with a nonzero m_sTextColor;
			// otherwise it keeps whatever was last set. A disabled button uses m_disTextColor when
			// it is nonzero, and every other case uses the normal text colour.
			if(m_bPressed){
				if(m_bDrawing && m_Prop.m_sTextColor != 0){
					m_paintText.setColor((int) AxisColor.getColor(m_Prop.m_sTextColor, m_Prop.m_alpha));
				}
			}else if(!isEnable() && m_Prop.m_disTextColor != 0) {
				m_paintText.setColor((int) AxisColor.getColor(m_Prop.m_disTextColor, m_Prop.m_alpha));
			}else{
				m_paintText.setColor((int) AxisColor.getColor(m_textColor, m_Prop.m_alpha));
			}
			// m_bResize is passed through, so setTextAutoResize controls whether the text is
			// fitted.
			ObjectUtils.drawTextWithInset(canvas,m_paintText, m_strText,0,0,
					m_Rect.width(),m_Rect.height(), m_RectInsets,m_Prop.m_dataAlignment,m_Prop.m_fontStyle,m_bResize);							
		}

		/**
		 * Tracks the pressed state for drawing and starts a 500 ms long-tap message on down. It
		 * reports event 101 when the finger is lifted inside the view, unless a long press was
		 * flagged. Disabled or untouchable views defer to the base view, and while
		 * m_bClickEventDisable is set every event is swallowed.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			if(!isEnable() || !isTouchable()){
				return super.onTouchEvent(event);
			}

			if(m_bClickEventDisable)
				return true;
			
			switch (event.getAction()) {
			// Returning true on down is what makes Android deliver the rest of the gesture to this
			// view. The guard keeps a second long-tap message from being scheduled.
			case MotionEvent.ACTION_DOWN:
				if (!m_bPressed) {
					m_bPressed = true;
					m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
			{
				// Leaving the bounds cancels both the press and the pending long tap, so a later
				// release does not click.
				if(event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
					m_bPressed = false;
					m_bLongPressed = false;
					m_handlerLongTab.removeMessages(0);
					invalidate();
				}

			}
			break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			{
				m_bPressed = false;
				m_bLongPressed = false;
				m_handlerLongTab.removeMessages(0);
				invalidate();
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				m_bPressed = false;
				m_handlerLongTab.removeMessages(0);
				// Released outside the view: no click is sent, and the pressed flag is already
				// cleared.
				if(event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
					return false;
				}
				invalidate();
				// When m_bLongPressed was set during the hold, the tap is consumed without a click
				// and the flag is reset for the next gesture.
				if(m_bLongPressed)
					m_bLongPressed = false;
				else {
					// 101: click event
					ObjectUtils.eventCall(m_pSelf, 101);
					
					// Unless the no-delay option is on, further clicks are blocked and a message
					// is posted to m_handlerClickDelay after 300 ms; refresh also lifts the block.
					if(!isPressNodelay()){
						m_bClickEventDisable = true;
						m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
					}
				}
			}
			break;
			default:
				break;
			}			
			return false;
		}

		/**
		 * Reads the layout properties into the view state: text, icon rect, image names, font,
		 * paints, insets and drawing mode. It then loads the normal images and chooses image or
		 * painted mode. It can run again on an existing view; the paints are created only the
		 * first time.
		 */
		@Override
		@SuppressLint("NewApi")
        public void setProperties(fmProperties.foLayoutProperties prop) {
			super.setProperties(prop);
			m_strText = null;		
			if(prop.m_data != null)
				m_strText = getTranslate(m_pContext ,prop.m_data);

			if(prop.m_imageAlign == 1) {
				m_bSquareStrech = true;
			}
			
			String[] iconRect = null;
			if(prop.m_iconRect == null){
				m_rectIcon = null;
			}else{
				// m_iconRect is "x,y,w,h", so "10,5,20,20" becomes Rect(10,5,30,25) before layout
				// conversion. A part count other than four, or a zero width or height after
				// conversion, leaves no icon rect. A non-numeric part makes Integer.parseInt
				// throw.
				iconRect = prop.m_iconRect.split(",");			
				if(iconRect.length == 4){
					m_rectIcon = AxisLayout.sharedLayout().convertToRect(new Rect(Integer.parseInt(iconRect[0]),Integer.parseInt(iconRect[1]),Integer.parseInt(iconRect[0])+Integer.parseInt(iconRect[2]),Integer.parseInt(iconRect[1])+Integer.parseInt(iconRect[3])));
					if(m_rectIcon.width() == 0 || m_rectIcon.height() == 0)
						m_rectIcon = null;
				}else
					m_rectIcon = null;
			}
			
			// Names of four characters or fewer after trimming are ignored. btn.9.png gives
			// btn_dn.9.png and btn_ds.9.png, and btn.png gives btn_dn.png and btn_ds.png; the
			// second form drops exactly the last four characters.
			if(prop.m_backImage != null && prop.m_backImage.trim().length() > 4) {				
				m_strBackImage = prop.m_backImage.trim();
				if(m_strBackImage.contains(".9.png") && m_strBackImage.length() > 6) {				
					m_strDownImage = m_strBackImage.substring(0,m_strBackImage.length()-6)+"_dn.9.png";					
					m_strDisableImage = m_strBackImage.substring(0,m_strBackImage.length()-6)+"_ds.9.png";					
				}else {
					
					m_strDownImage = m_strBackImage.substring(0,m_strBackImage.length()-4)+"_dn.png";					
					m_strDisableImage = m_strBackImage.substring(0,m_strBackImage.length()-4)+"_ds.png";					
				}
			}			

			// Icon names follow the same suffix rule as the back image.
			m_strIconBackImage = prop.m_optionImage;
			if(m_strIconBackImage != null){
				m_strIconBackImage = m_strIconBackImage.trim();				
			}
			if(m_strIconBackImage != null && m_strIconBackImage.trim().length() > 4 ){
				if(m_strIconBackImage.contains(".9.png") && m_strIconBackImage.length() > 6) {				
					m_strIconDownImage = m_strIconBackImage.substring(0,m_strIconBackImage.length()-6)+"_dn.9.png";					
					m_strIconDisableImage = m_strIconBackImage.substring(0,m_strIconBackImage.length()-6)+"_ds.9.png";					
				}else {					
					m_strIconDownImage = m_strIconBackImage.substring(0,m_strIconBackImage.length()-4)+"_dn.png";					
					m_strIconDisableImage = m_strIconBackImage.substring(0,m_strIconBackImage.length()-4)+"_ds.png";					
				}
			}		
			
			// A size of 0 or less keeps the previous pixel size.
			if(prop.m_fontSize > 0)
				m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);
			m_textColor = (int)prop.m_textColor;
			m_selectedTextColor = prop.m_hTextColor;
			// A highlight colour of 0 or less falls back to the normal text colour.
			if(m_selectedTextColor <= 0)
				m_selectedTextColor = m_textColor;
			m_disableTextColor = prop.m_disTextColor;

			Typeface tf = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0);
			if(m_paintText == null)
				m_paintText = new Paint();
			m_paintText.setTextSize(m_nFontSize);
			m_paintText.setAntiAlias(true);
			m_paintText.setTypeface(tf);

			// The border paint is only needed for border type 5 in painted mode, which implies a
			// border above 0.
			if(m_paintBack == null && prop.m_border > 0)
				m_paintBack = new Paint();
			if(m_paintBackBtn == null){
				m_paintBackBtn = new Paint();
				m_paintBackBtn.setStrokeWidth(1.0f);
				m_paintBackBtn.setAntiAlias(true);
			}
			if(m_strBackImage != null && !m_strBackImage.isEmpty())
				getDrawable(ButtonType.DEFAULT,m_strBackImage);
			// Painted mode is chosen whenever no normal drawable is present after this load
			// attempt.
			if(m_drawableNormal == null){
				m_bDefaultImage = true;
			}else{
				m_strBackImage = prop.m_backImage.trim();
				m_bDefaultImage = false;
			}
			if(m_strIconBackImage != null && m_strIconBackImage.length() > 0){
				getDrawable(ButtonType.ICON_DEFAULT,m_strIconBackImage);
			}
			
			// With no inset from the base object, the insets and padding already set stay.
			// Otherwise margin-enabled objects use their own inset, and the rest use the layout's
			// button default, or zero insets when none is registered.
			if(this.getRectInset() != null){
				if(this.isMargin()){
					m_RectInsets = this.getRectInset();
				}else{
					if(AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axButton) != null){
						m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axButton);
					}else{
						m_RectInsets = new Rect();
					}
				}
				m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right, m_Rect.height() - m_RectInsets.bottom);
			}
			
			// drawing-style button
			if((prop.m_properties & 0x200000L) != 0){
				m_DrawingInfo = new ObjectDrawingInfo();
				m_DrawingInfo.setRect(getRect(false));
				m_DrawingInfo.setRadius(prop.m_radius);
				if(prop.m_border == 5){
					m_DrawingInfo.setLineThick(prop.m_lineThick);
				}else{
					m_DrawingInfo.setLineThick(0);
				}
				m_bDrawing = true;				
			}
			
			this.setRect(m_Rect);
		}
	}
	
	
	/**
	 * The image manager, context and default insets are set before the subView is created, because
	 * its constructor calls setProperties, which loads images and translates text through them.
	 */
	public axButton(Context context,fmProperties.foLayoutProperties prop,Rect rec) {
		super(context, prop , rec);
		m_pContext = context;
		m_Imanager = new AxisImageManager();
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axButton);
		m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right, m_Rect.height() - m_RectInsets.bottom);
		m_pView = new subView(context,prop,rec);
	}
	
	/**
	 * Releases the image manager and drops the images, paints and names; onDraw reads these paints
	 * without null checks.
	 */
	@Override
	public void free() {
		super.free();
		if(m_Imanager != null){
			m_Imanager.release();
			m_Imanager = null;
		}
		m_drawableNormal = null;
		m_drawableHighlight = null;
		m_drawableDisable = null;
		m_paintText = null;
		m_paintBack = null;
		m_paintBackBtn = null;
		m_strText = null;
		m_strBackImage = null;		
		m_strDownImage = null;
		m_strDisableImage = null;
		m_strIconBackImage = null;		
		m_strIconDownImage = null;
		m_strIconDisableImage = null;
	}
	
	/**
	 * invalidate is the UI-thread call; the lu_ text and image setters use postInvalidate, which
	 * Android accepts from any thread.
	 */
	public void setTextColor(long color) {
		m_textColor = color;
		((subView) m_pView).invalidate();
	}
	
	/**
	 * Resets the touch state and pending long-tap and click-delay messages so the button is
	 * clickable again. It then recomputes the text size from the current font points before the
	 * base refresh; unlike setProperties, a size of 0 is not skipped.
	 */
	public void refresh(){
		m_bPressed = false;
		m_bLongPressed = false;
		m_handlerLongTab.removeMessages(0);
		m_handlerClickDelay.removeMessages(0);
		m_bClickEventDisable = false;
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		m_paintText.setTextSize(m_nFontSize);
		super.refresh();
	}
	
	/**
	 * Width and height are turned into right and bottom before conversion; unlike setProperties, a
	 * zero size is kept.
	 */
	public void lu_setIconRect(int x,int y,int width,int height){
		m_rectIcon = AxisLayout.sharedLayout().convertToRect(new Rect(x,y,x+width,y+height));
		((subView) m_pView).invalidate();
	}
	
	public String lu_gettext() {
		return m_strText;
	}
	
	/**
	 * The text goes through getTranslate, as in setProperties.
	 */
	public void lu_settext(String strText) {
		m_strText = null;
		m_strText = getTranslate(m_pContext, strText);
		((subView) m_pView).postInvalidate();
	}		
	
	public long lu_gettextColor() {
		return getTextColor();
	}
	
	public long lu_getbackgroundColor() {
		return getBackColor();
	}
	
	public void lu_settextColor(long lColor) {
		setTextColor(lColor);
	}	
		
	/**
	 * In drawing mode the fill is read from m_Prop.m_paintColor at draw time, so the property is
	 * changed and refresh follows. Otherwise the base object's setter is used.
	 */
	public void lu_setbackgroundColor(long lColor) {
		if(m_bDrawing){
			m_Prop.m_paintColor = lColor;
			refresh();			
		}
		else 
			setBackColor(lColor);
	}	
	
	public long getTextColor() {
		return m_textColor;
	}
		
	public boolean lu_getenable() {
		return isEnable();
	}
	
	public void lu_setenable(boolean bEnable) {
		setEnable(bEnable);
	}
	
	public boolean lu_getvisible() {
		return isVisible();
	}
	
	public void lu_setvisible(boolean bVisible) {
		setVisible(bVisible);
	}
	
	public void lu_refresh() {
		refresh();
	}
	
	public void lu_setTouchable(boolean touchable){
		setTouchable(touchable);
	}
	
	/**
	 * Arguments come in top, left, bottom, right order and are placed into a left, top, right,
	 * bottom Rect before conversion; the padding area is recomputed from them.
	 */
	public void lu_setInsets(int top,int left, int bottom, int right){
		m_RectInsets = null;
		m_RectInsets = AxisLayout.sharedLayout().convertToRect(new Rect(left,top,right,bottom));		
		m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right, m_Rect.height() - m_RectInsets.bottom);
		((subView) m_pView).postInvalidate();
	}
	
	/**
	 * Null is ignored. The new name is stored before the load, but the cached icon and the derived
	 * down and disable names change only when the image loads.
	 */
	public void lu_setIconImage(String strImage){
		if(strImage == null) return;
		m_strIconBackImage = strImage;
		Drawable d = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, m_strIconBackImage.trim());
		if(d != null) {    			
			m_drawableIconNormal = d;
			if(m_strIconBackImage.contains(".9.png") && m_strIconBackImage.length() > 6) {				
				m_strIconDownImage = m_strIconBackImage.substring(0,m_strIconBackImage.length()-6)+"_dn.9.png";					
				m_strIconDisableImage = m_strIconBackImage.substring(0,m_strIconBackImage.length()-6)+"_ds.9.png";					
			}else {
				
				m_strIconDownImage = m_strIconBackImage.substring(0,m_strIconBackImage.length()-4)+"_dn.png";					
				m_strIconDisableImage = m_strIconBackImage.substring(0,m_strIconBackImage.length()-4)+"_ds.png";					
			}

			((subView) m_pView).postInvalidate();
		}
	}
	
	/**
	 * Takes effect through drawTextWithInset on the next draw; refresh also resets the touch
	 * state.
	 */
	public void setTextAutoResize(boolean bResize){
		m_bResize = bResize;
		refresh();
	}
	
	/**
	 * Only positive values are applied, so 0 keeps the current colour. Nothing is redrawn here, so
	 * the change shows on the next draw. The line and paint colours are read only in drawing mode.
	 */
	public void lu_setSelectedColor(long lLineColor,long lPaintColor,long lTextColor){
		if(lLineColor > 0)
			m_Prop.m_sLineColor = lLineColor;
		if(lPaintColor > 0)
			m_Prop.m_sPaintColor = lPaintColor;
		if(lTextColor > 0)
			m_selectedTextColor = lTextColor;
	}
	
	/**
	 * Null is ignored. A successful load switches to image mode and derives the variant names as
	 * setProperties does. A failed load switches to painted mode but keeps the previous drawable
	 * and names.
	 */
	public void lu_setimage(String image) {
		if(image != null) {    			
			Drawable d = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, image.trim());
			if(d != null) {    			
				m_bDefaultImage = false;
				m_drawableNormal = d;
				m_strBackImage = null;    			
				m_strBackImage = image.trim();
				
				if(m_strBackImage.contains(".9.png") && m_strBackImage.length() > 6) {				
					m_strDownImage = m_strBackImage.substring(0,m_strBackImage.length()-6)+"_dn.9.png";					
					m_strDisableImage = m_strBackImage.substring(0,m_strBackImage.length()-6)+"_ds.9.png";					
				}else {
					
					m_strDownImage = m_strBackImage.substring(0,m_strBackImage.length()-4)+"_dn.png";					
					m_strDisableImage = m_strBackImage.substring(0,m_strBackImage.length()-4)+"_ds.png";					
				}
				
				((subView) m_pView).postInvalidate();
			} else {
				m_bDefaultImage = true;				
			}
		}		
	}
	
	/**
	 * Returns the trimmed back image name from setProperties or from the last successful
	 * lu_setimage.
	 */
	public String lu_getimage() {
		return m_strBackImage;
	}
}
