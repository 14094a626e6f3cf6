/*
 * Collapses the selected tree rows together with their siblings. In table mode the selected table
 * rows are read; otherwise the tree's selected paths are read. Both selections are copied, then
 * cleared, then each path is passed to collapseNode. collapseNode collapses every child of the
 * path's parent. In table mode the table row index is used directly as the tree row index, and the
 * table model is told that all of its data changed so it re-reads the rows.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CollapseSelectedAction extends AbstractAction {

    private final JTree tree;
    private final JTable table; // non-null when the tree rows are shown in a table

    /**
     * Creates the action.
     *
     * @param src the tree to process
     * @param t the table showing the tree rows, or null
     */
    public CollapseSelectedAction(JTree src, JTable t) {
        tree = src;
        table = t;
        Messages.setName(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Exceptions are logged rather than thrown, so a failing collapse does not leave
        // actionPerformed.
        try {
            if (table != null) {
                clearSelectedRows();
            } else {
                collapseSelectedPaths();
            }
        } catch (Exception exc) {
            DebugLog.logException(exc);
        }
    }

    private void collapseSelectedPaths() {
        final TreePath[] paths = tree.getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected.
        if (paths == null) {
            return;
        }
        // The paths are already held in the local array, so clearing the selection does not change
        // what the loop visits.
        tree.clearSelection();
        for (TreePath p : paths) {
            collapseNode(p);
        }
    }

    private void clearSelectedRows() {
        final int[] rows = table.getSelectedRows();
        if (rows == null || rows.length == 0) {
            return;
        }
        table.clearSelection();
        for (int row : rows) {
            // If the row is out of range, the path is null; collapseNode then throws inside its
            // own try, and the exception is logged.
            TreePath p = tree.getPathForRow(row);
            collapseNode(p);
        }
        // The model must be an AbstractTableModel. Firing a full data change makes the table
        // re-read every row after the tree changes shape.
        final AbstractTableModel mod = (AbstractTableModel) table.getModel();
        mod.fireTableDataChanged();
    }

    private void collapseNode(final TreePath par) {
        try {
            // Working from the parent means the selected node and all its siblings collapse. For a
            // root path getParentPath is null, so the exception is caught and logged. Every node
            // must be a DefaultMutableTreeNode.
            final DefaultMutableTreeNode pnd = (DefaultMutableTreeNode) par.getParentPath().getLastPathComponent();
            for (Enumeration e = pnd.children(); e.hasMoreElements();) {
                final DefaultMutableTreeNode chd = (DefaultMutableTreeNode) e.nextElement();
                // getPath gives the chain from the root, so collapsePath receives a complete path.
                final TreePath path = new TreePath(chd.getPath());
                tree.collapsePath(path);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private static final String actionName = decode("", 7);

    // Reverses the XOR masking of a stored string
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        // Without this guard, the do-while would index chars[0] of an empty array.
        if (chars.length == 0) return "";
        int i = 0;
        do {
            // The key is XORed with a position mask that repeats every 7 chars.
            chars[i] ^= key ^ mask(i % 7);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 54;
            case 1:
                return 106;
            case 2:
                return 107;
            case 3:
                return 127;
            case 4:
                return 85;
            case 5:
                return 72;
            default:
                return 64;
        }
    }
}
