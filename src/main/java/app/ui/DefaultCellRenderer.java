/*
 * Renders table cells centred and looks up the tree row with the same index. A row whose tree node
 * has children is drawn bold; every other row, and every row when no tree is given, is drawn
 * plain.
 */
package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** A centred value cell of a tree table; rows that are groups in the tree show bold. */
class DefaultCellRenderer extends DefaultTableCellRenderer {

    private final RowSelectRenderer tree;

    DefaultCellRenderer(RowSelectRenderer tree) {
        this.tree = tree;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        // The table row index is used directly as a tree row, so the table and the tree must list
        // the same rows in the same order.
        TreePath path = tree == null ? null : tree.getPathForRow(row);
        boolean group = path != null && !((TreeNode) path.getLastPathComponent()).isLeaf();
        setFont(table.getFont().deriveFont(group ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
