/*
 * Has two modes fixed at construction, since each constructor sets exactly one owner field. For a
 * data table window it reloads the content panel's data and resets its table. Otherwise it shows
 * the window's column filter as a checked tree in an OK/Cancel dialog, and applies the checks only
 * when the user confirms.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Lets the user check the page columns a window shows; or, for a data table window, reads its pages again. */
class OptionsAction extends AbstractAction {
    private final MainWindow11 window;
    private final MainWindow3 tableWindow;

    OptionsAction(MainWindow11 owner) {
        super("");
        this.window = owner;
        this.tableWindow = null;
    }

    OptionsAction(MainWindow3 owner) {
        super("");
        this.window = null;
        this.tableWindow = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The table-window path prepares the data before resetting, so the reset table is built
        // from the reloaded pages.
        if (tableWindow != null) {
            DataTablePanel panel = MainWindow3.getContentPanel(tableWindow);
            panel.prepareData();
            panel.resetTable();
            return;
        }
        ColumnFilter filter = MainWindow11.getSession(window);
        CheckedListTreePanel panel = new CheckedListTreePanel(filter);
        // Cancelling or closing the dialog leaves the filter as it was. Only OK copies the checks
        // into the filter and redraws the window.
        if (JOptionPane.showConfirmDialog(MainWindow11.getFrame(window), new ConfigScrollPane(panel, panel),
                MainWindow11.getTitle(window), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            panel.applyChecked(filter);
            window.refreshView();
        }
    }
}
