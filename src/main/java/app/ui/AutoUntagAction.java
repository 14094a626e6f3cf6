/*
 * Popup action that clears the lock on the clicked row's item, unless the owner is read-only, then
 * flags the owner changed and refreshes its table.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Unlocks the item of the row the popup was opened on. */
class AutoUntagAction extends AbstractAction {
    final TableCellMouseListener owner;

    AutoUntagAction(TableCellMouseListener owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Item2 item = TableCellMouseListener.getSelectedItem(owner);
        if (item == null || MainFrame2.isReadOnly(owner.owner)) {
            return;
        }
        item.setLocked(false);
        // Without the modified flag and the data-change event, the unlock would not show or count
        // as a change.
        MainFrame2.setModified(owner.owner, true);
        MainFrame2.getTableModel(owner.owner).fireTableDataChanged();
    }
}
