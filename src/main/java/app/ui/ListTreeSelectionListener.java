/*
 * Turns a tree click into a toggle of the panel's checked Axis set. The axis is removed if it is
 * present and added if it is not. The selection is then cleared, so the same row can be clicked
 * again.
 */
package app.ui;

import java.util.Set;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** A click on an item of a list tree panel checks it, or unchecks it when checked. */
class ListTreeSelectionListener implements TreeSelectionListener {
    private final ListTreePanel panel;

    ListTreeSelectionListener(ListTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        // Clearing the selection below fires this listener again with no lead path, and this
        // return ends that second call.
        if (path == null) {
            return;
        }
        Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (item instanceof Axis) {
            Set<Axis> checked = panel.getChecked();
            // remove returns false when the axis was absent, so one call both tests and undoes a
            // check.
            if (!checked.remove(item)) {
                checked.add((Axis) item);
            }
        }
        JTree tree = (JTree) event.getSource();
        tree.clearSelection();
        tree.repaint();
    }
}
