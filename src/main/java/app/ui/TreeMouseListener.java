package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JTable;

/** A click in the first column of the browser table checks or unchecks the row; in the tree column it selects it, and a double click opens or closes it. */
class TreeMouseListener extends MouseAdapter {
    final BrowserFrame owner;

    /**
     * The marker only tells this constructor apart; it is not stored.
     */
    TreeMouseListener(BrowserFrame owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JTable table = BrowserFrame.getTable(owner);
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        // A click outside any row or column does nothing.
        if (row < 0 || column < 0) {
            return;
        }
        // Converting to the model index keeps column 0 and column 1 fixed even after the user
        // drags columns around.
        column = table.convertColumnIndexToModel(column);
        TreeRowTableModel model = BrowserFrame.getTableModel(owner);
        if (column == 0) {
            Set<Object> checked = model.getCheckedNodes();
            Object value = model.getValue(row);
            // remove returns false when the value was not checked, so the value is then added; a
            // click toggles it. A null value is ignored.
            if (value != null && !checked.remove(value)) {
                checked.add(value);
            }
        } else if (column != 1 || !BrowserFrame.getTree(owner).handleClick(e, table, row)) {
            return;
        }
        model.fireTableDataChanged();
    }
}
