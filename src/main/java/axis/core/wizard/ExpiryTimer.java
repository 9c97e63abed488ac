/*
 * Counts down without acting on ticks. On finish it parses its key as an integer, removes that
 * index from the owner's timer list and reports the index to axCustom.onTimeout.
 */
package axis.core.wizard;

import axis.common.axCountDownTimer;

public class ExpiryTimer extends axCountDownTimer {
    public final axCustom owner;

    public ExpiryTimer(axCustom owner, long expiredIn, long countDown, String text) {
        super(expiredIn, countDown, text);

        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        int idx;

        idx = Integer.parseInt(getKey());
        axCustom.getTimers(owner).remove(idx);

        axCustom.onTimeout(owner, idx);
    }
}
