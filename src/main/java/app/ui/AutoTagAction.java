/*
 * Popup action that locks the item of the clicked row in the listener's owner, then marks the
 * owner changed and refreshes its table.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Locks the item of the row the popup was opened on. */
class AutoTagAction extends AbstractAction {
    final TableCellMouseListener owner;

    AutoTagAction(TableCellMouseListener owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Item2 item = TableCellMouseListener.getSelectedItem(owner);
        if (item == null || MainFrame2.isReadOnly(owner.owner)) {
            return;
        }
        item.setLocked(true);
        // Marking the owner modified and firing a full data change makes the table redraw with the
        // new lock state.
        MainFrame2.setModified(owner.owner, true);
        MainFrame2.getTableModel(owner.owner).fireTableDataChanged();
    }
}
