package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar step forward: redoes the next change group of the frame and refreshes its table. */
class NavForwardAction extends AbstractAction {
    final MainFrame2 owner;

    NavForwardAction(MainFrame2 owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame2.getSession(owner).redo();
        // The table is told after the redo so its rows show the new values.
        MainFrame2.getTableModel(owner).fireTableDataChanged();
    }
}
