/*
 * Timer object that raises event 103 on itself every m_nDelay milliseconds from a java.util.Timer
 * thread. It stops after one tick, after m_nRepeatCount ticks, or only when stopped. Delay, repeat
 * flag and count come from the layout properties and can be changed through the lu_ setters before
 * lu_start.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

import java.util.Timer;
import java.util.TimerTask;

public class axTimer extends axBaseObject
{
	private Timer m_pTimer = null;
	private int m_nDelay = 0;
	private int m_nRepeatCount = 0;
	private int m_nCurrentCount = 0;
	private boolean m_isRepeat = false;
	
	public class subView extends axBaseView
	{
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect rect)
		{
			super(context, prop, rect);
			
			setProperties(prop);
	    }
	}
	
	public axTimer(Context context, fmProperties.foLayoutProperties prop, Rect rect)
	{
		super(context, prop, rect);
		
		m_pView = new subView(context, prop, rect);
		setProperties(prop);
	}
	
	public void free()
	{
		lu_stop();
	}
	
	public boolean lu_isRunning()
	{
		if (m_pTimer != null)
			return true;
		
		return false;
	}
	
	public void lu_setDelay(int nDelay)
	{
		m_nDelay = nDelay;
	}
	
	public void lu_setRepeat(boolean isRepeat)
	{
		m_isRepeat = isRepeat;
	}
	
	public void lu_setRepeatCount(int nRepeat)
	{
		m_nRepeatCount = nRepeat;
	}
	
	public synchronized void lu_start()
	{
		m_nCurrentCount = 0;
		
		lu_stop();
		
		// A delay of zero or less starts nothing, so lu_isRunning stays false.
		if (m_nDelay <= 0)
			return;
		
		final Timer timer = new Timer();
		TimerTask task = new TimerTask()
	    {
	    	public void run()
	    	{
	    		m_nCurrentCount++;
	    		ObjectUtils.eventCallNoWait(m_pSelf, 103);

	    		if (!m_isRepeat)
	    			stopTimer(timer);
	    		
	    		// a repeat count of -1 or 0 means no limit
	    		if (m_nRepeatCount != -1)
	    		{
	    			// Example: delay 500, repeat on and count 3 give ticks at 500, 1000 and 1500
	    			// ms, then the timer stops.
	    			if ((m_nRepeatCount > 0) && (m_nRepeatCount <= m_nCurrentCount))
	        			stopTimer(timer);
	    		}
	    	}
	    };
	    
	    m_pTimer = timer;
	    m_pTimer.schedule(task, m_nDelay, m_nDelay);
	}
	
	private synchronized void stopTimer(Timer timer)
	{
		// If lu_start has replaced this timer meanwhile, only the old one is cancelled and the new
		// one keeps running. Otherwise lu_stop also clears m_pTimer, so lu_isRunning turns false.
		if (m_pTimer == timer)
			lu_stop();
		else
			timer.cancel();
	}
	
	public synchronized void lu_stop()
	{
		if (m_pTimer != null)
		{
			m_pTimer.cancel();
			m_pTimer = null;
		}
	}
	
	public void setProperties(fmProperties.foLayoutProperties info)
	{
		m_nDelay = info.m_entryCount;
		
		if (info.m_cellKind > 0)
			m_isRepeat = true;
		else
			m_isRepeat = false;
		
		m_nRepeatCount = info.m_colCount;
	}
}
