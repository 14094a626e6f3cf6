/*
 * Each new lead selection toggles membership in the owner's selected set. A Component2 node flips
 * alone. Any other node, such as the root or a group, selects every item unless all are already
 * selected, in which case it clears them. The project is then marked dirty and the tree selection
 * is cleared, so the same node can be clicked again to toggle it back.
 */
package app.ui;

import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toggles the check state of the node clicked in a context tree panel; the root toggles all. */
class TreeSelectionListenerAlt implements TreeSelectionListener {
    final ContextTreePanel owner;
    final Project context;

    TreeSelectionListenerAlt(ContextTreePanel panel, Project context, Marker2 marker) {
        owner = panel;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        // The path is null after the selection is cleared, including by this listener's own
        // clearSelection call below. Returning here ends that re-entry.
        if (path == null) {
            return;
        }
        Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        Set<Object> selected = ContextTreePanel.getSelectedSet(owner);
        Set<Object> all = ContextTreePanel.getAllItems(owner);
        if (o instanceof Component2) {
            // A false result from remove means the component was not selected, so it is added
            // instead.
            if (!selected.remove(o)) {
                selected.add(o);
            }
        } else if (selected.containsAll(all)) {
            selected.clear();
        } else {
            selected.addAll(all);
        }
        context.markDirty();
        JTree tree = ContextTreePanel.getTree(owner);
        tree.clearSelection();
        tree.repaint();
    }
}
