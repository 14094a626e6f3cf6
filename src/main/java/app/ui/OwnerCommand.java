package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;

/** Menu or toolbar action that hands itself to the window or handler that made it. */
abstract class OwnerCommand extends AbstractAction {
    final Object owner;
    final Object value;

    OwnerCommand(Object owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    /** Opens or closes the selected rows, or all rows, of a tree owner and redraws the table beside it. */
    void expandTree(boolean expand, boolean all) {
        // Only valid when owner is a JTree; any other owner throws ClassCastException here.
        JTree tree = (JTree) owner;
        int[] rows = tree.getSelectionRows();
        if (all || rows == null) {
            // Expanding walks top-down and rechecks the row count each pass, so rows that
            // expanding inserts are reached too. Collapsing walks bottom-up so the indices still
            // to visit stay valid. Row 0 is never collapsed.
            for (int row = expand ? 0 : tree.getRowCount() - 1; row >= 0 && row < tree.getRowCount(); row += expand ? 1 : -1) {
                if (expand) {
                    tree.expandRow(row);
                } else if (row > 0) {
                    tree.collapseRow(row);
                }
            }
        } else {
            // Selected rows are handled in reverse of the order returned.
            for (int i = rows.length - 1; i >= 0; i--) {
                if (expand) {
                    tree.expandRow(rows[i]);
                } else {
                    tree.collapseRow(rows[i]);
                }
            }
        }
        // When value is a JTable with an AbstractTableModel, the table is told all its data
        // changed, so it redraws for the new rows.
        if (value instanceof JTable && ((JTable) value).getModel() instanceof AbstractTableModel) {
            ((AbstractTableModel) ((JTable) value).getModel()).fireTableDataChanged();
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Owners that are not a CommandOwner ignore the action.
        if (owner instanceof CommandOwner) {
            ((CommandOwner) owner).perform(this);
        }
    }
}
