/*
 * Touch listener that acts on the view passed to onTouch, never the stored axView, and returns
 * false so the view's own onTouchEvent still runs.
 */
package axis.core.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Requests focus for the touched view; the touch event is not consumed.
 * 
 *
 */
public class FocusTouchListener4 implements View.OnTouchListener {

	public final axView view;

	public FocusTouchListener4(axView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.requestFocusFromTouch();
		return false;
	}
}
