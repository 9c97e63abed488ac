/*
 * Form object that shows a swipeable row of pages, each a MapLoadView built from one name in a
 * comma-separated form list. The inner ViewPager subclass parses its layout data, installs the
 * adapter and reacts to page changes. The adapter builds each page's view on first display and
 * keeps it in m_aryMapLoadView for reuse. The outer lu_ methods change the page list, current
 * page, start index, selection function and swiping, and lu_triggerCurrentPage sends an event
 * naming the current page, a function and a parameter.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseViewInterface;
import axis.form.util.MapLoadView;
import axis.form.util.ObjectUtils;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class axPager extends axBaseObject
{
	private Context m_pContext;
	private ViewPager m_ViewPager;
	private ViewPagerAdapter m_ViewPagerAdapter;
	private String m_strFormName = "";
	private String m_strSelectionFunction = "";
	private int m_nStartIndex = 0;
	private int m_nPageCount = 0;
	private boolean m_isSliding = true;
	/**
	 * Captured so the adapter can hand the pager object itself to each MapLoadView it builds.
	 */
	private axBaseObject m_this = this;
	
	/**
	 * One slot per form name; a slot stays null until its page is first shown.
	 */
	private ArrayList<MapLoadView> m_aryMapLoadView;
	private String[] m_aryMapName;
	private Rect m_rtPage;
	
	public class ViewPagerAdapter extends PagerAdapter
	{
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself as its key, so an identity test matches
			// a view to its key.
			return (arg0 == arg1);
		}

		public void destroyItem(ViewGroup container, int position, Object page)
		{
			// Only the view is detached; its MapLoadView stays in its slot, so scrolling back
			// re-adds the same view without rebuilding it.
			ViewPager myViewPager = (ViewPager) container;
			View view = (View) page;
			myViewPager.removeView(view);
		}

		public Object instantiateItem(ViewGroup container, final int position)
		{
			// pages are created lazily on first display
			if (m_aryMapLoadView.get(position) == null)
			{
				MapLoadView loadView = new MapLoadView(m_pContext, m_rtPage, m_aryMapName[position], m_this);
				
				m_aryMapLoadView.set(position, loadView);
			}
			
			final View mViewGroup = m_aryMapLoadView.get(position).getView();

			ViewPager myViewPager = (ViewPager) container;
			myViewPager.addView(mViewGroup, 0);

			return mViewGroup;
		}

		@Override
		public int getCount()
		{
			return m_nPageCount;
		}

		@Override
		public int getItemPosition(Object page)
		{
			// after lu_setForm every page is new
			return m_aryMapLoadView.contains(page) ? POSITION_UNCHANGED : POSITION_NONE;
		}
	}
	
	public class subView extends ViewPager implements axBaseViewInterface
	{
		private boolean m_bVisible = true;
		
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect rect)
		{
			super(context);
			
			// Stored before setProperties and before any page exists, because instantiateItem
			// needs it to build pages.
			m_pContext = context;
			setProperties(prop);
			
			initialize();
	    }
		
		public void setProperties(fmProperties.foLayoutProperties info)
		{
			// bit 1: visible
			setVisible((info.m_properties & 2L) == 2L ? true : false);
			
			// m_Rect is passed to itself, so this only rebuilds the layout params from the current
			// rect.
			setRect(m_Rect);
			
			try
			{
				// data format: key=value pairs separated by ':'
				String strSplit[] = info.m_data.split(":");
				
				for (int i = 0; i < strSplit.length; i++)
				{
					String strData[] = strSplit[i].split("=");
					// A pair with no value has only one element and is skipped.
					if (strData.length < 2 || strData[1] == null) continue;
					if (strData[1].trim().length() < 1) continue;
					
					if (strData[0].equals("FormName"))
					{
						m_strFormName = strData[1].trim();
						
						// Example: data "FormName=a,b,c:StartIndex=1:SelectFunction=fn" gives
						// three page names and three empty slots, start index 1 and selection
						// function fn.
						m_aryMapName = m_strFormName.split(",");
						
						m_nPageCount = m_aryMapName.length;
						
						m_aryMapLoadView = new ArrayList<MapLoadView>();
						
						for ( int j = 0; j < m_nPageCount; j++)
						{
							m_aryMapLoadView.add(null);
						}
					}
					else if (strData[0].equals("StartIndex"))
						lu_setStartIndex(Integer.parseInt(strData[1].trim()));
					else if (strData[0].equals("SelectFunction"))
						lu_setSelectFunction(strData[1].trim());
				}
		    }
			catch(NumberFormatException ex)
		    {
				// A bad StartIndex number ends the loop, so pairs after it are not applied while
				// earlier ones stay.
				ex.printStackTrace();
		    }
		    
		}
		
		public void setRect(Rect rect)
		{
			m_Rect = null;
			m_Rect = rect;
			
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), Gravity.TOP | Gravity.LEFT);
			lp.setMargins(m_Rect.left, m_Rect.top, 0, 0);
			setLayoutParams(lp);
		}
		
		public void setVisible(boolean bVisible)
		{
			m_bVisible = bVisible;

			if (m_bVisible)
		      setVisibility(View.VISIBLE);
			else
		      setVisibility(View.INVISIBLE);
		}
		
		public boolean isEnable() { return false; }		
		public boolean isVisible() { return m_bVisible; }
		public float getXRatio() { return 1; }
		public float getYRatio() { return 1; }
		public boolean isTouchable() { return false; }
		public void setTouchable(boolean bTouch) { }
		public void setEnable(boolean bEnable) { }

		public boolean isMargin() { return false; }
		public int getBackARGB() { return 0; }
		public void setRatio(fmProperties.foLayoutProperties info, Rect rcOriginal) { }
		
		public boolean onTouchEvent(MotionEvent event)
		{
			// With sliding off, swipes are neither consumed nor intercepted, so touches still
			// reach page content and lu_setCurrentPage still changes pages.
			if (!m_isSliding)
				return false;
			
			return super.onTouchEvent(event);
		}
		
		@Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) 
		{
			if (!m_isSliding)
				return false;
			
			return super.onInterceptTouchEvent(ev);
	    }

		@Override
		public long getBackColor() { return 0; }

		@Override
		public void setBackColor(long ulColor) { }
		
		private void initialize()
		{		
			// Lets the outer lu_ methods reach the pager; it is set during construction, before
			// any of them can be called.
			m_ViewPager = this;
			createViewPager();
		}
		
		private void createViewPager()
		{		
			// These full-size params replace the sized, offset ones setRect applied in
			// setProperties, since this runs afterwards.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			setLayoutParams(lp);

			m_ViewPagerAdapter = new ViewPagerAdapter();
			setAdapter(m_ViewPagerAdapter);

			// The start index applies only when it is in range, and before the page listener is
			// set: its page is not built yet, so there is no page script to notify. If no FormName
			// was given, m_aryMapLoadView is null and the start index is not applied.
			if (m_aryMapLoadView != null && m_aryMapLoadView.size() > m_nStartIndex)
			{
				setCurrentItem(m_nStartIndex);
			}

			setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrollStateChanged(int arg0) {}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}

				@Override
				public void onPageSelected(int arg0)
				{
					lu_triggerCurrentPage(m_strSelectionFunction, "");
					
					ObjectUtils.eventCall(m_pSelf, 103);
				}
			});

		}
	}
	
	public axPager(Context context, fmProperties.foLayoutProperties prop, Rect rect)
	{
		super(context, prop, rect);
		
		// Example: a rect (10,20,330,500) gives a page area (0,0,320,480). It is set before the
		// view is built because pages use it.
		m_rtPage = new Rect(0, 0, rect.width(), rect.height());
		
		m_pView = new subView(context, prop, rect);
	}
	
	public void free()
	{
		super.free();
	}
	
	public View getView()
	{
		return (View) m_pView;
	}
	
	public int lu_getCurrentPage()
	{
		return m_ViewPager.getCurrentItem();
	}
	
	public boolean lu_getvisible()
	{
		return isVisible();
	}

	public void lu_setCurrentPage(int nPage)
	{
		m_ViewPager.setCurrentItem(nPage);
	}
	
	public void lu_setForm(String strFormName)
	{
		m_strFormName = strFormName;
		// Replaces every page slot, so pages built earlier are dropped and built again lazily.
		m_aryMapName = strFormName.split(",");
		m_nPageCount = m_aryMapName.length;
		
		m_aryMapLoadView = new ArrayList<MapLoadView>();
		
		for ( int i = 0; i < m_nPageCount; i++)
		{
			m_aryMapLoadView.add(null);
		}
		
		// Makes the pager read getCount again and ask getItemPosition about each page it shows.
		m_ViewPagerAdapter.notifyDataSetChanged();
	}
	
	public void lu_setSelectFunction(String strFunction)
	{
		m_strSelectionFunction = strFunction;
	}
	
	public void lu_setSliding(boolean bEnable)
	{
		m_isSliding = bEnable;
	}
	
	public void lu_setStartIndex(int nStartIndex)
	{
		m_nStartIndex = nStartIndex;
	}
	
	public void lu_setvisible(boolean isVisible)
	{
		setVisible(isVisible);
	}
	
	public void lu_triggerCurrentPage(String strFunction, String strParam)
	{
		Message msg = new Message();
		msg.what = 135;

		AxisEvents.evArgs e = new AxisEvents.evArgs();
		
		e.m_countObj = 3;
		e.m_obj = new Object[e.m_countObj];
		
		// Requires the current page's slot to be built already; until instantiateItem has run for
		// that position the slot is null.
		e.m_obj[0] = m_aryMapLoadView.get(m_ViewPager.getCurrentItem()).getSubViewKey();
		e.m_obj[1] = strFunction;
		e.m_obj[2] = strParam;
		
		msg.obj = e;
		OnObjectEvent(msg, this);
	}

	@Override
	public long getBackColor() { return 0; }

	@Override
	public void setBackColor(long ulColor) { }
}
