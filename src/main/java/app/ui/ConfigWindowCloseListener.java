/*
 * Passes the close-box event of a SelectionDialog2 to its static closeFromOwner routine, leaving
 * all closing logic to the dialog.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfigWindowCloseListener extends WindowAdapter {
    final SelectionDialog2 owner;

    ConfigWindowCloseListener(SelectionDialog2 dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        SelectionDialog2.closeFromOwner(owner);
    }
}
