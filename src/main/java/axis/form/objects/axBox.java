/*
 * Draws a rectangular outline in the background colour and does not fill the area. The outer axBox
 * creates the nested subView and the Paint they share. setProperties turns the layout line
 * thickness into pixel stroke widths, and onDraw uses them to paint four edge lines. A box that is
 * one layout unit tall or wide is drawn with only one pair of lines.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;

/**
 * Box 객체
 */
public class axBox extends axBaseObject {

	/**
	 * Used by the view's onDraw and created in the axBox constructor after the view. free sets it
	 * to null.
	 */
	private Paint m_paintBack = null;
	/**
	 * Stroke widths in pixels for the horizontal and vertical edges. They can differ because
	 * setProperties scales the layout thickness separately for each axis.
	 */
	private float m_fXLineThick = 1;
	private float m_fYLineThick = 1;

	public class subView extends axBaseView {
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect rectClient) {
			super(context, prop, rectClient);
			setProperties ( prop );
		}

		/**
		 * 배경색으로 테두리 선을 그립니다.
		 */
        @Override
		public void onDraw(Canvas canvas) {
	        // Each line is centred on its coordinate, so an offset of half the thickness keeps the
	        // stroke inside the view. For example, thickness 2 and width 100 give x_margin 1 and
	        // x_end 99, which cover pixels 0-2 and 98-100.
	        float x_margin = m_fXLineThick / 2;
	        float y_margin = m_fYLineThick / 2;
	        float x_end = m_Rect.width() - m_fXLineThick / (float)2 ;
	        float y_end = m_Rect.height() - m_fYLineThick / (float)2;

	        // A layout rect one unit tall sets y_end to 0, which skips the vertical pair below and
	        // leaves only horizontal lines. One unit wide does the same the other way. These tests
	        // read the layout rect m_Prop.m_rect, while drawing uses the pixel rect m_Rect.
	        if ( m_Prop.m_rect.height() == 1 ) {
	        	y_end = 0;
	        }

	        if ( m_Prop.m_rect.width() == 1) {
	        	x_end = 0;
	        }

	        m_paintBack.setColor( getBackARGB() );
	        
	        // x_end gates the top and bottom edges, and y_end below gates the left and right
	        // edges.
	        if (x_end > 0) {
		        m_paintBack.setStrokeWidth(m_fXLineThick);
		        canvas.drawLine(0, y_margin, m_Rect.width(), y_margin, m_paintBack);
		        canvas.drawLine(00, y_end, m_Rect.width(), y_end, m_paintBack);
	        }

	        if (y_end > 0) {
		        m_paintBack.setStrokeWidth(m_fYLineThick);
		        canvas.drawLine(x_margin, 0, x_margin, m_Rect.height(), m_paintBack);
		        canvas.drawLine(x_end, 0, x_end, m_Rect.height(), m_paintBack);
	        }
		}

	    /**
	     * 속성들을 설정합니다.
	     * 
	     * @param prop
	     */
		@Override
		public void setProperties( fmProperties.foLayoutProperties prop ) {
			super.setProperties(prop);

			// A thickness of 1 or less is drawn as one unscaled pixel. Larger values go through
			// the shared layout's width and height conversions.
			if (m_Prop.m_lineThick <= 1) {
				m_fXLineThick = 1;
				m_fYLineThick = 1;
			} else {
				m_fXLineThick = AxisLayout.sharedLayout().convertToWidth(m_Prop.m_lineThick);
				m_fYLineThick = AxisLayout.sharedLayout().convertToHeight(m_Prop.m_lineThick);
			}

			setRect ( m_Rect );
		}
	}

	public axBox(Context context, fmProperties.foLayoutProperties prop, Rect rectClient) {
		super(context, prop, rectClient);
		m_pView = new subView ( context, prop, rectClient );
		m_paintBack = new Paint ();
	}

    /**
     * 자원을 해제합니다.
     */
	@Override
	public void free() {
		super.free();

		m_paintBack = null;
	}

    /**
     * 배경색을 가져옵니다.\n
     * @return 배경색을 가져옵니다.
     */
	public long lu_getbackgroundColor () {
		return getBackColor();
	}

	public boolean lu_getenable() {
		return isEnable();
	}

	public void lu_setenable(boolean enable) {
		setEnable(enable);
	}

    /**
     * visible이 설정되었는지 체크합니다.\n
     * @return true (visible 값 true), false (visible 값 false)
     */
	public boolean lu_getvisible() {
		return isVisible();
	}

    /**
	 * View를 갱신합니다.\n
     */
	public void lu_refresh() {
		refresh ();
	}

    /**
     * 배경색을 설정합니다.\n
     * 
     * @param backgroundColor 백그라운드 컬러
     */
	public void lu_setbackgroundColor(long backgroundColor) {
		 setBackColor ( backgroundColor );
	}

    /**
     * Visible을 설정합니다.\n
     * @param visible Visible 값
     */
	public void lu_setvisible(boolean visible) {
		setVisible ( visible );
	}
}
