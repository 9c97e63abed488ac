/*
 * Routes wizard requests by message code, either answering them at once or queueing them on a
 * Handler. onEvent runs inside the caller's call and writes results back into msg.obj for the read
 * codes. Any code it does not know is sent to this Handler, and handleMessage later performs the
 * matching wizard action, so those requests return before their work is done. Argument arrays
 * arrive as AxisEvents.evArgs, and each case that reads them checks the count before casting,
 * ignoring a mismatch without notice.
 */
package axis.core.wizard;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.custom.define.piAxisFormListener;

public class axEvent extends Handler {
    private axWizard m_wizard;

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates it, and handleMessage runs there.
     */
    public axEvent(axWizard wizard) {
        m_wizard = wizard;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // axCustom sends this code with its host attached; the view is closed by the host's
            // id, with no parent given.
            case 129:
                Object obj = msg.obj;
                if (obj != null) {
                    axWorks works = (axWorks)obj;
                    m_wizard.closeView(works.id, (ViewGroup) null);
                }
                break;
            case 157:
                if (msg.obj != null) {
                    AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                    // Argument 0 is the table and 1 the row count, and the whole array, including
                    // these two, is passed on.
                    if (args.m_countObj > 2) {
                        String table = (String) args.m_obj[0];
                        int rowCount = (Integer) args.m_obj[1];
                        m_wizard.handlePush(table, rowCount, args.m_obj);
                    }
                }
                break;
            case 142:
                if (msg.obj != null) {
                    AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                    if (args.m_countObj > 2) {
                        // A first argument of 2 selects true for the repository call, and any
                        // other value selects false.
                        m_wizard.setRepositoryItems(((Integer) args.m_obj[0]) == 2 ? true : false, ((Integer) args.m_obj[1]), args.m_obj);
                    }
                }
                break;
            case 155:
                if (msg.obj != null) {
                    AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                    if (args.m_countObj == 5) {
                        m_wizard.setRepositoryForUser((String)args.m_obj[0], (String)args.m_obj[1], (String)args.m_obj[2], (String)args.m_obj[3], (String)args.m_obj[4]);
                    }
                }
                break;
            case 140:
                if (msg.obj != null) {
                    AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                    if (args.m_countObj == 5) {
                        m_wizard.setRepository(((int)(Integer) args.m_obj[0]) == 2 ? true : false, (String)args.m_obj[1], (String)args.m_obj[2], (String)args.m_obj[3], (String)args.m_obj[4]);
                    }
                }
                break;
            case 135:
                if (msg.obj != null) {
                    AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                    if (args.m_countObj == 3) {
                        m_wizard.setWorkPair(((Integer) args.m_obj[0]).intValue(), (String)args.m_obj[1], (String)args.m_obj[2]);
                    }
                }
                break;
            case 137:
                // arg2 carries the form id that axCustom stamps before forwarding.
                m_wizard.postMessage(33, (String) msg.obj, msg.arg2, 0);
                break;
            case 139:
                m_wizard.sendSystemStream(msg.arg1, msg.arg2, (String)msg.obj);
                break;
            case 132:
                if (msg.obj != null) {
                    AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                    // Uses the same eight-argument layout that axCustom reads for code 132.
                    if (args.m_countObj == 8) {
                        m_wizard.systemHelper.lu_createWindow((String)args.m_obj[0], (Integer)args.m_obj[1], (Integer)args.m_obj[2], (Integer)args.m_obj[3], (Integer)args.m_obj[4], (Integer)args.m_obj[5], (Integer)args.m_obj[6], (Integer)args.m_obj[7]);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles requests whose answer must be ready on return; results replace msg.obj.
     */
    public void onEvent(Message msg) {
        switch(msg.what) {
            case 130:
                String formName = (String) msg.obj;
                // Splits the text at the first tab into two parts, passed in order; text without a
                // tab pushes nothing.
                int index = formName.indexOf('\t');
                if (index != -1) {
                    m_wizard.systemHelper.lu_push(formName.substring(0, index), formName.substring(index + 1));
                }
                break;
            case 131:
                formName = (String) msg.obj;
                // An empty name leaves msg.obj as the empty string instead of popping.
                if (formName.length() > 0) {
                    msg.obj = m_wizard.systemHelper.lu_pop(formName);
                }
                break;
            case 133:
                msg.obj = m_wizard.getNodeContext(msg.arg1, (String) msg.obj);
                break;
            case 136:
                msg.obj = m_wizard.getHeader((String) msg.obj);
                break;
            case 138:
                m_wizard.setSecureForm(msg.obj, msg.arg1, msg.arg2);
                break;
            case 141:
                if (msg.obj != null) {
                    AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                    if (args.m_countObj == 4) {
                        // When the count is not four, msg.obj is left holding the evArgs.
                        msg.obj = m_wizard.readRepository((Integer)args.m_obj[0] == 2 ? true : false, (String) args.m_obj[1], (String)args.m_obj[2], (String)args.m_obj[3]);
                    }
                }

                break;
            case 156:
                if (msg.obj != null) {
                    AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                    if (args.m_countObj == 4) {
                        msg.obj = m_wizard.readRepositoryUser((String) args.m_obj[0], (String)args.m_obj[1], (String)args.m_obj[2], (String)args.m_obj[3]);
                    }
                }
                break;
            case 150:
                // Registers the listener under the id in arg1.
                m_wizard.registerFormListener(msg.arg1, (piAxisFormListener)msg.obj);
                break;
            case 153:
                m_wizard.setObjectSecKeyboard(msg.obj);
                break;
            default:
                // Queues the same message for handleMessage; the caller gets it back before that
                // runs, with msg.obj unchanged.
                sendMessage(msg);
                break;
        }

    }
}
