/*
 * Sends the window-closing event of a ReportLog to ReportLog.close, leaving the closing work to
 * that method.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LogWindowCloseListener extends WindowAdapter {
    final ReportLog owner;

    LogWindowCloseListener(ReportLog window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ReportLog.close(owner);
    }
}
