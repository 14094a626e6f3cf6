/*
 * Cancel button for the about dialog, labelled with the look-and-feel's cancel text. It first
 * disposes the dialog and then, if a listener is registered, reports exit code 1 to it.
 */
package app.ui;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.UIManager;

/** Closes the about dialog and tells its listener it was cancelled. */
class CancelAction2 extends AbstractAction {
    private final AboutDialog owner;

    CancelAction2(AboutDialog owner) {
        super(UIManager.getString("OptionPane.cancelButtonText"));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AboutDialog.getDialog(owner).dispose();
        ExitListener listener = AboutDialog.getListener(owner);
        if (listener != null) {
            listener.onExit(1);
        }
    }
}
