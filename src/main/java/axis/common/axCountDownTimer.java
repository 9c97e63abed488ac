/*
 * A CountDownTimer that carries a string key for getKey and records its total duration; its tick
 * and finish callbacks are empty.
 */
package axis.common;

import android.os.CountDownTimer;

public class axCountDownTimer extends CountDownTimer {
	private long m_timeout;

	private String m_key;

	public String getKey() {
		return m_key;
	}	
	
	/**
	 * Leaves the key null and the stored timeout 0.
	 */
	public axCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	public axCountDownTimer(long millisInFuture, long countDownInterval, String id) {
		super(millisInFuture,countDownInterval);
		m_timeout = millisInFuture;
		m_key = new String(id);
		
	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

}
