/*
 * Passes the close-box event of a ResultPanelBase to requestClose, so the decision about closing
 * stays in that class.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener extends WindowAdapter {
    final ResultPanelBase owner;

    DialogWindowCloseListener(ResultPanelBase dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ResultPanelBase.requestClose(owner);
    }
}
