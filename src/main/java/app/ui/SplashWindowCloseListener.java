/*
 * Closing a ResultDialog from the title bar sets its result to -1 and then disposes its dialog
 * window.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SplashWindowCloseListener extends WindowAdapter {
    final ResultDialog owner;

    SplashWindowCloseListener(ResultDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ResultDialog.setResult(owner, -1);
        ResultDialog.getDialog(owner).dispose();
    }
}
