/*
 * A FrameLayout that hosts one form at given bounds and routes wizard traffic to a FormHandler
 * chosen by input type: 1 builds a FormManager and 2 an axCustom. attach creates or reuses the
 * handler and sets FLAG_ATTACHED on success. Most setters and event methods do nothing until that
 * flag is set, and detach clears all flags. A works with FLAG_DELEGATE passes wait and placement
 * requests up its owner chain to the first non-delegating works. A ReentrantLock serializes
 * attach, event, push, stream and invoke calls against the handler, while outgoing data and
 * controls go back through the wizard.
 */
package axis.core.wizard;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;

import axis.common.AxisPush;
import axis.common.AxisStream;
import axis.common.util.axMisc;
import axis.custom.define.piAxisFormListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class axWorks extends FrameLayout {
    /**
     * The flags are distinct bits, so they can be combined in flags.
     */
    public static final int FLAG_NO_ATTACH = 1; // no attach
    public static final int FLAG_DELEGATE  = 2; // delegate to owner
    public static final int FLAG_ATTACHED  = 4; // attached
    public static final int FLAG_BUSY      = 8;
    public static final int FLAG_RTS_OFF   = 16; // disabled RTS
    /**
     * A combination of FLAG_ bits. detach resets it to 0.
     */
    public int      flags;
    public int      id;
    /**
     * Size only, anchored at 0,0. The position in the parent is kept in origin.
     */
    public Rect     bounds;
    public Point    origin;
    public axWizard wizard;
    /**
     * The input type of the current handler. attach compares it with the requested type to decide
     * whether to rebuild.
     */
    private int formType = 0;
    private FormHandler formHandler = null;
    public String formName = null;
    public piAxisFormListener formListener = null;
    /**
     * Set with setOwner and followed by resolveOwner.
     */
    private axWorks owner;
    private Lock lock;

    /**
     * Gathers stream chunks, behind a 24-byte header, until the stream reports completion.
     */
    public byte[] pendingBuffer = null;
    public int pendingLength = 0;
    /**
     * Returns null unless a handler exists and the form is attached.
     */
    public String getFormName() {
        if(formHandler != null && ((flags & FLAG_ATTACHED) != 0)) {
            return formHandler.getName();
        }
        return null;
    }
    public Object getProperty(String prop) {
        if((formHandler != null) && ((flags & FLAG_ATTACHED) != 0)) {
            return formHandler.getProperty(prop);
        }
        return null;
    }

    /**
     * Leaves wizard, lock, bounds and origin null, so methods that lock or read bounds need the
     * three-argument constructor.
     */
    public axWorks(Context context) {
        super(context);
    }

    /**
     * bnd is in parent coordinates. Rect(10,20,110,70) gives bounds (0,0,100,50), origin (10,20),
     * and top and left margins of 20 and 10.
     */
    public axWorks(axWizard wizard, Rect bnd, int id) {
        super(wizard.getContext());
        this.wizard = wizard;
        bounds = new Rect(0, 0, bnd.width(), bnd.height());
        origin = new Point(bnd.left, bnd.top);
        this.id = id;
        lock = new ReentrantLock();
        flags = 0;
        owner = null;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bnd.width(), bnd.height());
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.setMargins(bnd.left, bnd.top, 0, 0);
        setLayoutParams(params);
    }

    public void setOwner(axWorks axw) {
        owner = axw;
    }

    /**
     * Walks owner links until it reaches a works without FLAG_DELEGATE. If A and B delegate and C
     * does not, A resolves to C. Returns null when a delegating works has no owner.
     */
    public axWorks resolveOwner() {
        if((flags & FLAG_DELEGATE) == 0) {
            return this;
        }
        if(owner != null) {
            if((owner.flags & FLAG_DELEGATE) == 0) {
                return owner;
            }
            return owner.resolveOwner();
        }
        return null;
    }

    public void setRect(Rect bnd) {
        bounds = null;
        origin = null;
        bounds = new Rect(0, 0, bnd.width(), bnd.height());
        origin = new Point(bnd.left, bnd.top);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bnd.width(), bnd.height());
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.setMargins(bnd.left, bnd.top, 0, 0);
        setLayoutParams(params);
    }

    /**
     * Keeps the current size and only moves the view through its margins. A delegating works hands
     * the call to its resolved owner, and does nothing if there is none.
     */
    public void setRect(Rect bnd, boolean bScreen) {
        if((flags & FLAG_DELEGATE) != 0) {
            axWorks axw = resolveOwner();
            if(axw != null) {
                axw.setRect(bnd, bScreen);
            }
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // bnd is changed in place: positive top and left are negated, then replaced by bottom and
        // right when those are positive. Rect(5,8,0,0) gives margins left -5 and top -8.
        if(bScreen) {
            if(bnd.top > 0) {
                bnd.top = -bnd.top;
            }
            if(bnd.left > 0) {
                bnd.left = -bnd.left;
            }
            if(bnd.bottom > 0) {
                bnd.top = bnd.bottom;
            }
            if(bnd.right > 0) {
                bnd.left = bnd.right;
            }
            params.setMargins(bnd.left, bnd.top, 0, 0);
        } else {
            params.setMargins(bnd.left, bnd.top, 0, 0);
        }
        setLayoutParams(params);
    }

    /**
     * Turning RTS on only clears the bit. Turning it off sets the bit and redraws the root, but
     * only for a FormManager handler.
     */
    public void setRtsOn(boolean onoff) {
        if(onoff) {
            flags = flags & (~FLAG_RTS_OFF);
        } else {
            flags = flags | FLAG_RTS_OFF;
            if(formHandler instanceof FormManager) {
                ((FormManager) formHandler).redrawRoot();
            }
        }
    }

    /**
     * A delegating works sends its own id as the tie to its resolved owner, but only while the
     * wizard still holds that owner. A non-delegating works posts wizard message 64 with 1 or 0.
     */
    public void setWait(boolean onoff) {
        if((flags & FLAG_DELEGATE) != 0) {
            axWorks axw = resolveOwner();
            if((axw != null) && wizard.containsWork(axw)) {
                axw.setWait(id, onoff);
            }
        } else {
            wizard.postMessage(64, null, (onoff ? 1 : 0), 0);
        }
    }

    public void setWait(int nTie, boolean onoff) {
        if(formHandler != null) {
            formHandler.setWait2(nTie, onoff);
        }
    }

    public void setHidden(boolean onoff) {
        if(formHandler != null) {
            formHandler.setHidden(onoff);
        }
    }

    /**
     * detach(false) keeps the handler and lock, clears flags and child views, and can run while
     * attach holds the lock because the lock is reentrant. detach(true) clears and detaches the
     * handler, then drops both it and the lock, so this works cannot lock afterwards.
     */
    public void detach(boolean unattach) {
        lock.lock();
        flags = 0;
        if(unattach) {
            if(formHandler != null) {
                formHandler.clear();
                formHandler.detach(unattach);
                if(unattach) {
                    formHandler = null;
                }
            }
        }
        formName = null;
        removeAllViews();
        if(unattach) {
            lock = null;
        } else {
            lock.unlock();
        }
    }

    /**
     * FLAG_NO_ATTACH refuses the attach. When a form is already present, it is detached and the
     * handler is asked to flush only if the input type is changing.
     */
    public boolean attach(String form, int nInputType) {
        if((flags & FLAG_NO_ATTACH) != 0) {
            return false;
        }
        lock.lock();
        if(formName != null) {
            detach(false);
            if(formHandler != null) {
                formHandler.clear();
                formHandler.detach((formType != nInputType));
            }
        }
        // The handler is rebuilt when the input type changes or no handler exists. An unknown type
        // returns false and leaves the old handler detached.
        if(formType != nInputType || formHandler == null) {
            if(formHandler != null) {
                formHandler = null;
            }
            switch(nInputType) {
                case 1:
                    formHandler = new FormManager(this);
                    break;
                case 2:
                    formHandler = new axCustom(this);
                    break;
                default:
                    lock.unlock();
                    return false;
            }
        }
        formType = nInputType;
        // On failure formName is reset to null. FLAG_ATTACHED stays clear, because any earlier
        // detach already cleared the flags.
        formName = new String(form);
        if(formHandler.attachForm(form)) {
            flags |= FLAG_ATTACHED;
            lock.unlock();
            return true;
        }
        formName = null;
        lock.unlock();
        return false;
    }

    public void setValue(String name, String value) {
        if((formHandler != null) && ((flags & FLAG_ATTACHED) != 0)) {
            formHandler.setValue(name, value);
        }
    }

    public void dispatchEvent(String form) {
        if((formHandler != null) && ((flags & FLAG_ATTACHED) != 0)) {
            lock.lock();
            formHandler.onEvent(form);
            lock.unlock();
        }
    }

    /**
     * Posts wizard message 33 with the form and this works' id.
     */
    public void sendEvent(String form) {
        wizard.postMessage(33, form, id, 0);
    }

    /**
     * Writes through setValueAt at grid 0 and, unlike pushEvent, takes no lock.
     */
    public void pushData(String name, String value) {
        if((formHandler != null) && ((flags & FLAG_ATTACHED) != 0)) {
            formHandler.setValueAt(name, value, 0);
        }
    }

    public void pushEvent(String form, ArrayList<AxisPush> vrs, AxisPush cv) {
        if((formHandler != null) && ((flags & FLAG_ATTACHED) != 0)) {
            lock.lock();
            formHandler.onPush(form, vrs, cv);
            lock.unlock();
        }
    }

    /**
     * The wizard receives this works' id along with the control message.
     */
    public void forwardToWizard(int msg, String param, int par2, boolean bSourced) {
        wizard.sendControl(id, msg, param, par2, bSourced);
    }

    public boolean writeWizard(byte[] buffer, int offset, int size, boolean bSourced) {
        return wizard.sendBytes(buffer, offset, size, bSourced);
    }

    /**
     * Rejects a null buffer, a negative size or offset, a range past the buffer end, and a first
     * chunk whose offset is below 24, since its header is copied from the 24 bytes before offset.
     */
    public void onStreamData(AxisStream as, byte[] buffer, int size, int offset, int param) {
        lock.lock();
        if(buffer == null || size < 0 || offset < 0 || offset > buffer.length - size
                || (pendingLength <= 0 && offset < 24)) {
            lock.unlock();
            return;
        }
        if(pendingLength > 0) {
            // The buffer grows to hold the earlier bytes plus this chunk. After a 100-byte first
            // chunk, pendingLength is 124; a 50-byte second chunk makes a 175-byte array and
            // pendingLength 174.
            byte[] news = new byte[size + pendingLength + 1];
            axMisc.copyMemory(news, 0, pendingBuffer, 0, pendingLength);
            pendingBuffer = news;
        } else {
            // keep the 24-byte header that precedes the payload
            pendingLength = 24;
            pendingBuffer = new byte[size + 25];
            axMisc.copyMemory(pendingBuffer, 0, buffer, offset - 24, pendingLength);
        }
        axMisc.copyMemory(pendingBuffer, pendingLength, buffer, offset, size);
        pendingLength += size;
        // While bit 8 of as.stat is set, chunks keep accumulating. Once it is clear, the header is
        // parsed, the payload is moved to the front, and the handler gets its length without the
        // header, for example 174 becomes 150. The pending state is then reset.
        if((as.stat & 8) == 0) {
            as.constructAxisH(pendingBuffer, 0);
            pendingLength -= 24;
            // shift the payload to the start of the buffer
            ByteBuffer pb = ByteBuffer.wrap(pendingBuffer, 24, pendingLength);
            pb.get(pendingBuffer, 0, pendingLength);
            // formHandler must be set here, so stream data should only arrive after a successful
            // attach.
            formHandler.onStreamData(as, pendingBuffer, pendingLength, param);
            pendingBuffer = null;
            pendingLength = 0;
        }
        lock.unlock();
    }

    public void invoke(int attr, String param) {
        // The lock is reentrant, so the handler can call invoke again while one call is running.
        Lock held = lock;
        held.lock();
        formHandler.invoke(attr, param);
        held.unlock();
    }

    /**
     * The contract implemented by FormManager and axCustom, which attach picks between by input
     * type.
     */
    public interface FormHandler {
        void invoke(int attr, String param);
        String getName();
        Object getProperty(String param);

        void setWait2(int nWho, boolean onoff);
        void setHidden(boolean prev);
        void detach(boolean bFlush);
        boolean attachForm(String name);

        void onEvent(String form);
        void onPush(String form, ArrayList<AxisPush> vrs, AxisPush cv);

        void setValue(String name, String value);
        void clear();
        void setValueAt(String name, String value, int grid);

        void sendEvent(String form);
        void onStreamData(AxisStream as, byte[] buffer, int size, int param);
    }
}
