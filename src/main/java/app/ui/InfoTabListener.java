package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Menu item of the log window: shows only the info rows, or all rows again. */
class InfoTabListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // The filter goes to the log's table model, reached statically rather than through the
        // event source.
        ReportLog.getTableModel().setFilter(LogLevel.INFO);
    }
}
