/*
 * Bridges a custom view object to its hosting form: it answers the view's numbered requests and
 * tracks which of its sent streams still await replies. OnMessage handles the request codes the
 * form can answer itself and hands the rest to the wizard's event holder. A stream request records
 * its callback id in waitingIds, sets bit 0 of the host's flags, starts an expiry timer when the
 * wizard has a timeout, and puts the host into wait. A reply in onStreamData or an expiry in
 * handleTimeout removes the id, and the wait lifts once no stream id and no id in pendingWaits
 * remains. Child forms made with createView are tracked so getWait also reports their outstanding
 * requests.
 */
package axis.core.wizard;

import android.graphics.Rect;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.AxisStream;
import axis.common.axCountDownTimer;
import axis.custom.define.AxisCustom;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class axCustom implements axWorks.FormHandler, AxisCustom.piAxisCustom {
    private  AxisCustom customView;
    private  axWorks host;
    private  SparseIntArray waitingIds;//callback ids of sent wizard streams still waiting for a reply
    private  SparseArray<axWorks> childWorks;//used to mark created subforms
    private  SparseIntArray pendingWaits;//ids that keep the view waiting
    private  SparseArray<axCountDownTimer> timers;//timeout timers by callback id


    public axCustom(axWorks host) {
        this.host = host;
        waitingIds = new SparseIntArray();
        childWorks = new SparseArray<>();
        pendingWaits = new SparseIntArray();
        timers = new SparseArray<>();
    }

    /**
     * Exposes the live timer map, keyed by callback id, rather than a copy.
     */
    public static SparseArray getTimers(axCustom custom) {
        return custom.timers;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Object getProperty(String propName) {
        return null;
    }

    @Override
    public void invoke(int unit, String command) {

    }

    /**
     * Codes that break out of the switch, and unknown codes, go on to the wizard's event holder;
     * codes that return early skip it. Returning null reports that a request was not handled.
     */
    @Override
    public Message OnMessage(Message msg) {
        switch (msg.what) {
            case 129:
                // The host is attached and the message passed on, and axEvent's handler then
                // closes the view with this form's id.
                msg.obj = host;
                break;
            case 132:
                if (msg.obj == null) {
                    return null;
                }

                AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
                int winType = -1;
                String json;
                int li;
                int ti;
                int callbackId;
                Rect frameBounds;

                // Expects json, parent id, window type, callback id, then left, top, width and
                // height; ri and bi are added to li and ti, so they act as sizes. Example: type -2
                // with 10, 20, 100, 50 gives a frame from (10,20) to (110,70), while any other
                // type gives (0,0) to (100,50).
                if (args.m_countObj == 8) {
                    json = (String) args.m_obj[0];
                    int parentId = (Integer)args.m_obj[1];
                    winType = (Integer)args.m_obj[2];
                    callbackId = (Integer)args.m_obj[3];
                    li = (Integer) args.m_obj[4];
                    ti = (Integer) args.m_obj[5];
                    int ri = (Integer) args.m_obj[6];
                    int bi = (Integer) args.m_obj[7];

                    // -2 places the frame at the given offset, any other type at the origin
                    if (winType == -2) {
                        frameBounds = new Rect(li, ti, li + ri, ti + bi);
                    } else {
                        frameBounds = new Rect(0, 0, ri, bi);
                    }

                    // The id returned by openWork goes back to the caller in arg1.
                    msg.arg1 = host.wizard.openWork(parentId, winType, callbackId, json, frameBounds);
                    return msg;
                }

                return null;
            case 134:
                if (msg.obj != null) {
                    args = (AxisEvents.evArgs) msg.obj;
                    // Argument 0 is not read; 1 is the callback id, 2 the command and 3 the
                    // payload. A count other than six sends nothing but still returns the message.
                    if (args.m_countObj == 6) {
                        callbackId = (Integer)args.m_obj[1];
                        String cmdName = host.wizard.onWizardString(host.formName);
                        boolean bSend = host.wizard.sendFull(32,
                                host.id,
                                callbackId,
                                (String) args.m_obj[2], //command
                                (byte[]) args.m_obj[3], //data
                                (Integer)args.m_obj[4],
                                (Integer)args.m_obj[5],
                                cmdName, 0);

                        if (bSend) {
                            // The id is recorded, bit 0 set and the timer started only after a
                            // successful send, so a failed send never leaves the form waiting.
                            waitingIds.put(callbackId, callbackId);
                            host.flags |= 1;
                            if (host.wizard.timeout > 0) {
                                startTimer(callbackId);
                            }

                            host.setWait(true);
                        }
                    }
                } else {
                    return null;
                }
                return msg;
            case 137:
                // Stamps the host id; the message then continues to the event holder, whose
                // handler posts it with this id.
                msg.arg2 = host.id;
                break;
            case 143:
                msg.obj = host.formName;
                return msg;
            case 144:
                msg.obj = host.wizard.getUserKey(true);
                return msg;
            case 145:
                msg.obj = host.wizard.getUserKey(false);
                return msg;
            case 146:
                if (msg.obj != null) {
                    args = (AxisEvents.evArgs) msg.obj;
                    // Same as the stream request above, but a seventh argument becomes the last
                    // value of sendFull, which the six-argument request fixes at 0.
                    if (args.m_countObj == 7) {
                        callbackId = (Integer)args.m_obj[1];
                        String cmdName = host.wizard.onWizardString(host.formName);
                        boolean bSend = host.wizard.sendFull(32,
                                host.id,
                                callbackId,
                                (String) args.m_obj[2], //command
                                (byte[]) args.m_obj[3], //data
                                (Integer)args.m_obj[4],
                                (Integer)args.m_obj[5],
                                cmdName, (Integer)args.m_obj[6]);

                        if (bSend) {
                            waitingIds.put(callbackId, callbackId);
                            host.flags |= 1;
                            if (host.wizard.timeout > 0) {
                                startTimer(callbackId);
                            }

                            host.setWait(true);
                        }
                    }
                } else {
                    return null;
                }
                return msg;
            case 147:
                // An arg1 of 1 clears bit 4 of the host flags. Any other value sets that bit and
                // forwards arg2 to the wizard.
                if (msg.arg1 == 1) {
                    host.flags &= ~0x10;

                } else {
                    host.flags |= 0x10;
                    host.forwardToWizard(-1, "", msg.arg2, false);
                }


                return msg;
            default:
                break;
        }

        host.wizard.axEventHolder.onEvent(msg);
        return msg;
    }

    @Override
    public boolean attachForm(int id, String name) {
        return host.wizard.attachForm(id, name, 1);
    }

    @Override
    public boolean attachForm(String name) {
        // Builds the custom view through the constructor the wizard registered for the name,
        // passing the host's context and a rectangle at the origin with the host's size. If the
        // constructor fails, the method returns false and leaves customView unchanged.
        Constructor<Object> ctor = host.wizard.getCustomConstructor(name);
        if (ctor != null) {
            try {
                customView = (AxisCustom)ctor.newInstance(host.getContext(), new Rect(0, 0, host.bounds.width(), host.bounds.height()));
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            // The back-reference lets the custom view reach this handler.
            customView.m_custom = this;
            View child = customView.getView();
            if (child != null) {
                // A custom view with no Android view still counts as attached.
                host.addView(child);
            }

            return true;
        }

        return false;
    }

    @Override
    public void detach(boolean freeObjs) {
        if (customView != null) {
            customView.free();
            View child = customView.getView();
            if (child != null) {
                host.removeView(child);
            }
        }

        waitingIds.clear();
        childWorks.clear();
        pendingWaits.clear();
        cancelTimer(-1, true);
        updateWait(true);

        if (freeObjs) {
            waitingIds = null;
            childWorks = null;
            pendingWaits = null;
            timers = null;
        }
    }

    @Override
    public void sendEvent(String json) {
        if (customView != null) {
            customView.onAlert(json);
        }
    }

    @Override
    public boolean getWait() {
        boolean ret = false;
        if (customView != null && waitingIds != null) {
            if (childWorks != null) {
                for (int i = 0; i < childWorks.size(); i++) {
                    ret = (childWorks.valueAt(i).flags & 1) != 0;
                    if (ret) {
                        return ret;
                    }
                }
            }

            ret = waitingIds.size() > 0;
        }

        return ret;
    }

    @Override
    public void setWait2(int id, boolean set) {
        if (pendingWaits == null) {
            return;
        }

        if (set) {
            pendingWaits.put(id, id);
            host.setWait(true);
        } else {
            pendingWaits.delete(id);
            updateWait(false);
        }
    }

    @Override
    public void setValue(String name, String value) {
        if (customView != null) {
            customView.trigger(name, value);
        }
    }

    @Override
    public void setValueAt(String name, String value, int index) {
        if (customView != null) {
            customView.onTrigger(name, value, index);
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        updateWait(true);
    }

    @Override
    public void onStreamData(AxisStream stream, byte[] data, int readBytes, int type) {
        // Replies are matched by the low byte of the stream unit, so only callback ids from 0 to
        // 255 are found; for example, unit 0x105 removes id 5.
        waitingIds.delete(stream.unit & 0xff);
        if (customView != null) {
            customView.onStream(stream, data, readBytes);
        }

        cancelTimer((int)(stream.unit & 0xff), false);

        // Bit 0 and the wait are cleared only when the last outstanding id is answered.
        if (waitingIds.size() <= 0) {
            host.flags &= ~1;
            updateWait(false);
        }
    }

    @Override
    public void onPush(String table, ArrayList<AxisPush> data, AxisPush evn) {
        if (customView != null) {
            customView.onPush(table, data, evn);
        }
    }

    @Override
    public void onEvent(String data) {
        if (customView != null) {
            customView.onNotice(data);
        }
    }

    @Override
    public void clear() {
        // Clears through the wizard with the final flag true, where message 147 passes false.
        host.forwardToWizard(-1, "", 0, true);
    }

    @Override
    public int createView(Rect frameBound, ViewGroup parent) {
        int viewId;
        if (parent != null && parent instanceof ViewGroup) {
            viewId = host.wizard.createView(frameBound, parent);
        } else {
            viewId = host.wizard.createView(frameBound, host);
        }

        if (viewId != 0) {
            axWorks works = host.wizard.getWorks(viewId, false);
            if (works != null && childWorks != null) {
                works.setOwner(host);
                childWorks.put(viewId, works);
            }
        }

        return viewId;
    }

    @Override
    public void closeView(int id, ViewGroup parent) {
        if (parent != null && parent instanceof ViewGroup) {
            host.wizard.closeView(id, parent);
        } else {
            host.wizard.closeView(id, host);
        }

        // Forgetting the child stops its flags from holding this form's wait.
        if (childWorks != null) {
            childWorks.remove(id);
        }
    }

    /**
     * With force, bit 0 is cleared even while ids are outstanding. In every case the wait lifts
     * only when bit 0 is clear and pendingWaits is empty or dropped.
     */
    private void updateWait(boolean force) {
        if (force) {
            host.flags &= ~1;
        }

        if ((host.flags & 1) == 0) {//Nothing to wait.
            if (pendingWaits != null && pendingWaits.size() > 0) {
                return;
            }

            host.setWait(false);
        }
    }

    /**
     * Treats an expired id like an answered one, then tells the custom view which id timed out,
     * using its low byte.
     */
    private void handleTimeout(int unit) {
        waitingIds.delete(unit & 0xff);
        if (waitingIds.size() <= 0) {
            host.flags &= ~1;
        }

        updateWait(false);
        customView.timeout(unit & 0xff);
    }

    public void startTimer(int unit) {
        // Cancelling first keeps at most one timer per id.
        cancelTimer(unit, false);

        int timeout = host.wizard.timeout;
        // The timer receives the id as a decimal string.
        axCountDownTimer timer = new ExpiryTimer(this, timeout, timeout, String.format("%d", unit));

        timers.put(unit, timer);
        timer.start();
    }

    /**
     * With cancelAll, unit is ignored and every timer is stopped and dropped; otherwise only the
     * timer for unit is stopped and removed.
     */
    public void cancelTimer(int unit, boolean cancelAll) {
        axCountDownTimer timer;

        if (cancelAll) {
            for (int i = 0; i < timers.size(); i++) {
                timer = timers.valueAt(i);
                timer.cancel();
            }
            timers.clear();
        } else {
            timer = timers.get(unit);
            if (timer != null) {
                timer.cancel();
                timers.remove(unit);
            }
        }
    }

    /**
     * Static entry that lets code outside this instance deliver an expiry to the private handler.
     */
    public static void onTimeout(axCustom custom, int unit) {
        custom.handleTimeout(unit);
    }

}
