/*
 * Expands every row of the browser tree, then tells the table model its data changed so it
 * redraws.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens all rows of the browser tree. */
class ExpandAction2 extends AbstractAction {
    final BrowserFrame owner;

    ExpandAction2(BrowserFrame owner) {
        this.owner = owner;
        Messages.applyText(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RowSelectRenderer tree = BrowserFrame.getTree(owner);
        // The count is reread each pass, so nested rows open too.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        BrowserFrame.getTableModel(owner).fireTableDataChanged();
    }
}
