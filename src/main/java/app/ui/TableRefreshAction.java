package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Redraws the rows of the row list window. */
class TableRefreshAction extends AbstractAction {
    private final MainWindow9 owner;

    TableRefreshAction(MainWindow9 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The model is fetched on each action and every row is redrawn.
        MainWindow9.getTableModelFor(owner).fireTableDataChanged();
    }
}
