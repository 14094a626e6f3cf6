package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar step back: undoes the last change group of the frame and refreshes its table. */
class NavBackAction extends AbstractAction {
    final MainFrame2 owner;

    NavBackAction(MainFrame2 owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame2.getSession(owner).undo();
        // The table is told after the undo so its rows show the restored values.
        MainFrame2.getTableModel(owner).fireTableDataChanged();
    }
}
