/*
 * Closing a ConnectionDialog from the title bar stores -1 as the dialog's result and then disposes
 * the dialog window, in that order.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AboutWindowCloseListener extends WindowAdapter {
    final ConnectionDialog owner;

    AboutWindowCloseListener(ConnectionDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ConnectionDialog.setResult(owner, -1);
        ConnectionDialog.getDialog(owner).dispose();
    }
}
