/*
 * Collapses every visible row of the browser tree except the root row, then refreshes the table
 * model.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes all rows of the browser tree below its root. */
class CollapseAction2 extends AbstractAction {
    final BrowserFrame owner;

    CollapseAction2(BrowserFrame owner) {
        this.owner = owner;
        Messages.applyText(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RowSelectRenderer tree = BrowserFrame.getTree(owner);
        // Going from the last row down to row 1 leaves row 0 open and keeps the indices below
        // valid as rows vanish.
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
        BrowserFrame.getTableModel(owner).fireTableDataChanged();
    }
}
