/*
 * Turns selection in a MarkedTree into mark toggles. Each newly selected path flips the marks of
 * its node, and the model is told to refresh that node. The selection is then cleared, so the tree
 * shows only the marks. A leaf toggles its own user object, and a branch toggles every leaf value
 * below it as one group.
 */
package app.ui;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class SelectionSyncListener2 implements TreeSelectionListener {

    final MarkedTree tree;

    private SelectionSyncListener2(MarkedTree tree) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        String[] guard = ExpandableTree.styles();
        TreePath[] allPaths = e.getPaths();
        if (allPaths == null) return;

        for (int i = 0; i < allPaths.length; i += 1) {
            try {
                if (guard == null) return;
                // Deselection entries are skipped, so the event fired when the selection is
                // cleared below toggles nothing again.
                if (e.isAddedPath(i) == false) continue;

                DefaultMutableTreeNode dmtBranch = (DefaultMutableTreeNode) allPaths[i].getLastPathComponent();

                toggleSelection(dmtBranch);

                TreeUtils.refreshNodes((DefaultTreeModel) tree.getModel(), dmtBranch);

            } catch (Exception ee) {
                // A failure on one path is logged, and the remaining paths are still processed.
                DebugLog.logValue(ee);
            }
        }
        //the selection only toggles the marks, so it is cleared again
        tree.removeSelectionPaths(tree.getSelectionPaths());
        tree.repaint();
    }

    private void toggleSelection(DefaultMutableTreeNode dmtBranch) {
        boolean guarded = ExpandableTree.styles() != null;

        //a leaf toggles its own value
        if (dmtBranch.isLeaf()) {
            Object value = dmtBranch.getUserObject();
            if (tree.peekMarked().contains(value)) {
                tree.peekMarked().remove(value);
                if (guarded == false) tree.peekMarked().add(value);
            } else {
                tree.peekMarked().add(value);
            }
            if (guarded != false) return;
        }

        //a branch toggles all values below it together
        List cellValues = tree.leafValuesOf(dmtBranch);
        // When every value below the branch is already marked, the whole group is unmarked. A
        // partly marked branch becomes fully marked.
        if (tree.peekMarked().containsAll(cellValues)) {
            tree.peekMarked().removeAll(cellValues);
            if (guarded != false) return;
        }
        tree.peekMarked().addAll(cellValues);
    }


    /**
     * The marker argument is not used; this constructor only delegates to the private one.
     */
    SelectionSyncListener2(MarkedTree tree, Object marker) {
        this(tree);
    }
}
