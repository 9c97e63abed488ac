/*
 * Manages a tree of axView forms for one axWorks, keyed in views by viewMode and linked to their
 * parents through viewIndex; getName, getProperty and redrawRoot treat the slot-0 view as the
 * root. sendAll and sendView reset the outgoing buffer, let buildRequest append one request per
 * view, write the buffer through host.writeWizard, then start timers and busy marks from the
 * returned keys. onStreamData routes replies back by the stream's unit or command slot, fills the
 * view or field, cancels the matching timer and calls releaseBusy. Busy state is shared through
 * each view's lastEventId, the pendingKeys set and bit 1 of host.flags.
 */
package axis.core.wizard;

import android.graphics.Rect;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;

import axis.common.AxisPush;
import axis.common.AxisStream;
import axis.common.fmProperties;
import axis.common.util.axMisc;
import axis.core.script.axScript;
import axis.core.view.axParser;
import axis.core.view.axView;
import axis.form.define.AxisForm;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FormManager implements axWorks.FormHandler {
    /**
     * 1024 * 129 = 132096 bytes, allocated anew by each sendAll and sendView call; buildRequest
     * writes every request at bufferPos inside it.
     */
    private static final int BUFFER_SIZE = (1024 * 129);

    /**
     * Views keyed by viewMode; loadProperties assigns the keys, and invoke reuses a key when it
     * swaps a form in place.
     */
    private SparseArray<axView> views;
    /**
     * Slot number (0 to 0xfe) mapped to a "view:type:name" string made by storeCommand;
     * onStreamData looks replies up here by the low byte of the unit.
     */
    private SparseArray<String> commands;
    /**
     * Set to null by detach(true), which is why setSubWorks, hasActiveSubWorks, setRtsAll and
     * sendFieldUpdate check it before use.
     */
    private SparseArray<axWorks> subWorks;
    /**
     * Wait types turned on through setWait2; while any remain, a soft releaseBusy keeps the host
     * busy.
     */
    private SparseIntArray pendingKeys;
    public axWorks host;
    /**
     * One past the highest slot loadProperties has handed out; the loops that walk views.get(i)
     * use it as their bound.
     */
    private int viewCount;
    private byte[] buffer;
    /**
     * End of the bytes written so far into buffer; each request is appended here, and the header
     * comes 24 bytes ahead of its payload.
     */
    private int bufferPos;
    private axParser parser;

    public FormManager(axWorks host) {
        this.host = host;
        views = new SparseArray<>();
        commands = new SparseArray<>();
        subWorks = new SparseArray<>();
        pendingKeys = new SparseIntArray();
        parser = new axParser(host.getContext());
        viewCount = 0;
        buffer = null;
        bufferPos = 0;
    }

    /**
     * Reads the first colon-separated field of a command slot as an int. A slot "2:5:F1" gives 2;
     * an empty slot or one with fewer than three parts gives -1.
     */
    private int viewIndexOf(int keyId) {
        String[] s = commandParts(keyId);
        return s != null && s.length >= 3 ? Integer.parseInt(s[0]) : -1;
    }

    /**
     * Walks the tree depth-first from parent vi. It writes each child's viewMode into arrays at
     * position n, releases that child and then recurses into the child's own children. It returns
     * the new fill count, so the caller removes exactly the ids written.
     */
    private int collectViewIds(int[] arrays, int n, int vi) {
        int i;

        for (i = 0; i < views.size(); i++) {
            axView view = views.valueAt(i);

            if (view.viewIndex == vi) {
                arrays[n] = view.viewMode;

                view.release(true);
                n = collectViewIds(arrays, n + 1, view.viewMode);
            }
        }

        return n;
    }

    @Override
    public void detach(boolean destroy) {
        // Busy is cleared before the views are released, while their lastEventId counts can still
        // be read and zeroed.
        releaseBusy(null, true);

        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).release(true);
        }

        views.clear();
        viewCount = 0;
        commands.clear();
        subWorks.clear();
        pendingKeys.clear();

        // A full destroy also drops the parser, the buffer, subWorks and pendingKeys, after which
        // the methods that null-check the last two return early.
        if (destroy) {
            parser = null;
            buffer = null;
            bufferPos = 0;
            subWorks = null;
            pendingKeys = null;
        }
    }

    public void redrawRoot() {
        if (views.size() > 0) {
            // Flag false forwards the root's counter keys but leaves the command slots in place.
            flushView(views.get(0), false);
        }
    }

    /**
     * Returns the view itself for a root, else its host view; advanceView compares the result with
     * the input to tell whether it climbed.
     */
    private axView resolveView(axView view, int index) {
        axView parent;

        if (view.isRootView()) {
            parent = view;
        } else {
            parent = (axView) view.getHostView(false);
            parent.findFormIndexOf(view);
        }

        return parent;
    }

    /**
     * For the root, it forwards every counter key from every view once, with viewMode -1 and empty
     * text. For another view, collectKeys gathers the keys of that view and its descendants, and
     * each key's inner set becomes one string, one char per inner key. Inner keys 65 and 66 under
     * key 3 forward "AB" for key 3.
     */
    private void flushView(axView view, boolean flag) {
        SparseIntArray counter;
        int j;
        int i;

        if (view.isRootView()) {
            SparseIntArray summaryKeys = new SparseIntArray();

            for (i = 0, j = views.size(); i < j; i++) {
                if (views.get(i) != null) {
                    axView item = views.get(i);

                    for (int k = 0; k < item.counters.size(); k++) {
                        int index = Integer.valueOf(item.counters.keyAt(k));

                        summaryKeys.put(index, index);
                    }
                } else {
                    // A missing key extends the bound by one, so the scan runs until it has seen
                    // views.size() present entries. Keys 0 and 2 with a size of 2 scan 0, 1 and 2.
                    j += 1;
                }
            }

            for (i = 0; i < summaryKeys.size(); i++) {
                host.forwardToWizard(-1, "", summaryKeys.keyAt(i), flag);
            }

            // Only a flush with flag true drops every command slot, as clear and invoke on the
            // root do.
            if (flag) {
                commands.clear();
            }

            summaryKeys.clear();
        } else {
            SparseArray<Object> summaryArray = new SparseArray<>();
            collectKeys(view, summaryArray);

            for (i = 0, j = summaryArray.size(); i < j; i++) {
                StringBuilder stringBuffer = new StringBuilder();
                counter = (SparseIntArray)summaryArray.valueAt(i);

                for (int k = 0; k < counter.size(); k++) {
                    stringBuffer.append((char)counter.keyAt(k));
                }

                if (stringBuffer.length() > 0) {
                    host.forwardToWizard(view.viewMode, stringBuffer.toString(),
                            Integer.valueOf(summaryArray.keyAt(i)), flag);
                }
            }

            summaryArray.clear();
        }
    }

    @Override
    public boolean attachForm(String formPath) {
        // The new view spans the host bounds, and loadProperties with -1 gives it the next free
        // slot; the first form attached gets slot 0.
        axView view = new axView(this, new Rect(0, 0, host.bounds.width(), host.bounds.height()));
        fmProperties properties = loadProperties(view, formPath, -1);

        if (properties == null) {
            view.release(true);

            return false;
        }

        view.applyForm(properties);
        // invoke skips its own refreshTree while bit 8 is set, so any form swapped in during this
        // refresh is not refreshed a second time.
        host.flags |= 8;
        refreshTree(view);
        host.flags &= ~8;
        host.addView(view.getContentView());
        view.markInitialized();

        return true;
    }

    /**
     * Merges this view's counters (outer key to a set of inner keys) into summaryArray, adding to
     * sets already there, and then recurses into every non-root child whose viewIndex is this
     * view's viewMode.
     */
    private void collectKeys(axView view, SparseArray<Object> summaryArray) {
        SparseIntArray counter;
        SparseIntArray item;
        int maxKey;
        int i;
        int j;
        int k;

        for (i = 0; i < view.counters.size(); i++) {
            counter = (SparseIntArray)summaryArray.get(view.counters.keyAt(i));
            item = (SparseIntArray)view.counters.valueAt(i);

            if (counter == null) {
                counter = new SparseIntArray();
            }

            for (j = 0, k = item.size(); j < k; j++) {
                maxKey = item.keyAt(j);

                counter.put(maxKey, maxKey);
            }

            summaryArray.put(view.counters.keyAt(i), counter);
        }

        for (j = 0; j < commands.size(); j++) {
            i = commands.keyAt(j);

            // Command slots whose first field names this view are dropped, so storeCommand can
            // hand them out again.
            if (viewIndexOf(i) == view.viewMode) {
                commands.remove(i);
            }
        }

        for (i = 0; i < viewCount; i++) {
            axView child = views.get(i);

            if (child != null && !child.isRootView()) {
                if (child.viewIndex == view.viewMode) {
                    collectKeys(child, summaryArray);
                }
            }
        }
    }

    /**
     * Resets the scroll offset of the view and of each descendant reached through viewIndex.
     */
    private void refreshTree(axView view) {
        view.resetScrollOffset();

        for (int i = 0; i < viewCount; i++) {
            axView item = views.get(i);

            // The slot-0 view is skipped, so the recursion never climbs back into the root.
            if (item != null && item.viewMode != 0) {
                if (item.viewIndex == view.viewMode) {
                    refreshTree(item);
                }
            }
        }
    }

    /**
     * Reads the form map from the wizard's home path; a parse exception is logged and treated like
     * a missing form. Only on success is the view registered under its viewMode, replacing any
     * view held there.
     */
    public fmProperties loadProperties(axView view, String formKey, int viewMode) {
        fmProperties props;

        try {
            props = parser.readMap(host.wizard.homePath, formKey);
        } catch (Exception e) {
            e.printStackTrace();
            props = null;
        }

        if (props == null) {
            return null;
        }

        // For -1 it takes one past the largest viewMode in use, capped to the next new slot. With
        // no views, n is 0 and 1 >= viewCount 0, so the view gets 0 and viewCount becomes 1; the
        // next call gets 1 and viewCount becomes 2.
        if (viewMode == -1) {
            int n = 0;

            for (int i = 0; i < views.size(); i++) {
                int key = views.valueAt(i).viewMode;

                if (n < key) {
                    n = key;
                }
            }

            viewMode = n + 1;

            if (viewMode >= viewCount) {
                viewMode = viewCount++;
            }
        }

        view.viewMode = viewMode;
        views.put(view.viewMode, view);

        return props;
    }

    /**
     * Splits a command slot on ':'; an empty slot gives null.
     */
    private String[] commandParts(int interfaceId) {
        String key = commands.get(interfaceId);

        return key != null ? key.split(":") : null;
    }


    public Object getViewFor(int viewMode, boolean toRoot) {
        // The root request ignores viewMode and always returns slot 0.
        if (toRoot) {
            return views.get(0);
        } else {
            return views.get(viewMode);
        }
    }

    @Override
    public String getName() {
        axView rv = views.get(0);

        return rv != null ? rv.properties.m_description : null;
    }

    /**
     * The wizard turns the owning works' formName into the service string; buildRequest copies at
     * most 4 bytes of it.
     */
    public String getServiceName() {
        axWorks owner = host.resolveOwner();

        return host.wizard.onWizardString(owner.formName);
    }

    /**
     * Walks a dotted path from the root. At each segment, if the current view holds an AxisForm
     * under that name it is returned at once; otherwise the walk moves into the sub view of that
     * name. A missing sub view, or a path that runs out without a form, gives null.
     */
    @Override
    public Object getProperty(String key) {
        axView rv = views.get(0);

        String[] keys = key.split("\\.");

        if (keys.length <= 0) {
            return (AxisForm)rv.getObject(key);
        } else {
            for (int i = 0; i < keys.length; i++) {
                Object obj = rv.getObject(keys[i]);

                if (obj instanceof AxisForm) {
                    return obj;
                } else {
                    rv = rv.getSubView(keys[i]);

                    if (rv == null) {
                        return null;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onEvent(String event) {
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).pushToForms(event);
        }
    }

    /**
     * String.valueOf turns a null value into the text "null" before quoting. The call runs only in
     * views that define a function named by key.
     */
    @Override
    public void setValue(String key, String function) {
        // The argument is quoted by axScript.luaQuoted, so it stays one string literal.
        String script = String.format("%s(\"%s\")", key,
                axScript.luaQuoted(String.valueOf(function)));

        for (int i = 0; i < views.size(); i++) {
            axView item = views.valueAt(i);

            if (item.hasScriptFunction(key)) {
                item.runScript(script);
            }
        }
    }

    /**
     * key must be "field\ttext", or nothing happens. func may be "name\targ", giving name("arg"),
     * or a bare name, giving name(). For key "price\t100" and func "onPrice\tx", every view
     * holding price gets "100" and then runs onPrice("x") if it defines onPrice.
     */
    @Override
    public void setValueAt(String key, String func, int callId) {
        int n = key.indexOf('\t');

        if (n == -1) {
            return;
        }

        boolean hasFunc = func != null && func.length() > 0;
        String text = key.substring(n + 1);
        key = key.substring(0, n);
        String script = "";

        if (hasFunc) {
            n = func.indexOf('\t');

            if (n != -1) {
                script = String.format("%s(\"%s\")", func.substring(0, n), func.substring(n + 1));
                func = func.substring(0, n);
            } else {
                script = String.format("%s()", func);
            }
        } else {
            func = "";
        }

        for (int i = 0; i < views.size(); i++) {
            axView view = views.valueAt(i);
            if (view == null) continue;

            AxisForm field = (AxisForm)view.getObject(key);

            if (field != null) {
                field.setData(text, true);

                if (hasFunc && view.hasScriptFunction(func)) {
                    view.runScript(script);
                }
            }
        }
    }

    /**
     * On create, the wizard's works for callId becomes a child of host and is kept so field
     * updates and RTS changes reach it; otherwise the entry is dropped. After detach(true) it does
     * nothing.
     */
    public void setSubWorks(int callId, boolean create) {
        if (subWorks == null) {
            return;
        }

        if (create) {
            axWorks works = host.wizard.getWorks(callId, true);

            if (works != null) {
                works.setOwner(host);
                subWorks.put(callId, works);
            }
        } else {
            subWorks.remove(callId);
        }
    }

    /**
     * True when any sub works or the host itself has bit 1 of its flags set.
     */
    public boolean hasActiveSubWorks() {
        boolean active;

        if (subWorks != null) {
            for (int i = 0; i < subWorks.size(); i++) {
                if ((subWorks.valueAt(i).flags & 1) != 0) {
                    return true;
                }
            }
        }

        active = (host.flags & 1) != 0;

        return active;
    }

    /**
     * With a view, it counts one outstanding request on it and sets host bit 1. With null, as from
     * setWait2, only the wait indicator is turned on.
     */
    public void markBusy(axView view) {
        if (view != null) {
            view.lastEventId++;
            host.flags |= 1;
        }

        host.setWait(true);
    }

    /**
     * A view release decrements that view when hard and clears busy only when no view in any slot
     * still has a positive count. A null hard release zeroes every count and clears busy unless
     * the sum was already 0. A null soft release clears busy when pendingKeys is empty. With
     * counts 1 and 0 and no pending keys, releaseBusy(first, true) clears busy.
     */
    public void releaseBusy(axView view, boolean hard) {
        // true when the release must not wait for pending keys
        boolean state = true;

        if (view != null) {
            if (hard) {
                view.lastEventId--;
            }

            for (int i = 0; i < viewCount; i++) {
                // The parameter is reused as the loop variable; the scan checks every slot, not
                // just the released view.
                view = views.get(i);

                if (view != null && view.lastEventId > 0) {
                    return;
                }
            }

            state = false;
        } else if (hard) {
            int n = 0;

            for (int i = 0; i < viewCount; i++) {
                view = views.get(i);

                if (view != null) {
                    n += view.lastEventId;
                    view.lastEventId = 0;
                }
            }

            // With nothing outstanding, a hard release leaves the flags and the wait indicator as
            // they are.
            if (n == 0) {
                return;
            }
        } else {
            state = false;
        }

        if (!state) {
            if (pendingKeys != null && pendingKeys.size() > 0) {
                return;
            }
        }

        host.flags &= ~1;
        host.setWait(false);
    }

    /**
     * Swaps the form shown in slot viewIdx for formKey. It flushes the old counters, removes and
     * releases every descendant view, and reloads into the same slot while keeping the old top and
     * left offsets. If the new form fails to load, the view is released and the slot emptied.
     */
    @Override
    public void invoke(int viewIdx, String formKey) {
        int i, n;
        axView view;

        view = views.get(viewIdx);

        if (view != null) {
            flushView(view, true);

            // Sized to every registered view, which bounds how many descendants collectViewIds can
            // write.
            int[] viewIds = new int[views.size()];
            n = collectViewIds(viewIds, 0, viewIdx);

            for (i = 0; i < n; i++) {
                views.remove(viewIds[i]);
            }

            fmProperties props = view.properties;

            // Read before release, because the reload replaces view.properties; copying them onto
            // the new properties keeps the form where it was.
            int topPixels = props.m_topOffset;
            int leftPixels = props.m_leftOffset;

            view.release(false);
            props = loadProperties(view, formKey, viewIdx);

            if (props != null) {
                props.m_leftOffset = leftPixels;
                props.m_topOffset = topPixels;

                view.applyForm(props);

                if ((host.flags & 8) == 0) {
                    refreshTree(view);
                }
                view.markInitialized();
            } else {
                view.release(true);
                views.remove(viewIdx);
            }
        }
    }

    @Override
    public void sendEvent(String event) {

    }

    /**
     * Looks for the exact "commandId:type:trx" string from slot 0xfe down to 0 and returns its
     * slot, or -1.
     */
    public int findCommand(int commandId, int type, String trx) {
        String key = String.format("%d:%d:%s", commandId, type, trx);

        for (int i = 0xfe; i >= 0; i--) {
            String ck = commands.get(i);

            if (ck != null && ck.compareTo(key) == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first slot, counting down from 0xfe, that is empty or already holds the same
     * key, storing the key in an empty one. It gives -1 once all 255 slots hold other keys; slots
     * stay within one byte, matching the unit & 0xff lookup in onStreamData.
     */
    public int storeCommand(int commandId, int type, String trx) {
        int i = 0;
        String key = String.format("%d:%d:%s", commandId, type, trx);

        for (i = 0xfe; i >= 0; i--) {
            String item = commands.get(i);

            if (item == null) {
                commands.put(i, key);

                return i;
            }

            if (item.compareTo(key) == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Repeated turn-ons with one waitType collapse to one entry. A turn-off releases busy only
     * when no other wait type remains.
     */
    @Override
    public void setWait2(int waitType, final boolean turnOn) {
        if (pendingKeys == null) {
            return;
        }

        if (turnOn) {
            pendingKeys.put(waitType, waitType);
            markBusy(null);
        } else {
            pendingKeys.delete(waitType);
            releaseBusy(null, false);
        }
    }

    public void setRtsAll(boolean on) {
        host.setRtsOn(on);

        if (subWorks != null) {
            for (int i = 0; i < subWorks.size(); i++) {
                subWorks.valueAt(i).setRtsOn(on);
            }
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        // The hidden argument is not read; every view's outstanding count is zeroed and busy
        // cleared.
        releaseBusy(null, true);
    }

    @Override
    public void clear() {
        // Flag true also drops every command slot, since the root branch of flushView clears
        // commands.
        if (views.size() > 0) {
            flushView(views.get(0), true);
        }
    }

    @Override
    public void onStreamData(AxisStream h, byte[] rdata, int dataLength, int forWho) {
        AxisStream.axAux axisAux = null;
        String gm = "";

        boolean noData = false;
        axView view = null;

        // When stat has bits above 0x7f, the data begins with a 10-byte aux record and datL & 0xff
        // bytes of guide text, which are cut off and the rest moved to offset 0. A length of 60
        // with a guide of 20 leaves 30 bytes, copied from offset 30.
        if ((h.stat & ~0x7f) != 0x0) {
            int guideLength;
            axisAux = new AxisStream.axAux(rdata, 0);

            dataLength -= 10;
            guideLength = (axisAux.datL & 0xff);

            // It returns when nothing follows the 10-byte prefix or the guide is longer than what
            // remains; a guide that exactly fills the rest leaves 0 data bytes and carries on.
            if (dataLength <= 0 || (dataLength -= guideLength) < 0) {
                return;
            }

            gm = axMisc.getString(rdata, 10, guideLength);
            ByteBuffer.wrap(rdata, (10 + guideLength), dataLength).get(rdata, 0, dataLength);
        }

        String parts[];

        switch (h.msgK) {
            // -103 carries no data: its guide text is shown, its request's timer stopped and busy released.
            case -103:
                noData = true;
                axView target = view = views.get(h.unit);
                if (target != null) {
                    String trx = axMisc.getString(h.trxC, 0, 8).trim();
                    // The timer key is rebuilt the way buildRequest makes it, "2:" when define
                    // flag 0x100 is set and "1:" otherwise, so the timer started for that request
                    // is the one cancelled.
                    target.cancelTimer(String.format("%d:%d:%s", (target.getDefineFlags(trx) & 0x100) != 0 ? 2 : 1, h.trxS, trx));
                }
                break;

            case 38:
                // Replies of this kind name a command slot instead of a view; the slot's string
                // gives view index, type and target name.
                parts = commandParts(h.unit & 0xff);

                if (parts != null && parts.length >= 3) {
                    int vi = Integer.parseInt(parts[0]);
                    view = views.get(vi);
                    AxisForm field;

                    if (view != null) {
                        field = (AxisForm) view.getObject(parts[2]);

                        if (field != null) {
                            // Data goes to the named field if the view has it, else to the view's
                            // form interface, with the slot's second field as the type.
                            field.setData(rdata, dataLength, Integer.parseInt(parts[1]));
                        } else {
                            view.formInterface.onStream(rdata, dataLength, Integer.parseInt(parts[1]));
                        }

                        view.cancelTimer(
                            String.format("0:%d:%s", Integer.parseInt(parts[1]), parts[2]));
                        // This path returns right after a hard release and never reaches the guide
                        // display below.
                        releaseBusy(view, true);
                        return;
                    } else {
                        // With no view in that slot, the code falls through to show the guide, and
                        // releaseBusy(null, true) then zeroes every count.
                        noData = true;
                    }
                } else {
                    return;
                }
                break;

            case 32:
            case 34:
                view = views.get(h.unit);

                if (view != null) {
                    String trx = axMisc.getString(h.trxC, 0, 8);

                    // fillData may return the name the data was filed under; on null the raw
                    // 8-byte code is used for the lookups below.
                    if ((trx = view.fillData(trx, rdata, dataLength, h.trxS & 0xff)) == null) {
                        trx = axMisc.getString(h.trxC, 0, 8);
                    }

                    int dtype = view.getDefineFlags(trx);

                    // Undoes markBusy's increment for this reply, which is why the releaseBusy at
                    // the end is called soft here, avoiding a second decrement.
                    view.lastEventId--;

                    if (view.hasEventName(2)) {
                        // Posted at the front of the wizard handler's queue, so the view's event 2
                        // runs before other queued work.
                        host.wizard.handler.postAtFrontOfQueue(new ViewPostTask(this, view, trx, forWho));
                    }

                    if ((dtype & 0x100) != 0) {
                        view.cancelTimer(String.format("2:%d:%s", h.trxS, trx));
                    } else {
                        view.cancelTimer(String.format("1:%d:%s", h.trxS, trx));
                    }
                } else {
                    noData = true;
                }
                break;

            default:
                return;
        }

        if ((h.stat & ~0x7f) != 0) {
            // A type-49 guide goes to the view when the view accepts it; anything else, or a
            // refusal, goes to the wizard's guide.
            if (axisAux.type != 49 || !view.setGuideText(gm, -1L)) {
                host.wizard.setGuide(axisAux.type, gm);
            }
        }

        // noData makes this a hard release: -103 decrements the view or, with no view, zeroes
        // every count; a 38 reply with no view zeroes every count.
        releaseBusy(view, noData);
    }

    @Override
    public void onPush(String key, ArrayList<AxisPush> tr, AxisPush ap) {
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).pushData(key, tr, ap);
        }
    }

    /**
     * When bit 1 of dataTypeFlags is set, it writes field into the form named form in every other
     * view, runs func with the quoted data, and pushes "form\tfield" and "func\tdata" (or "") to
     * each sub works. The update is always forwarded to the wizard with host.id.
     */
    public void sendFieldUpdate(int context, int dataTypeFlags, String form,
                                String field, String func, String data) {
        if ((dataTypeFlags & 1) != 0) {
            boolean hasFunc = (func != null && func.length() > 0);
            String script = "";

            if (hasFunc) {
                script = String.format("%s(\"%s\")", func,
                        axScript.luaQuoted(String.valueOf(data)));
            }

            for (int i = 0; i < views.size(); i++) {
                // context is compared with the position in views, not with a viewMode.
                if (i == context) {
                    continue;
                }

                axView view = views.valueAt(i);

                if (view != null) {
                    AxisForm f = (AxisForm) view.getObject(form);

                    if (f != null) {
                        f.setData(field, true);

                        if (hasFunc && view.hasScriptFunction(func)) {
                            view.runScript(script);
                        }
                    }
                }
            }

            if (subWorks != null) {
                String pushKey = new StringBuilder(String.valueOf(form)).append("\t").append(field).toString();

                for (int i = 0; i < subWorks.size(); i++) {
                    subWorks.valueAt(i).pushData(pushKey, hasFunc ? func + "\t" + data : "");
                }
            }
        }

        host.wizard.sendFieldUpdate(host.id, dataTypeFlags, form, field, func, data);
    }

    /**
     * Interface 0 goes straight to host.sendEvent; any other id is wrapped in a message of what
     * 139, with host.id and the id as arguments, and handed to the event holder. The result is
     * always true.
     */
    public boolean postMessage(int interfaceId, String message) {
        if (interfaceId == 0) {
            host.sendEvent(message);
        } else {
            Message msg = new Message();
            msg.what = 139;
            msg.obj = message;
            msg.arg1 = host.id;
            msg.arg2 = interfaceId;
            host.wizard.axEventHolder.onEvent(msg);
        }

        return true;
    }

    /**
     * Asks each view in slots 0 to viewCount - 1 to accept a send for this interface; only a
     * refusing root view makes the result false, and refusals from other views are ignored.
     */
    private boolean allViewsReady(int interfaceId) {
        boolean ready = true;
        int viewCount;
        int i;

        for (i = 0, viewCount = this.viewCount; i < viewCount; i++) {
            axView view = views.get(i);
            if (view != null && !view.sendText(null, interfaceId)) {
                if (view.isRootView()) {
                    ready = false;
                    break;
                }
            }
        }

        return ready;
    }

    /**
     * Packs one request per idle view into a new buffer and writes them in one call. Busy marks are
     * set when the write succeeds, and timers only when a timeout is also configured.
     */
    public boolean sendAll(int forWho) {
        int i, n;
        axView view;

        if (!allViewsReady(forWho)) {
            return false;
        }

        // Holds the timer key for each view that got a request into the buffer, used only once the
        // write has succeeded.
        HashMap<axView, String> commandKeys = new HashMap<>();
        // bufferPos must be zeroed before buildRequest runs, since every request is appended at
        // bufferPos.
        bufferPos = 0;
        resetBuffer(buffer);

        this.buffer = new byte[BUFFER_SIZE];

        for (i = 0, n = views.size(); i < n; i++) {
            view = views.valueAt(i);

            // Views flagged as sending are left out of this batch.
            if (view != null && !view.sending) {
                String cmdKey = buildRequest(view, null, forWho);

                if (cmdKey != null) {
                    commandKeys.put(view, cmdKey);
                }
            }
        }

        // Nothing is written when no view produced a request; a failed write starts no timers and
        // marks no view busy.
        if (bufferPos > 0 && host.writeWizard(buffer, bufferPos, forWho, true)) {
            for (Map.Entry<axView, String> e : commandKeys.entrySet()) {
                view = e.getKey();
                if (host.wizard.timeout > 0) {
                    view.startTimer(e.getValue());
                }
                markBusy(view);
            }

            commandKeys.clear();
            resetBuffer(buffer);

            return true;
        }

        commandKeys.clear();
        resetBuffer(buffer);

        return false;
    }

    /**
     * Uses the view's own code when trx is empty and returns null when there is none. It assembles
     * the request header and writes the payload 24 bytes past bufferPos, then certifies or
     * encrypts it as the define flags ask. The header goes in front and bufferPos moves past both.
     * The result is the timer key: a slot of 7 for code T100 without flag 0x100 gives "1:7:T100".
     */
    private String buildRequest(axView view, String trx, int forWho) {
        String veryOldTrCode;
        int flags;

        if (trx == null || trx.length() <= 0) {
            veryOldTrCode = view.getTrCode();

            if (veryOldTrCode == null || veryOldTrCode.length() <= 0) {
                return null;
            }
        } else {
            veryOldTrCode = trx;
        }

        AxisStream h = new AxisStream();

        byte[] b = new byte[24];
        byte[] t = null;

        axMisc.fillMemory(b, 0, 24, (byte)0x0);

        h.msgK = 32;
        h.winK = (byte)host.id;
        // unit carries the slot, so onStreamData finds the view again through views.get(h.unit).
        h.unit = (byte)view.viewMode;

        // Define type 2 sets auxs bits 0x30, and type 3 sends msgK 34 in place of 32; onStreamData
        // handles both replies the same way.
        switch (view.getDefineType(veryOldTrCode)) {
            case 2:
                h.auxs |= 0x30;
                break;
            case 3:
                h.msgK = 34;
                break;
        }

        if ((host.flags & 0x10) != 0) {
            h.auxs |= 4;
        }

        trx = view.getDefineLabel(veryOldTrCode);

        // trxC holds at most 8 bytes of the define label; svcN below holds at most 4 bytes of the
        // service name.
        axMisc.copyMemory(h.trxC, 0, axMisc.getBytes(trx), 0, Math.min(axMisc.getBytes(trx).length, 8));

        trx = getServiceName();

        if (trx != null && trx.length() > 0) {
            axMisc.copyMemory(h.svcN, 0, axMisc.getBytes(trx), 0, Math.min(axMisc.getBytes(trx).length, 4));
        }

        int resultLength = view.fillDefineData(veryOldTrCode, buffer, bufferPos + 24);

        // An empty payload returns before bufferPos moves, so the next request writes over
        // whatever was filled here.
        if (resultLength == 0) {
            return null;
        }

        int altLength = 24 + resultLength;
        t = new byte[altLength];

        h.makeAxisH(b);
        axMisc.copyMemory(t, 0, b, 0, 24);
        axMisc.copyMemory(t, 24, buffer, bufferPos + 24, resultLength);
        // Logged before certification or encryption, so the log holds the plain payload with a
        // header built before trxS and datL are set.
        host.wizard.logPacket(0, t, altLength, forWho);

        flags = view.getDefineFlags(veryOldTrCode);

        // Certification is skipped when wizard state flag 32 is set for forWho; a negative result
        // drops the request.
        if (!host.wizard.getStateFlag(forWho, (byte) 32)) {
            if ((flags & 3) != 0) {
                resultLength = host.wizard.certifyBlock(buffer, bufferPos + 24, resultLength, flags);

                if (resultLength < 0) {
                    return null;
                }

                h.auxs |= 8;

                if ((flags & 2) != 0) {
                    h.auxs |= 2;
                }
            }
        }

        // Encryption is skipped when wizard state flag 16 is set, and may change the payload
        // length carried into datL.
        if (!host.wizard.getStateFlag(forWho, (byte) 16)) {
            if ((flags & 0x10) != 0) {
                resultLength = host.wizard.decryptOrEncrypt(forWho, true, buffer, bufferPos + 24, resultLength);

                if (resultLength == 0) {	// no key exchange in this session
                    host.wizard.postMessage(5, "TR " + veryOldTrCode + " needs an encrypted session", 1, 0);
                    return null;
                }

                h.stat |= 2;
            }
        }

        h.trxS = (byte)view.allocSlot(veryOldTrCode); // registered call sequence
        h.datL = resultLength;

        // The header is rebuilt here so it carries the final slot and length, then written in
        // front of the payload.
        h.makeAxisH(b);
        axMisc.copyMemory(buffer, bufferPos, b, 0, 24);

        // Advances past header and payload so the next request in sendAll follows right behind.
        bufferPos += resultLength + 24;

        view.putCounter(view.viewMode, forWho);

        if ((flags & 0x100) != 0) {
            return String.format("2:%d:%s", h.trxS, veryOldTrCode);
        } else {
            return String.format("1:%d:%s", h.trxS, veryOldTrCode);
        }
    }

    /**
     * Sends one request for one view. Requests whose key starts with '2' (define flag 0x100) are
     * never marked busy, so they are also not released when the write fails.
     */
    public boolean sendView(axView view, String trx, int forWho) {
        String trxText;

        if (!view.sendText(trx, forWho)) {
            return false;
        }

        bufferPos = 0;
        resetBuffer(buffer);
        this.buffer = new byte[BUFFER_SIZE];

        trxText = buildRequest(view, trx, forWho);

        if (trxText != null && trxText.charAt(0) != '2') {
            // Unlike sendAll, busy is marked before the write; a failed write is undone below with
            // a hard release.
            markBusy(view);
        }

        if (bufferPos > 0 && host.writeWizard(buffer, bufferPos, forWho, true)) {
            if (trxText != null) {
                if (host.wizard.timeout > 0) {
                    view.startTimer(trxText);
                }
            }

            resetBuffer(buffer);

            return true;
        }

        if (trxText != null && trxText.charAt(0) != '2') {
            releaseBusy(view, true);
        }

        resetBuffer(buffer);

        return false;
    }

    /**
     * Moves focus from index id within view. Result 1 descends into the sub view at id, restarting
     * at 0 when it is shown, or skips to id + 1 when there is none. Result 2 climbs to the host
     * view and resumes just after the child. Any other result focuses id there. The n counter
     * counts skips and climbs, and when it reaches viewCount the view reached is focused.
     */
    public void advanceView(axView view, int id) {
        axView nv;
        int n;

        n = 0;

        while (n < viewCount) {
            switch (view.findFocusableIndex(id)) {
                case 1:
                    nv = view.findSubViewByIndex(id);

                    if (nv == null) {
                        id++;
                        n++;
                        continue;
                    } else if (nv.isShown()) {
                        id = 0;
                    }

                    view = nv;

                    break;
                case 2:
                    n++;
                    nv = resolveView(view, id);

                    if (nv != view) {
                        id = nv.findFormIndexOf(view) + 1;
                    }

                    view = nv;
                    break;
                default:
                    view.focusForm(id);
                    return;
            }
        }

        view.focusForm(id);
    }

    /**
     * A busy request sends every idle view and ignores view and trx; otherwise only the given view
     * is sent.
     */
    public void handleRequest(boolean busy, axView view, String trx, int forWho) {
        if (busy) {
            sendAll(forWho);
        } else {
            sendView(view, trx, forWho);
        }
    }

    private void resetBuffer(byte[] bytes) {
    }
}
