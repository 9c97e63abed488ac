/*
 * Base FrameLayout for form views that keeps visibility, enable and margin flags, a background
 * color with its alpha, and the scale between a control's designed rect and its on-screen rect.
 * The constructor computes the scale through setRatio. setProperties decodes the flag bits,
 * applies visibility and color, and parses the margin insets. setRect places the view at the
 * rect's top-left through layout margins.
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

public abstract class axBaseLayout extends FrameLayout implements axBaseViewInterface
{
	private boolean m_bVisible = true;
	private boolean m_bEnable = true;
	private boolean m_bMargin = false;
	
	private float m_fXRatio = 1;
	private float m_fYRatio = 1;
	
	private long m_lBackColor = 0;
	private int m_nBackARGB = 0;
	private int m_nAlpha = 100;
	
	private Rect m_Rect = null;
	private Rect m_RectInset = null;
	
	public axBaseLayout(Context context, foLayoutProperties info, Rect r)
	{
		super(context);
		setRatio(info, r);
	}
	
	@Override
	public int getBackARGB()
	{
		return m_nBackARGB;
	}
	
	@Override
	public long getBackColor()
	{
		return m_lBackColor;
	}
	
	public Rect getRectInset()
	{
		return m_RectInset;
	}
	
	@Override
	public float getXRatio()
	{
		return m_fXRatio;
	}
	
	@Override
	public float getYRatio()
	{
		return m_fYRatio;
	}
	
	@Override
	public boolean isEnable()
	{
		return m_bEnable;
	}
	
	@Override
	public boolean isMargin()
	{
		return m_bMargin;
	}
	
	@Override
	public boolean isVisible()
	{
		return m_bVisible;
	}

	@Override
	public void setBackColor(long color)
	{
		m_lBackColor = color;
		// The ARGB value is rebuilt from the stored color and the current m_nAlpha, so m_nAlpha
		// must be set before this call for a new alpha to take effect.
		m_nBackARGB = (int)AxisColor.getColor(m_lBackColor, m_nAlpha);
		postInvalidate();
	}
	
	@Override
	public void setEnable(boolean b)
	{
		m_bEnable = b;
		postInvalidate();
	}
	
	@Override
	public void setProperties(foLayoutProperties info)
	{
		// Bit 0x2 means visible, 0x1 enabled and 0x8 margin; for example m_properties 0x0B sets
		// all three, while 0x01 gives an enabled but invisible view.
		m_bVisible = (info.m_properties & 0x00000002) > 0;
		m_bEnable = (info.m_properties & 0x00000001) > 0;
		m_bMargin = ((info.m_properties & 0x00000008) > 0);
		
		if (m_bVisible)
		{	
			setVisibility(View.VISIBLE);
		}
		else
		{
			setVisibility(View.INVISIBLE);
		}
		
		m_nAlpha = info.m_alpha;
		m_lBackColor = info.m_paintColor;
		setBackColor(m_lBackColor);
		
		m_RectInset = ObjectUtils.getInsets(info.m_Margin);
	}
	
	@Override
	public void setRatio(foLayoutProperties info, Rect r)
	{
		m_Rect = r;
		
		if (info.m_rect == null || m_Rect == null)
		{
			m_fXRatio = 1;
			m_fYRatio = 1;
			return;
		}
		// This is the ratio of actual to designed size on each axis: a 720x1280 rect over a
		// 360x640 design gives 2.0 on both. If either rect is null, both ratios stay at 1.
		m_fXRatio = (float)m_Rect.width()/(float)info.m_rect.width();
		m_fYRatio = (float)m_Rect.height()/(float)info.m_rect.height();
	}
	
	@Override
	public void setRect(Rect r)
	{
		m_Rect = null;
		m_Rect = r;
		
		FrameLayout.LayoutParams layoutParams = 
				new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), Gravity.TOP | Gravity.LEFT);
		
		// Only the left and top margins are set, with top-left gravity, so the rect's left/top
		// become the offset inside the parent and its width/height become the view size.
		layoutParams.setMargins(m_Rect.left, m_Rect.top, 0, 0);
		setLayoutParams(layoutParams);
	}
	
	@Override 
	public void setVisible(boolean b) 
	{ 
		m_bVisible = b; 
		
		// The visibility change runs later on the UI thread, so this may be called from any
		// thread. The posted task reads m_bVisible when it runs, so if two calls happen before it
		// runs, the last value wins.
		post(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (m_bVisible)
				{
					setVisibility(View.VISIBLE);
				}
				else
				{
					setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
