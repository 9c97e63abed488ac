/*
 * Draws a text label over one of three backgrounds (an image, a plain fill, or a shape drawn
 * through ObjectDrawing) and reports taps as event 101. setProperties, run by the inner subView's
 * constructor, turns layout properties into state on the outer object: translated text, insets,
 * paints, font size, image, and the html, multi-line and drawing flags. onDraw reads that state on
 * each pass, painting the background first and then the text with one of three text routines. The
 * lu_ methods change text, color or image and request a redraw. Touch handling tracks press,
 * long-press and click-delay flags, and refresh clears them.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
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

//==============================================================
// class axLabel 클래스
//--------------------------------------------------------------
public class axLabel extends axBaseObject 
{	
	
///------
/// Constructor / Destructor Method.
//
	public axLabel(Context context, fmProperties.foLayoutProperties prop, Rect r) {
		super(context, prop, r);	
		// The context and insets must be set before the subView is built, because its constructor
		// runs setProperties, which translates text with m_pContext and may replace the insets.
		m_pContext = context;
		this.m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axLabel);
		m_pView = new subView(context, prop, r);
	}

	@Override
	public void free()
	{
		super.free();
		
		m_paintBack = null;
		
		if(m_Imanager != null)
		{
			m_Imanager.release();
			m_Imanager = null;
		}
		
		m_drawableImage = null;
		m_strBackimage = null;
		
		m_paintText = null;
		m_strData = null;
	}

	
///------
/// Member(Private).
//	
	
	private AxisImageManager m_Imanager = null;		
	private String m_strBackimage = null; // 배경 이미지 이름
	private boolean m_bDrawing = false; // 그리는 객체
	
	
	private Drawable m_drawableImage = null;			// 배경 이미지
	private int m_textColor = 0; 
	
	private Paint m_paintBack = null;
	private Paint m_paintText = null;
	
	private String m_strData = null;	
	private int m_alignment; 	
	private int m_fontSize; 
	private ObjectDrawingInfo m_DrawingInfo;
	private Context m_pContext = null;
	
	private Boolean m_isHtml = false;
	private Boolean m_isAutoMultiLine = false;
	private int		m_nHighlightColor = 0;
	private String	m_strHighlightText = "";
	
	
///------
/// View Class.	
//
	public class subView extends axBaseView {
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect r)
		{
			super(context, prop, r);		
			
			setProperties(prop);
		}
		
		// os가 그리는 요청을 보낼때 호출되는 메소드
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {

			if(!m_bDrawing) 
			{
				// The image is drawn only while the object is visible; otherwise the plain fill is
				// used, even for a hidden label that has an image.
				if(m_drawableImage != null && isVisible())
				{
					m_drawableImage.setBounds(0, 0, m_Rect.width(), m_Rect.height());
					m_drawableImage.setAlpha((int)((float)m_Prop.m_alpha * 2.55f));
					m_drawableImage.draw(canvas);
				}
				else
				{
					m_paintBack.setColor(getBackARGB());        
					canvas.drawRect(0, 0, m_Rect.width(), m_Rect.height(), m_paintBack);						
				}	
			} 
			else
			{				
				// Colors and rect are read again on every pass, so a fill color written to
				// m_Prop.m_paintColor by lu_setbackgroundColor shows on the next redraw.
				if(m_bDrawing && isVisible())
				{
					int paintColor = (int)AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha);
					int lineColor = (int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha);	
					
					m_DrawingInfo.setBackColor(paintColor);
					m_DrawingInfo.setLineColor(lineColor);
					m_DrawingInfo.setRect(axLabel.this.getRect(false));
					ObjectDrawing.drawObject(canvas, m_DrawingInfo);
				}	
			}
			
			// Text always goes on top of whichever background was chosen, in the stored color
			// combined with the object's alpha.
			m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));	
			
			if(m_isHtml)
			{
				ObjectUtils.drawTextWithHtml(canvas, m_paintText, m_strData, 0, 0, m_Rect.width(), m_Rect.height(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, false);
			}
			else
			{
				if(m_isAutoMultiLine)
				{
					float x,y,th,tw;
					x=y=0.0f;
					int lineSpace = 8;
					tw = m_Rect.width();
					th = m_Rect.height();
					// Without insets, the routine gets the full view and a line spacing of 8; with
					// insets, it gets the inner area and a spacing of 0. Example: a 200 by 40 view
					// with insets of 5 on every side draws into 190 by 30, starting at 5,5.
					if(m_RectInsets != null)
					{
						x = x + m_RectInsets.left;
						tw= tw - (m_RectInsets.left + m_RectInsets.right);
						
						y = y + m_RectInsets.top;
						th= th - (m_RectInsets.top+m_RectInsets.bottom);
						lineSpace = 0;
					}
					ObjectUtils.drawTextWithAutoMultiLine(canvas, m_paintText, m_strData, x, y, tw, th, lineSpace, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, true);
				}
				else
				{
					ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strData, 0, 0, m_Rect.width(), m_Rect.height(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, true);
				}
			}
		}	
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			if(!isEnable() || !isTouchable()) 
				return super.onTouchEvent(event); 
			
		    switch (event.getAction()) {
	    
		        // 터치 다운 
		        case MotionEvent.ACTION_DOWN: { //return true를 해줘야 다음 move 이벤트로 넘어감 
		        	
		        	// A down is also accepted while the click delay is active, re-arming the press
		        	// and the 500 ms long-press message even if m_bPressed was left set.
		        	if(!m_bPressed || m_bClickEventDisable)	// 롱클릭 중에 Release 떨어졌을 경우 처리
		        	{
			        	m_bPressed = true;		        	
		
			        	m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
		        	}
		           
		        	return true;
		        }
		        	
		        // 터치 업 (손을 땔때 여기를 타야 함유)
		        case MotionEvent.ACTION_UP: {
		        	m_bPressed = false;
		        	m_handlerLongTab.removeMessages(0);
		        	
		        	// A release outside the bounds only ends the press. Inside, a long press
		        	// swallows the click; otherwise event 101 is raised, clicks are disabled, and
		        	// the 300 ms click-delay message is scheduled.
		        	if(event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0
		        			|| event.getY() > getHeight()) {
		        	} else {
		        		if(m_bLongPressed) {
		        			m_bLongPressed = false;
		        		} else {
							ObjectUtils.eventCall(m_pSelf, 101);
							m_bClickEventDisable = true;
							m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
						}
		            }
		            return false;
				}
		                  
		        // 터치 이동 
		        case MotionEvent.ACTION_MOVE:
					if(event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0
							|| event.getY() > getHeight()) {
						m_bPressed = false;
						m_bLongPressed = false;
						m_handlerLongTab.removeMessages(0);
					}

					break;
	
		        case MotionEvent.ACTION_OUTSIDE:
		        case MotionEvent.ACTION_CANCEL: {
		        	m_bPressed = false;
		        	m_bLongPressed = false;	        	
		        	m_handlerLongTab.removeMessages(0);		        	
		        	break;
		        }
		    }
		    
		    return false;
		}
		
		@Override
		public void setProperties(fmProperties.foLayoutProperties prop)
		{
			super.setProperties(prop);
			// Insets change only when the view reports its own. With the margin setting those are
			// used directly. Otherwise the shared layout's label insets are used when it has
			// button-type insets, and an empty Rect when it does not.
			if(this.getRectInset() != null) {
				if(this.isMargin() == true) {
					axLabel.this.m_RectInsets = this.getRectInset();
				} else {
					if(AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axButton) != null) {
						axLabel.this.m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(
								AxisLayout.AxClassType.axLabel);
					} else {
						axLabel.this.m_RectInsets = new Rect();
					}
				}
			}
			
			m_strData = null;
			m_strData = axLabel.this.getTranslate(m_pContext, prop.m_data);
			m_alignment = prop.m_dataAlignment;
	
			m_strBackimage = prop.m_backImage;
			
			if(m_Imanager == null)
			{
				m_Imanager = new AxisImageManager();
			}			
		
			if(m_strBackimage != null && m_strBackimage.trim().length() > 0)
			{
				m_strBackimage = m_strBackimage.trim();
				m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strBackimage);				
			}						
			
			// A zero-height rect keeps the previous font size, which is 0 on the first call;
			// refresh recomputes it without this check.
			if(prop.m_rect.height() > 0)
				m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);
			
			m_textColor = (int)prop.m_textColor;
				
			if(m_paintBack == null) m_paintBack = new Paint();
			
			if(m_paintText == null) m_paintText = new Paint();			
			
			// 2: 오른쪽, 1: 왼쪽, 그 외: 가운데
			if(m_alignment == 2)
			{
				m_paintText.setTextAlign(Paint.Align.RIGHT);
			}
			else if(m_alignment == 1)
			{
				m_paintText.setTextAlign(Paint.Align.LEFT);
			}
			else
			{
				m_paintText.setTextAlign(Paint.Align.CENTER);
			}

			m_paintText.setTextSize(m_fontSize);
			m_paintText.setAntiAlias(true);
			// 자동 줄바꿈
			if((prop.m_properties & 0x40000L) > 0L)
			{
				// The three feature flags are only switched on here, never off, so a later
				// setProperties without a bit keeps an earlier true value.
				m_isAutoMultiLine = true;
			}
				
			// HTML 텍스트
			if((prop.m_properties & 0x80000L) > 0L)
			{
				m_isHtml = true;
			}
			
			// 그리는 객체
			if((prop.m_properties & 0x200000L) != 0l){
					m_DrawingInfo = new ObjectDrawingInfo();
					m_DrawingInfo.setRect(axLabel.this.getRect(false));
					m_DrawingInfo.setRadius(prop.m_radius);
					// The line thickness comes from the properties only for border style 5; every
					// other style draws the shape with thickness 0.
					if(prop.m_border == 5){
						m_DrawingInfo.setLineThick(prop.m_lineThick);
					}
					else{
						m_DrawingInfo.setLineThick(0);
					}
					
					m_bDrawing = true;
			}
			
			
			Typeface tf = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0);
			m_paintText.setTypeface(tf);			
			setRect(m_Rect);
		}
	}	
	
	// 보이기 설정
	public void lu_setvisible(boolean value)
	{
		setVisible(value);
	}
	
	// 편집 가능 여부 얻기
	public boolean lu_getenable()
	{
		return isEnable();
	}
	
	// 편집 가능 여부 설정
	public void lu_setenable(boolean enable)
	{
		setEnable(enable);
	}
	
	// 터치 가능 여부 설정
	public void lu_setTouchable(boolean value)
	{
		setTouchable(value);
	}	
	
	/**
	 * 글자 색상 얻기
	 */
	@Override
	public long getTextColor() {
		return m_textColor;
	}	

	// 글자 색상 설정
	@Override
	public void setTextColor(long color)
	{
		// Without a view, the color is not stored at all. postInvalidate queues the redraw, so
		// this also works off the UI thread.
		if(m_pView != null)
		{
			m_textColor = (int)color;			
			((subView)m_pView).postInvalidate();
		}		
	}
	
	// 글자 색상 설정
	public void lu_settextColor(long color)
	{
		setTextColor(color);
	}
	
	// 글자 색상 얻기
	public long lu_gettextColor()
	{
		return getTextColor();
	}
	
	// 글자 설정
	public void lu_settext(String text)
	{
		if(m_pView != null)
		{
			m_isHtml = false;
			// The html mode is reset from the layout's property bit, so text set here undoes an
			// earlier lu_setHtmlText switch unless the layout itself enables html.
			if((m_Prop.m_properties & 0x80000L) > 0L)
			{
				m_isHtml = true;
			}
			else
			{
				m_isHtml = false;
			}
			
			m_strData = null;
			m_strData =  getTranslate(m_pContext, text);
			((subView)m_pView).postInvalidate();
		}
	}
	
	public void lu_setHtmlText(String data)
	{
		// The html flag is set even when there is no view, while the text is stored only when a
		// view exists.
		m_isHtml = true;
		if(m_pView != null)
		{
			m_strData = null;
			m_strData = getTranslate(m_pContext, data);
			((subView)m_pView).postInvalidate();
		}
	}
	
	public void lu_setHighlight(String str, int color, boolean caseSensitive)
	{
		if(m_pView != null)
		{
			// The highlight text and color are stored only when str occurs in the current text,
			// found with a plain indexOf.
			if(m_strData.indexOf(str) == -1) return;
			m_strHighlightText = str;
			m_nHighlightColor = color;
			((subView)m_pView).postInvalidate();
		}
	}

	// 글자 얻기
	public String lu_gettext()
	{
		String strResult = null;
		if(m_pView != null)
		{
			// Null when no view exists; otherwise the translated text last stored.
			strResult = m_strData;
		}
		return strResult;
	}
	
	// 보이기 값 얻기
	public boolean lu_getvisible()
	{
		return isVisible();
	}

	// 이미지 설정
	public void lu_setimage(String image)
	{
		// The name is trimmed before lookup. A null name, or one the manager cannot resolve,
		// returns early and keeps the current image and name.
		if(image == null) return;
		
		Drawable draw = null;
		draw = m_Imanager.getImage(((axBaseView)m_pView).getContext(), m_Prop.m_sdHome, image.trim());
		
		if(draw == null) return; 
		
		m_drawableImage = null;
		m_drawableImage = draw;
		m_strBackimage = null;
		m_strBackimage = image.trim();
		
		((subView)m_pView).postInvalidate();
	}
	
	// 이미지 이름 얻기
	public String lu_getimage()
	{
		return m_strBackimage;
	}
	
	// 배경색 설정
	public void lu_setbackgroundColor(long paintColor)
	{
		// 그리는 객체면 채움색을 바꾸고 다시 그림
		if(m_bDrawing){
			// A drawn shape takes its fill from m_Prop.m_paintColor in onDraw, so the color is
			// written there and refresh redraws; other labels use the base background color.
			m_Prop.m_paintColor = paintColor;
			this.refresh();
		}else{
			setBackColor(paintColor);
		}
	}
	
	// 배경색 얻기
	public long lu_getbackgroundColor()
	{
		return getBackColor();
	}
	
	@Override
	public void refresh()
	{
		// Besides clearing press state and both pending messages, refresh re-enables clicks and
		// recomputes the font size from points each time.
		m_bPressed = false;
		m_bLongPressed = false;
		m_handlerLongTab.removeMessages(0);
		m_handlerClickDelay.removeMessages(0);
		m_bClickEventDisable = false;
		
		m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		m_paintText.setTextSize(m_fontSize);
		
		super.refresh();
	}
	
	public void lu_refresh()
	{
		this.refresh();
	}	
}
