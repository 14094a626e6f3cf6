/*
 * Each new lead selection toggles membership in the owner's selected set. A Card node flips alone.
 * Any other node, such as the root or a group, selects every item unless all are already selected,
 * in which case it clears them. The project is then marked dirty and the tree selection is
 * cleared, so clicking the same node again fires another toggle.
 */
package app.ui;

import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toggles the check state of the node clicked in an item tree panel; the root toggles all. */
class TreeSelectionListener2 implements TreeSelectionListener {
    final ItemTreePanel owner;
    final Project context;

    TreeSelectionListener2(ItemTreePanel panel, Project context, Object unused) {
        owner = panel;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        // The path is null when the selection is cleared, which includes the clearSelection call
        // below re-entering this listener. Returning here stops that re-entry.
        if (path == null) {
            return;
        }
        Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        Set<Object> selected = ItemTreePanel.getSelectedSet(owner);
        Set<Object> all = ItemTreePanel.getAllItems(owner);
        if (o instanceof Card) {
            // remove returns false when the item was absent, and then it is added.
            if (!selected.remove(o)) {
                selected.add(o);
            }
        } else if (selected.containsAll(all)) {
            selected.clear();
        } else {
            selected.addAll(all);
        }
        context.markDirty();
        JTree tree = ItemTreePanel.getTree(owner);
        tree.clearSelection();
        tree.repaint();
    }
}
