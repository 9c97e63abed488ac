/*
 * Fires a view's event 2 with the request's name and id; onStreamData posts it at the front of the
 * wizard's handler queue after reply data fills the view.
 */
package axis.core.wizard;

import axis.core.view.axView;

public class ViewPostTask implements Runnable {
    public final FormManager owner;
    private final String text;
    private final int requestId;
    private final axView view;

    public ViewPostTask(FormManager owner, axView view, String text, int requestId) {
        this.owner = owner;
        this.view = view;
        this.text = text;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        view.fireEventWithArg(2, text, requestId);
    }
}
