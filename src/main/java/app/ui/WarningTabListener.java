package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Menu item of the log window: shows only the warning rows, or all rows again. */
class WarningTabListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Always sets the warning filter; this listener itself never clears it.
        ReportLog.getTableModel().setFilter(LogLevel.WARNING);
    }
}
