/*
 * Copies the text of the selected report log rows to the system clipboard as plain text.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/** Copies the selected rows of the log table to the clipboard. */
class CopyListener implements ActionListener {

    private final JTable table;

    CopyListener(JTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no table given, the event source must itself be a JTable, or the cast fails.
        JTable source = table != null ? table : (JTable) e.getSource();
        String text = ReportLog.getTableModel().getText(source.getSelectedRows());
        // Passing a null owner means no notice is sent when other content replaces the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }
}
