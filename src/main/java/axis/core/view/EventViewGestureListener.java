/*
 * Turns a fling on the event view into form swipe coordinates. A fling counts only when its
 * vertical travel is at most 250 pixels and its horizontal travel is over 120 pixels in either
 * direction, with horizontal speed above 200. The start and end points are then divided by the
 * view's width and height ratios, stored in the form's m_meSx/m_meSy/m_meEx/m_meEy fields, and the
 * view's onResume is called. Every boolean callback returns false.
 */
package axis.core.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Stores the start and end points of a horizontal swipe on the form, then notifies the view.
public class EventViewGestureListener implements GestureDetector.OnGestureListener {

  public final axEventView view;

  public EventViewGestureListener(final axEventView view) {
    this.view = view;
  }

  @Override
  public boolean onDown(final MotionEvent e) {
    return false;
  }

  @Override
  public boolean onFling(
    final MotionEvent e1,
    final MotionEvent e2,
    final float velocityX,
    final float velocityY) {
    // Flings that drift more than 250 pixels vertically are ignored, so diagonal or vertical drags
    // are not swipes.
    if (Math.abs(e1.getY() - e2.getY()) > 250) {
      return false;
    } else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
      // Right-to-left swipe. Example: start x 600, end x 400 and widthRatio 2.0 store m_meSx 300
      // and m_meEx 200.
      axEventView.getAxView(this.view).form.m_meSx =
        (int)(e1.getX() / axEventView.getAxView(this.view).widthRatio);
      axEventView.getAxView(this.view).form.m_meSy =
        (int)(e1.getY() / axEventView.getAxView(this.view).heightRatio);
      axEventView.getAxView(this.view).form.m_meEx =
        (int)(e2.getX() / axEventView.getAxView(this.view).widthRatio);
      axEventView.getAxView(this.view).form.m_meEy =
        (int)(e2.getY() / axEventView.getAxView(this.view).heightRatio);
      axEventView.getAxView(this.view).onResume();
      return false;
    } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
      // Left-to-right swipe, stored the same way; a reader tells the direction by comparing m_meSx
      // with m_meEx.
      axEventView.getAxView(this.view).form.m_meSx =
        (int)(e1.getX() / axEventView.getAxView(this.view).widthRatio);
      axEventView.getAxView(this.view).form.m_meSy =
        (int)(e1.getY() / axEventView.getAxView(this.view).heightRatio);
      axEventView.getAxView(this.view).form.m_meEx =
        (int)(e2.getX() / axEventView.getAxView(this.view).widthRatio);
      axEventView.getAxView(this.view).form.m_meEy =
        (int)(e2.getY() / axEventView.getAxView(this.view).heightRatio);
      axEventView.getAxView(this.view).onResume();
    }
    return false;
  }

  @Override
  public void onLongPress(final MotionEvent e) {}

  @Override
  public boolean onScroll(
    final MotionEvent e1,
    final MotionEvent e2,
    final float distanceX,
    final float distanceY) {
    return false;
  }

  @Override
  public void onShowPress(final MotionEvent e) {}

  @Override
  public boolean onSingleTapUp(final MotionEvent e) {
    return false;
  }
}
