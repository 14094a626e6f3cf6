/*
 * Treats a tree selection as a click: each newly added path toggles the owner's selection set,
 * directly and in place. A ModelNode is toggled alone and becomes the current item when checked;
 * any other node, such as the root, selects all items or, when all are already selected, clears
 * them. Afterwards the tree selection is removed so the same node can be clicked again, and the
 * tree is repainted to show the new check states.
 */
package app.ui;

import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** A click on an item toggles it (a newly checked item becomes the current one); a click on the root toggles all. */
class ItemSelectionListener implements TreeSelectionListener {
    final SelectionTreePanel2 owner;

    ItemSelectionListener(SelectionTreePanel2 owner, Object marker) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        // This is the owner's own set, so every change below takes effect at once.
        Set selected = SelectionTreePanel2.getSelectedSet(owner);
        for (int i = 0; i < paths.length; i++) {
            // Only added paths count; the removals caused by clearing the selection at the end
            // fire this listener again and are skipped here.
            if (!event.isAddedPath(i)) {
                continue;
            }
            Object item = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (item instanceof ModelNode) {
                if (selected.remove(item)) {
                    // The current item is reset only when it is the one being unchecked.
                    if (item == SelectionTreePanel2.getCurrent(owner)) {
                        SelectionTreePanel2.setCurrent(owner, null);
                    }
                } else {
                    selected.add(item);
                    SelectionTreePanel2.setCurrent(owner, (ModelNode) item);
                }
            } else {
                List all = SelectionTreePanel2.getItems(owner);
                // If every item is already selected, all are cleared along with the current one;
                // otherwise all are added and the current item is left unchanged.
                if (selected.containsAll(all)) {
                    selected.removeAll(all);
                    SelectionTreePanel2.setCurrent(owner, null);
                } else {
                    selected.addAll(all);
                }
            }
        }
        JTree tree = SelectionTreePanel2.getTree(owner);
        tree.removeSelectionPaths(tree.getSelectionPaths());
        tree.repaint();
    }
}
