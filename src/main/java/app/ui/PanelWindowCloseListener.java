/*
 * Passes the window-closing event of a ResultDialog2 to requestClose, leaving the closing decision
 * to that class.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelWindowCloseListener extends WindowAdapter {
    final ResultDialog2 owner;

    PanelWindowCloseListener(ResultDialog2 dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ResultDialog2.requestClose(owner);
    }
}
