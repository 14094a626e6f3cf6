/*
 * Closing a ResultDialog from the title bar stores -1 as its result and then disposes the dialog
 * window.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HelpWindowCloseListener extends WindowAdapter {
    final ResultDialog owner;

    HelpWindowCloseListener(ResultDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ResultDialog.setResult(owner, -1);
        ResultDialog.getDialog(owner).dispose();
    }
}
