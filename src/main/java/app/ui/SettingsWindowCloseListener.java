/*
 * Routes the window-closing event of a SelectionDialog3 to its closeDialog routine, leaving the
 * closing logic there.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowCloseListener extends WindowAdapter {
    final SelectionDialog3 owner;

    SettingsWindowCloseListener(SelectionDialog3 dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        SelectionDialog3.closeDialog(owner);
    }
}
