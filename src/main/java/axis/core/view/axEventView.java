/*
 * Wraps a form's content in a clickable FrameLayout that passes every touch event to a
 * GestureDetector built on EventViewGestureListener. The static getAxView hands that listener the
 * axView given to the constructor.
 */
package axis.core.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class axEventView extends FrameLayout {

  private static final int SWIPE_MIN_VELOCITY = 200;
  private static final int SWIPE_MAX_OFFSET = 250;
  private static final int SWIPE_DISTANCE_THRESHOLD = 120;

  private axView formView;

  public GestureDetector.OnGestureListener gestureListener = new EventViewGestureListener(this);

  private GestureDetector gestureDetector;

  public static axView getAxView(final axEventView view) {
    return view.formView;
  }

  public axEventView(final Context context, final axView view) {
    super(context);
    formView = view;
    this.setClickable(true);
    gestureDetector = new GestureDetector(context, gestureListener);
  }

  @Override
  public boolean dispatchTouchEvent(final MotionEvent event) {
    // The detector's result is ignored and the event always continues to normal dispatch, so
    // gesture detection never consumes touches that child views need.
    gestureDetector.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }
}
