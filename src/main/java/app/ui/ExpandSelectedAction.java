/*
 * Expands each selected path and, recursively, every non-leaf below it. Without a table the tree's
 * own selection is used; with one, the selected table rows are read as tree rows and the table
 * model is refreshed afterwards.
 */
package app.ui;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/** Expands the subtrees of the selected rows (of the table showing the tree rows, if any). */
public class ExpandSelectedAction extends AbstractAction {
    private final JTree tree;
    private final JTable table;

    public ExpandSelectedAction(JTree tree, JTable table) {
        super("");
        this.tree = tree;
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (table == null) {
            TreePath[] paths = tree.getSelectionPaths();
            if (paths != null) {
                for (TreePath path : paths) {
                    expand(path);
                }
            }
            return;
        }
        int[] rows = table.getSelectedRows();
        // All paths are taken before expanding, since an expansion shifts tree rows and later
        // indices would point elsewhere.
        TreePath[] paths = new TreePath[rows.length];
        for (int i = 0; i < rows.length; i++) {
            paths[i] = tree.getPathForRow(rows[i]);
        }
        for (TreePath path : paths) {
            expand(path);
        }
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private void expand(TreePath path) {
        if (path == null) {
            return;
        }
        Object node = path.getLastPathComponent();
        // Leaves stop the recursion, so every non-leaf node under the path ends up expanded.
        if (!tree.getModel().isLeaf(node)) {
            tree.expandPath(path);
            for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
                expand(path.pathByAddingChild(tree.getModel().getChild(node, i)));
            }
        }
    }
}
