package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Paste shortcut of a tree table panel: pastes into the selected cells as one change group. */
class DragHandler implements ActionListener {
    final TreeTablePanel3 owner;

    DragHandler(TreeTablePanel3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Opens a new change group first so the whole paste undoes as one step. The model event
        // then refreshes the table.
        TreeTablePanel3.getColumnSettings(owner).newGroup();
        TableClipboard.paste(TreeTablePanel3.getTable(owner));
        TreeTablePanel3.getTableModel(owner).fireTableDataChanged();
    }
}
