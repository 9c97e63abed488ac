/*
 * Exposes one form to scripts through lu_ methods, most of which forward to the owning axView for
 * navigation, dialogs, scripts, layout, scrolling and visibility. It also holds per-form state:
 * the onSend flag, the visibility flag, and the swipe coordinates. EventViewGestureListener writes
 * those coordinates into the public fields, and the lu_getme getters read them back. Scroll
 * positions cross this boundary in layout units. Getters divide the content view's pixel scroll by
 * the shared layout's ratio, and setters multiply by it.
 */
package axis.core.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import axis.common.AxisLayout;

public class axForm {

  public static final int targetTHIS = 0;
  public static final int targetMAIN = 1;
  public static final int targetAll = 2;

  private axView m_view;
  public boolean m_onSend;
  public boolean m_visibility;
  /**
   * Swipe coordinates in layout units; they stay zero until the first qualifying fling.
   */
  public int m_meSx;
  public int m_meSy;
  public int m_meEx;
  public int m_meEy;

  public axForm(final axView _view) {
    m_meSx = 0;
    m_meSy = 0;
    m_meEx = 0;
    m_meEy = 0;
    m_visibility = true;
    m_view = _view;
  }

  public android.view.View getView() {
    return m_view.getContentView();
  }

  public void lu_changeForm(final String formName) {
    m_view.switchForm(formName, false);
  }

  public void lu_clear() {
    m_view.clearForms();
  }

  public void lu_close() {
    m_view.notifyFormEvent();
  }

  public void lu_commitAnimation(
    final Object obj, final long ms, final int cmd, final String name) {
    m_view.showGuide(obj, ms, cmd, name);
  }

  public int lu_getAbsCoord(final String path, final int coordType) {
    return m_view.getFormCoordinate(path, coordType);
  }

  public String lu_getFormName(final long ref) {
    // Only ref 1, the same value as targetMAIN, reads the host view's name from getHostView(true);
    // any other ref reads this form's own name.
    if ((int)ref == 1) {
      return ((axView)m_view.getHostView(true)).getFormName();
    }
    return m_view.getFormName();
  }

  public Object lu_getMain() {
    return ((axView)m_view.getHostView(true)).form;
  }

  public Object lu_getObject(final String name) {
    return m_view.getObject(name);
  }

  public boolean lu_getOnSend() {
    return m_onSend;
  }

  public Object lu_getParent() {
    return ((axView)m_view.getHostView(false)).form;
  }

  public int lu_getmeEndX() {
    return m_meEx;
  }

  public int lu_getmeEndY() {
    return m_meEy;
  }

  public int lu_getmeStartX() {
    return m_meSx;
  }

  public int lu_getmeStartY() {
    return m_meSy;
  }

  public int lu_getscrollX() {
    // Example: a pixel scrollX of 300 with width ratio 1.5 returns 200.
    return (int)(m_view.getContentView().getScrollX() / AxisLayout.sharedLayout().getWidthRatio());
  }

  public int lu_getscrollY() {
    return (int)(
      m_view.getContentView().getScrollY() / AxisLayout.sharedLayout().getHeightRatio());
  }

  public boolean lu_getvisible() {
    return m_visibility;
  }

  public void lu_messageBoxAndRun(
    final int cmd,
    final int id,
    final String title,
    final String text,
    final String btn,
    final String btn1) {
    m_view.showDialog(cmd, id, title, text, btn, btn1);
  }

  public void lu_restoreView() {
    m_view.resetScrollOffset();
  }

  public void lu_runCustomMethod(final String name, final String msg) {
    m_view.formInterface.runMethod(name, msg);
  }

  public void lu_runParentObjectMethod(final String func, final String param) {
    m_view.postMessage(func, param);
  }

  public void lu_runScript(final String func, final String param) {
    // For func onLoad and param A1, the script run is onLoad("A1").
    final String method_string = String.format("%s(\"%s\")", func, param);
    m_view.runScript(method_string);
  }

  @SuppressLint("DefaultLocale")
  public void lu_send(final long ref, final String s) {
    // The form name is upper-cased, so main and MAIN both open MAIN. ref is narrowed to int, and
    // the execution condition is 0.
    final String formName = s.toUpperCase();
    m_view.openTarget((int)ref, formName, 0);
  }

  public void lu_send2(final long ref, final String s, final int exec_cond) {
    final String formName = s.toUpperCase();
    // Same as lu_send, but the caller chooses the execution condition.
    m_view.openTarget((int)ref, formName, exec_cond);
  }

  public void lu_setAnimation(int a1, int a2, int a3) {
    m_view.showOverlay(a1, a2, a3);
  }

  public void lu_setDefaultLayout() {
    final String mode = "default";
    m_view.applyFormLayout(mode);
  }

  public void lu_setLayout(String mode) {
    m_view.applyFormLayout(mode);
  }

  public void lu_setOnSend(boolean b) {
    m_onSend = b;
  }

  public void lu_setRtsOn(boolean s) {
    m_view.setBusy(s);
  }

  /**
   * These four setters ignore their argument, so scripts cannot move the swipe coordinates; only
   * the public fields change them.
   */
  public void lu_setmeEndX(int v) {}

  public void lu_setmeEndY(int v) {}

  public void lu_setmeStartX(int v) {}

  public void lu_setmeStartY(int v) {}

  public void lu_setscrollX(int v) {
    // scrollTo sets both axes, so setting X also resets the vertical scroll to 0; lu_setscrollY
    // likewise resets X.
    m_view
      .getContentView()
      .scrollTo((int)(v * AxisLayout.sharedLayout().getWidthRatio()), 0);
  }

  public void lu_setscrollY(int v) {
    m_view
      .getContentView()
      .scrollTo(0, (int)(v * AxisLayout.sharedLayout().getHeightRatio()));
  }

  public void lu_setvisible(boolean visible) {
    // An unchanged value returns early, so setVisible is called only on a real change.
    if (visible == m_visibility) {
      return;
    }
    if (visible == true) {
      m_view.setVisible(View.VISIBLE);
    } else {
      m_view.setVisible(View.INVISIBLE);
    }
    m_visibility = visible;
  }

  public void lu_smoothScrollX(int v, boolean s) {
    // Smooth scrolling casts the content view to HorizontalScrollView, which it must be. The
    // non-smooth path works for any view.
    if (s) {
      ((HorizontalScrollView)m_view.getContentView())
        .smoothScrollTo((int)(v * AxisLayout.sharedLayout().getWidthRatio()), 0);
    } else {
      lu_setscrollX(v);
    }
  }

  public void lu_smoothScrollY(int v, boolean s) {
    // Requires the content view to be a ScrollView when s is true.
    if (s) {
      ((ScrollView)m_view.getContentView())
        .smoothScrollTo(0, (int)(v * AxisLayout.sharedLayout().getHeightRatio()));
    } else {
      lu_setscrollY(v);
    }
  }

  public void lu_triggerAndRun(
    final int cmd,
    final String event,
    final String param0,
    final String param1,
    final String param2) {
    // Calls with a null event, a null param0 or an empty event name are dropped; param1 and param2
    // may be null.
    if (event == null || param0 == null || event.length() <= 0) {
      return;
    }
    m_view.sendDialogResult(cmd, event, param0, param1, param2);
  }
}
