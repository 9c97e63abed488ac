/*
 * Draws one image, or a solid background fill when no image is loaded, inside an optional
 * one-pixel frame, and reports taps as event 101. The outer object owns the image manager,
 * drawable and paint. The inner subView loads them in setProperties, which its constructor runs,
 * and reads them in onDraw. Touch handling shares press, long-press and click-delay flags with the
 * base object. The lu_ methods swap the image and call refresh, which clears any pending touch
 * state.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisImageManager;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

//==============================================================
// class axImageView 클래스
//--------------------------------------------------------------
public class axImageView extends axBaseObject
{	
///------
/// Constructor / Destructor Method.
//
	public axImageView(Context context, fmProperties.foLayoutProperties prop, Rect r) {
		super(context, prop, r);

		// The subView constructor runs setProperties, which creates the image manager and loads
		// the initial image, so these fields are filled once this line returns.
		m_pView = new subView(context, prop, r);
		m_pContext = context;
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
	}

	
///------
/// Member(Private).
//	
	
	private AxisImageManager m_Imanager = null;	
	private Drawable m_drawableImage = null;			// 배경 이미지
	
	private Paint m_paintBack = null;
	
	private Context m_pContext = null;	
	
	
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
		@Override
		public void onDraw(Canvas canvas) {

			try
			{	
				if(m_drawableImage != null)
				{
					// The bounds come from the outer object's getDrawableBounds for the view rect,
					// not from the full 0,0,width,height area.
					Rect rtDraw = axImageView.this.getDrawableBounds(m_Rect);
					
					m_drawableImage.setBounds(rtDraw.left, rtDraw.top, rtDraw.right, rtDraw.bottom);
					// Scales m_alpha from 0–100 to the 0–255 range Drawable takes: 100 gives 255,
					// and 40 gives 102.
					m_drawableImage.setAlpha((int)((float)m_Prop.m_alpha * 2.55f));
					m_drawableImage.draw(canvas);
				}
				else
				{
					// Reached when no image is set; setProperties and lu_setImageName create
					// m_paintBack in that case so the fill has a paint.
					m_paintBack.setColor(getBackARGB());        
					canvas.drawRect(0, 0, m_Rect.width(), m_Rect.height(), m_paintBack);						
				}
				
				if(m_Prop.m_border > 0)
				{
					m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
					
					int x1, y1;
					// Subtracting one keeps the frame on the last pixel row and column inside the
					// view: a 50-pixel-wide view draws its right edge at x 49.
					x1 = m_Rect.width() - 1;
					y1 = m_Rect.height() - 1;
					
					canvas.drawLine(0,0,x1,0,m_paintBack);
					canvas.drawLine(x1,0,x1,y1,m_paintBack);
					canvas.drawLine(x1,y1,0,y1,m_paintBack);
					canvas.drawLine(0,y1,0,0,m_paintBack);
				}
			}
			catch(NullPointerException pe)
			{
				pe.printStackTrace();
			}
		}		
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			if(!isEnable() || !isTouchable()) 
				return super.onTouchEvent(event); 

			// While the click delay is active, every touch is consumed here, so a second tap
			// cannot raise event 101 again.
			if(m_bClickEventDisable)
				return true;
			
		    switch (event.getAction()) {  	
		    
		        // 터치 다운
		        case MotionEvent.ACTION_DOWN: { //return true를 해줘야 다음 move 이벤트로 넘어감 
		        	// Returning true from down makes Android deliver the following move and up
		        	// events. The flag check keeps a repeated down from arming a second 500 ms
		        	// long-press message.
		        	if(!m_bPressed)
		        	{
			        	m_bPressed = true;		        	
		
			        	m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
		        	}
		        	return true;
		        }
		        	
		        // 터치 업
		        case MotionEvent.ACTION_UP: 
		        {		        	
		        	m_bPressed = false;
		        	m_handlerLongTab.removeMessages(0);
		        	
		        	// A release outside the view's bounds ends the press without raising anything.
		        	if(event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0	|| event.getY() > getHeight())
		        	{		        	
		        		
		        	}
		        	else
		        	{
		        		// A release after a long press only clears the flag, so the same touch
		        		// does not also count as a click.
		        		if(m_bLongPressed)
		        		{
		        			m_bLongPressed = false;
		        		}
		        		else
		        		{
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
						m_handlerLongTab.removeMessages(0);
						m_bLongPressed = false;
					}
		            break;
		            
		        case MotionEvent.ACTION_OUTSIDE:
		        case MotionEvent.ACTION_CANCEL: {
					m_handlerLongTab.removeMessages(0);
					m_bPressed = false;
					m_bLongPressed = false;
		        	break;
		        }
		    }
		    return false;
		}	
		
		@Override
		public void setProperties(fmProperties.foLayoutProperties prop)
		{
			super.setProperties(prop);	
			
			if(m_Imanager == null)
			{
				m_Imanager = new AxisImageManager();
			}			
			
			// 1: 늘려서 채우기
			if(prop.m_imageAlign == 1) m_bSquareStrech = true;
			
			// Set Background
			String backImage =  prop.m_backImage;
			
			if(backImage != null && backImage.trim().length() > 0)
			{			
				backImage = backImage.trim();
				m_drawableImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, backImage);				
			}
				
			// A paint is needed for the background fill when no image loaded, and for the frame
			// lines when a border is set.
			if(m_drawableImage == null || prop.m_border > 0)
			{
				m_paintBack = new Paint();
			}
			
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
	
	// 보이기 값 얻기
	public boolean lu_getvisible()
	{
		return isVisible();
	}	

	public void lu_setImageName(String image) {
		// Returns without change until context, properties and rect are all set; the name is
		// passed as given, without the trim setProperties applies.
		if(m_pContext == null || m_Prop == null || m_Rect == null) return;
		
		m_drawableImage = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, image);
		if(m_drawableImage == null && m_paintBack == null) m_paintBack = new Paint();
		
		this.refresh();
	}
	
	public void lu_setImgObj(Object image)
	{
		// Any argument that is not a Drawable, null included, is ignored and leaves the current
		// image.
		if(image instanceof Drawable){
			m_drawableImage = null;
			m_drawableImage = (Drawable) image;
			
			this.refresh();
		}	
	}
	
	// 배경색 설정
	public void lu_setbackgroundColor(long color)
	{
		setBackColor(color);
	}
	
	// 배경색 얻기
	public long lu_getbackgroundColor()
	{
		return getBackColor();
	}
	
	@Override
	public void refresh()
	{		
		// Clearing the press flags and the pending long-press message before redrawing keeps a
		// message queued before the refresh from being handled afterwards.
		m_bPressed = false;
		m_bLongPressed = false;
		m_handlerLongTab.removeMessages(0);
		
		super.refresh();
	}
	
	public void lu_refresh()
	{
		this.refresh();
	}
}
