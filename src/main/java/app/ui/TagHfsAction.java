/*
 * Clears the hidden flag of the item under the popup, marks the main frame modified and refreshes
 * its table.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the item of the row the popup was opened on again. */
class TagHfsAction extends AbstractAction {
    final TableCellMouseListener owner;

    TagHfsAction(TableCellMouseListener owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Item2 item = TableCellMouseListener.getSelectedItem(owner);
        // Without a selected item, or in a read-only frame, nothing changes and nothing is marked
        // modified.
        if (item == null || MainFrame2.isReadOnly(owner.owner)) {
            return;
        }
        item.setHidden(false);
        MainFrame2.setModified(owner.owner, true);
        // A full data change redraws every row, since the unhidden item may change row filtering.
        MainFrame2.getTableModel(owner.owner).fireTableDataChanged();
    }
}
