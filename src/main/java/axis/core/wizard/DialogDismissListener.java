package axis.core.wizard;

import android.content.DialogInterface;

/**
 * Click handler that closes whichever dialog was tapped, regardless of the button pressed; the
 * system reference is held but not used by onClick.
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {

    public final axSystem system;

    /**
     * Instantiate the OnClickListener
     *
     * @param system The owning system object
     */
    public DialogDismissListener(axSystem system) {
        super();
        this.system = system;
    }

    /**
     * Dismisses the clicked dialog
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
