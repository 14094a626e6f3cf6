/*
 * Handles presses on model column 0 of the group table. A double press, when the window is not
 * read-only, sends a KeyedTreeNode row to handleNode and stops there. Any other press goes to the
 * tree's handleClick, and a true answer refreshes the whole table so opened or closed rows show.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.tree.TreePath;

/** Opens and closes rows of the group table's tree column; a double click on a link row takes the link away. */
class GroupTableClickListener extends MouseAdapter {
    final MainWindow5 owner;

    GroupTableClickListener(MainWindow5 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        JTable table = MainWindow5.getTable(owner);
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        // The model index is checked, not the view index, so the tree column is still found after
        // columns are dragged into a new order.
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 0) {
            return;
        }
        if (event.getClickCount() > 1 && !MainWindow5.isReadOnly(owner)) {
            TreePath path = MainWindow5.getTree(owner).getPathForRow(row);
            Object node = path == null ? null : path.getLastPathComponent();
            if (node instanceof KeyedTreeNode) {
                MainWindow5.handleNode(owner, (KeyedTreeNode) node);
                return;
            }
        }
        if (MainWindow5.getTree(owner).handleClick(event, table, row)) {
            MainWindow5.getTableModel(owner).fireTableDataChanged();
        }
    }
}
