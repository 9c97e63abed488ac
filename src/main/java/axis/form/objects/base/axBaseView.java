/*
 * Abstract base for form views. It holds visibility, enable, margin, press-delay and touch flags,
 * a back color and X/Y scale ratios for subclasses to read. The constructor computes the ratios
 * from the design rect in the layout properties and the real rect. setProperties then decodes the
 * property bit mask and the colors, and setRect places the view in a FrameLayout parent using
 * top-left margins. Setters that change drawing call postInvalidate, and setVisible posts its
 * change, so both can be called from off the UI thread.
 */
package axis.form.objects.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.fmProperties.foLayoutProperties;
import axis.form.util.ObjectUtils;

/**
 * axBaseView
 * View 계열 Object의 Base 클래스이다.
 */

public abstract class axBaseView extends View implements axBaseViewInterface
{
    /**
     * When false, the view is set to INVISIBLE, not GONE, so it keeps its layout space.
     */
    private boolean		m_bVisible = true;		// Visible
    private boolean		m_bEnable = true;		// Enable
    private boolean	 	m_bMargin = false;		// Has Margin
    private boolean		m_bNoPressDelay = false;// Press no delay
    private boolean		m_bTouchable = true;	// Touchable

    /**
     * Real width divided by design width. It stays 1.0 when either rect is null.
     */
    private float		m_fXRatio = 1.0f;		// When Form Zoom Dp percentage value.
    private float		m_fYRatio = 1.0f;		// When Form Zoom Dp percentage value.

    /**
     * Raw color as given. m_nBackARGB holds the packed ARGB derived from it and m_nAlpha.
     */
    private long		m_lBackColor = 0x00000000;	// Back color.
    private int			m_nBackARGB = 0x00000000;	// Back ARGB Color
    /**
     * Alpha passed to AxisColor.getColor. setProperties replaces it from the properties.
     */
    private int			m_nAlpha = 100;

    /**
     * Current rect, set by both setRatio and setRect.
     */
    private Rect		m_Rect = null;
    private Rect		m_RectInset = null;		// Margin.

    /**
     * Constructor
     */
    public axBaseView(Context context, foLayoutProperties property, Rect rtRect)
    {
        super(context);

        //------------------------------------------------------------------------------
        // Ratio
        //------------------------------------------------------------------------------
        setRatio(property, rtRect);
    }

    /**
     * getBackARGB
     */
    @Override
    public int getBackARGB()
    {
        return m_nBackARGB;
    }

    /**
     * getBackColor
     */
    @Override
    public long getBackColor()
    {
        return m_lBackColor;
    }

    /**
     * Get Inset Rect
     */
    public Rect getRectInset()
    {
        return m_RectInset;
    }

    /**
     * getXRatio
     */
    @Override
    public float getXRatio()
    {
        return m_fXRatio;
    }

    /**
     * getYRatio
     */
    @Override
    public float getYRatio()
    {
        return m_fYRatio;
    }

    /**
     * isEnable
     */
    @Override
    public boolean isEnable()
    {
        return m_bEnable;
    }

    /**
     * isMargin
     */
    @Override
    public boolean isMargin()
    {
        return m_bMargin;
    }

    /**
     * Get No Press Delay
     */
    public boolean isPressNodelay()
    {
        return m_bNoPressDelay;
    }

    /**
     * Touchable
     */
    @Override
    public boolean isTouchable()
    {
        return m_bTouchable;
    }

    /**
     * isVisible
     */
    @Override
    public boolean isVisible()
    {
        return m_bVisible;
    }

    /**
     * setBackColor
     */
    @Override
    public void setBackColor(long lColor)
    {
        this.m_lBackColor = lColor;
        // Recomputed on each call from the current m_nAlpha, so the alpha must be set before the
        // color to take effect. setProperties keeps that order.
        this.m_nBackARGB = (int)AxisColor.getColor(lColor, m_nAlpha);
        this.postInvalidate();
    }

    /**
     * setEnable
     */
    @Override
    public void setEnable(boolean bEnable)
    {
        this.m_bEnable = bEnable;
        this.postInvalidate();
    }

    /**
     * Set No Press Delay
     */
    public void setPressNodelay(boolean bNoPressdelay)
    {
        // Only stored, with no redraw request.
        this.m_bNoPressDelay = bNoPressdelay;
    }

    /**
     * setProperties
     */
    @Override
    public void setProperties(foLayoutProperties property)
    {
        // Bit mask: 0x1 enable, 0x2 visible, 0x8 margin, 0x4000 no press delay. Example: 0x4003
        // gives visible, enabled, no margin and no press delay.
        long lProp = property.m_properties;

        this.m_bVisible		= (lProp & 2L) > 0? true : false;
        this.m_bEnable		= (lProp & 1L) > 0? true : false;
        this.m_bMargin 		= (lProp & 8L) > 0? true : false;
        this.m_bNoPressDelay= (lProp & 0x4000L) > 0? true : false;

        //------------------------------------------------------------------------------
        // Visible Settings.
        //------------------------------------------------------------------------------
        if(this.m_bVisible)		setVisibility(View.VISIBLE );
        else 					setVisibility(View.INVISIBLE );

        //------------------------------------------------------------------------------
        // Color
        //------------------------------------------------------------------------------
        this.m_nAlpha = property.m_alpha;
        // Passed to setBackColor just below, which derives the ARGB using the alpha set above and
        // requests a redraw.
        this.m_lBackColor = property.m_paintColor;

        setBackColor(this.m_lBackColor);
        // Inset rect built from the margin data. getRectInset returns it as is.
        this.m_RectInset = ObjectUtils.getInsets(property.m_Margin);
    }

    /**
     * setRatio
     */
    @Override
    public void setRatio(foLayoutProperties property, Rect rtRect)
    {
        // Stored even when null, which leaves m_Rect null.
        this.m_Rect = rtRect;

        if(property.m_rect != null && rtRect != null)
        {
            // The cast to float happens before the division, so the result is not truncated.
            // Example: a real rect of 300x200 over a design rect of 600x400 gives ratios of 0.5
            // and 0.5.
            m_fXRatio = (float) this.m_Rect.width()/ property.m_rect.width();
            m_fYRatio = (float) this.m_Rect.height()/ property.m_rect.height();
        }
        else
        {
            m_fXRatio = 1.0f;
            m_fYRatio = 1.0f;
        }
    }

    /**
     * setRect
     */
    @Override
    public void setRect(Rect rt)
    {
        this.m_Rect = null;
        this.m_Rect = rt;

        // Sized to the rect and anchored top-left. The left and top margins then move it to the
        // rect's origin inside the FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.m_Rect.width(),
                this.m_Rect.height(),	Gravity.LEFT | Gravity.TOP);


        lp.setMargins(this.m_Rect.left, this.m_Rect.top, 0, 0);
        setLayoutParams(lp);
    }

    /**
     * setTouchable
     */
    @Override
    public void setTouchable(boolean bTouchable)
    {
        this.m_bTouchable = bTouchable;
        this.postInvalidate();
    }

    /**
     * setVisible
     */
    @Override
    public void setVisible(boolean bVisible)
    {
        this.m_bVisible = bVisible;
        // Runs the visibility change on the UI thread. The flag is read when the runnable runs, so
        // the last setVisible before then decides the result.
        this.post(new Runnable()
        {
            public void run()
            {
                if(m_bVisible)	setVisibility(View.VISIBLE );
                else 			setVisibility(View.INVISIBLE );
            }
        });
    }
}
