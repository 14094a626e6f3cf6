package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Table clicks of a tree table panel: a left click in the tree column selects and shows that row,
 * a right click edits the items shown (those of the clicked node's document, if it has one).
 */
class ClickListener extends MouseAdapter {
    final TreeTablePanel3 owner;

    ClickListener(TreeTablePanel3 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        JTable table = TreeTablePanel3.getTable(owner);
        // Presses below the last row are ignored.
        int row = table.rowAtPoint(event.getPoint());
        if (row < 0) {
            return;
        }
        // Uses the model index, so the tree column is found even after columns are moved.
        int column = table.convertColumnIndexToModel(table.columnAtPoint(event.getPoint()));
        ObjectTableModel model = TreeTablePanel3.getTableModel(owner);
        if (SwingUtilities.isLeftMouseButton(event) && column == model.firstDataColumn) {
            TreeTablePanel3.selectRowOf(owner, row);
        } else if (SwingUtilities.isRightMouseButton(event) && !TreeTablePanel3.isReadOnly(owner)) {
            Object item = model.getRow(row);
            // Rows that aren't TreeNode3 pass a null document.
            DocumentModel document = item instanceof TreeNode3 ? ((TreeNode3) item).getDocument() : null;
            TreeTablePanel3.editGroupOf(owner, document, table.getGraphicsConfiguration());
        }
    }
}
