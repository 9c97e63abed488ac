/*
 * Links an axView to an AxisFormInterface in both directions. Incoming piAxisFormInterface calls
 * are forwarded to the view, and after free clears the view they return null, false or -1, or do
 * nothing. Outgoing notifications for streams, timeouts, pushes, form events, method runs and
 * notices are packed into an android Message. That Message goes to the listener's onRecv with a
 * numeric kind, but only while the matching LISTENER_FLAG bit is set. setListener gives the
 * AxisFormInterface its back-reference to this object, and free releases the interface and drops
 * both references.
 */
package axis.core.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;

import java.util.ArrayList;

public class axFormInterface implements AxisFormInterface.piAxisFormInterface {

  public AxisFormInterface formInterface;
  public axView view;

  public axFormInterface(final axView view) {
    this.view = view;
    formInterface = new AxisFormInterface();
  }

  @Override
  public Message OnMessage(final Message msg) {
    if (this.view == null) return null;
    return this.view.handleMessage(msg);
  }

  @Override
  public boolean attachForm(int method, String required) {
    if (this.view == null) return false;
    return this.view.attachForm(method, required);
  }

  @Override
  public void changeSubView(String subViewObject, String formName) {
    if (this.view == null) return;
    if (subViewObject == null || formName == null) return;
    this.view.pushSubViewString(subViewObject, formName);
  }

  @Override
  public void closeView(final int viewId, final ViewGroup viewGroup) {
    if (this.view == null) return;
    this.view.closeView(viewId, viewGroup);
  }

  @Override
  public int createView(final Rect frames, final ViewGroup viewGroup) {
    if (this.view == null) return -1;
    return this.view.createView(frames, viewGroup);
  }

  public void free() {
    // formInterface is nulled here, so free may run only once; a second call would dereference
    // null.
    this.formInterface.free();
    this.formInterface = null;
    this.view = null;
  }

  @Override
  public Activity getActivity() {
    return axStorage.getActivity();
  }

  @Override
  public String getFormName() {
    if (this.view == null) return null;
    return this.view.properties.m_formName;
  }

  @Override
  public View getFormView() {
    if (this.view == null) return null;
    return this.view.getContentView();
  }

  @Override
  public Object getObject(String name) {
    if (this.view == null) return null;
    return this.view.resolveObject(name);
  }

  @Override
  public String getSubViewName(String subViewObject) {
    if (this.view == null) return null;
    if (subViewObject == null) return null;
    // Only an axForm object yields a name, and that is its own form name (ref 0), not the host's.
    Object obj = this.view.getObject(subViewObject);
    if (obj instanceof axForm) {
      axForm form = (axForm)obj;
      return form.lu_getFormName(0);
    }
    return null;
  }

  // Each callback below is delivered only when its bit is set in LISTENER_FLAG.
  public void onFormEvent(final String eventName, final Object param1, final int sendes) {
    if (this.formInterface == null) return;
    // Bit 4 sends kind 3, with eventName and param1 in evArgs and sendes in arg1.
    if ((this.formInterface.LISTENER_FLAG & 4) != 4) {
      return;
    }
    Message msg = new Message();
    AxisEvents.evArgs args = new AxisEvents.evArgs();
    args.m_obj = new Object[2];
    args.m_obj[0] = eventName;
    args.m_obj[1] = param1;
    args.m_countObj = 2;
    msg.obj = args;
    msg.arg1 = sendes;
    this.formInterface.m_Listener.onRecv(3, msg);
  }

  public void onNotice(final String obj) {
    if (this.formInterface == null) return;
    // Bit 0x10 sends kind 7, with the notice string directly as msg.obj.
    if ((this.formInterface.LISTENER_FLAG & 0x10) != 0x10) {
      return;
    }
    Message msg = new Message();
    msg.obj = obj;
    this.formInterface.m_Listener.onRecv(7, msg);
  }

  public void onPush(
    final String stringValue,
    final ArrayList<AxisPush> r,
    final AxisPush push) {
    if (this.formInterface == null) return;
    // Bit 2 sends kind 2, with the string, the push list and the single push as three evArgs
    // objects.
    if ((this.formInterface.LISTENER_FLAG & 2) != 2) {
      return;
    }
    Message msg = new Message();
    AxisEvents.evArgs args = new AxisEvents.evArgs();
    args.m_obj = new Object[3];
    args.m_obj[0] = stringValue;
    args.m_obj[1] = r;
    args.m_obj[2] = push;
    args.m_countObj = 3;
    msg.obj = args;
    this.formInterface.m_Listener.onRecv(2, msg);
  }

  public void onStream(final byte[] msgBuf, final int saved, final int trxCode) {
    if (this.formInterface == null) return;
    // Bit 1 sends kind 1, with the raw buffer in obj, saved in arg1 and trxCode in arg2.
    if ((this.formInterface.LISTENER_FLAG & 1) != 1) {
      return;
    }
    Message msg = new Message();
    msg.obj = msgBuf;
    msg.arg1 = saved;
    msg.arg2 = trxCode;
    this.formInterface.m_Listener.onRecv(1, msg);
  }

  public void onTimeout(final int obj) {
    if (this.formInterface == null) return;
    // Timeouts share bit 1 with onStream, so enabling stream delivery also enables timeout
    // delivery as kind 6.
    if ((this.formInterface.LISTENER_FLAG & 1) != 1) {
      return;
    }
    Message msg = new Message();
    msg.arg1 = obj;
    this.formInterface.m_Listener.onRecv(6, msg);
  }

  @Override
  public String pop(String key) {
    if (this.view == null) return null;
    return this.view.popString(key);
  }

  @Override
  public Object popObj(String key) {
    if (this.view == null) return null;
    return this.view.popObject(key);
  }

  @Override
  public void push(String key, String value) {
    if (this.view == null) return;
    this.view.pushString(key, value);
  }

  @Override
  public void pushObj(String key, Object data) {
    if (this.view == null) return;
    this.view.pushObject(key, data);
  }

  public void runMethod(final String function, final String param) {
    if (this.formInterface == null) return;
    // Bit 8 sends kind 4, with the function name and parameter in evArgs.
    if ((this.formInterface.LISTENER_FLAG & 8) != 8) {
      return;
    }
    Message msg = new Message();
    AxisEvents.evArgs args = new AxisEvents.evArgs();
    args.m_obj = new Object[2];
    args.m_obj[0] = function;
    args.m_obj[1] = param;
    args.m_countObj = 2;
    msg.obj = args;
    this.formInterface.m_Listener.onRecv(4, msg);
  }

  @Override
  public void runScript(String methodHeader, String param) {
    if (this.view == null) return;
    // Builds the same call string as axForm.lu_runScript, for example onLoad("A1").
    final String method_string = String.format("%s(\"%s\")", methodHeader, param);
    this.view.runScript(method_string);
  }

  @Override
  public void setFormEvent(final String name, final int property) {
    if (this.view == null) return;
    // Registers the FMEVENT_LISTENER name on the interface before the view is told which event and
    // property to pass.
    formInterface.setListener("FMEVENT_LISTENER");
    view.setEventPass(name, property);
  }

  public void setListener() {
    this.formInterface.m_FormInterface = this;
  }
}
