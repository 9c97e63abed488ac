/*
 * Dialog listener that closes the dialog for whichever button was pressed, then, if the view's
 * script defines onMessageBox, runs a call such as onMessageBox(3, "OK") with the stored id and
 * the message passed through axScript.luaQuoted; a null message is sent as the text null.
 */
package axis.core.view;

import android.content.DialogInterface;

import axis.core.script.axScript;

public class MessageBoxClickListener2 implements DialogInterface.OnClickListener {

	public final axView view;
	private final int messageId;
	private final String message;
	
	public MessageBoxClickListener2(axView view, int id, String message) {
		this.view = view;
		this.messageId = id;
		this.message = message;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		axScript script = view.script;
		if(script != null && script.hasFunction("onMessageBox")) {
			String content = String.format("%s(%d, \"%s\")", "onMessageBox", messageId, axScript.luaQuoted(String.valueOf(message)));
			view.script.runScript(content);
		}
	}

}
