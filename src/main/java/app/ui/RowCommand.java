/*
 * Expands chosen tree rows, either to every level below them or to a given depth. It turns the row
 * indexes into paths first, then expands each path recursively through its children.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Opens the selected rows of a panel's tree: all levels below them, or the given number of levels. */
final class RowCommand {

    private RowCommand() {
    }

    static void execute(Project context, JTree tree, int[] rows) {
        // Integer.MAX_VALUE as the depth means every level below is opened.
        execute(context, Integer.MAX_VALUE, tree, rows);
    }

    static void execute(Project context, int levels, JTree tree, int[] rows) {
        // All paths are looked up before any expansion, because expanding a row shifts the indexes
        // of the rows below it; a row out of range gives null and is skipped.
        TreePath[] paths = new TreePath[rows.length];
        for (int i = 0; i < rows.length; i++) {
            paths[i] = tree.getPathForRow(rows[i]);
        }
        for (TreePath path : paths) {
            if (path != null) {
                expand(tree, path, levels);
            }
        }
    }

    private static void expand(JTree tree, TreePath path, int levels) {
        // The depth counts the path itself, so levels = 1 expands only the given row, since its
        // children are called with 0.
        if (levels <= 0) {
            return;
        }
        tree.expandPath(path);
        TreeNode node = (TreeNode) path.getLastPathComponent();
        for (int i = 0; i < node.getChildCount(); i++) {
            expand(tree, path.pathByAddingChild(node.getChildAt(i)), levels - 1);
        }
    }
}
