/*
 * Countdown timer bound to a view and a key that ignores ticks; on finish, and only if the view
 * has timers, it removes its key from them and then reports the timeout for that key.
 */
package axis.core.view;

import axis.common.axCountDownTimer;

public class KeyTimeoutTimer extends axCountDownTimer {

	public final axView view;
	
	public KeyTimeoutTimer(axView view, long totalTime, long interval, String key) {
		super(totalTime, interval, key);
		this.view = view;
	}
	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		if(axView.getTimers(view) != null)
		{
			axView.getTimers(view).remove(getKey());
			axView.handleTimeoutFor(view, getKey());
		}
	}

}
