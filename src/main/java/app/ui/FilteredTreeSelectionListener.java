/*
 * Turns a selection in a filtered tree into a toggle of the matched groups, then drops the
 * selection so the same group can be clicked again.
 */
package app.ui;

import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** A click on a group of a filtered tree adds it to the matched groups or takes it out. */
class FilteredTreeSelectionListener implements TreeSelectionListener {
    final FilteredTree2 owner;
    final Project dataSource;

    FilteredTreeSelectionListener(FilteredTree2 owner, Project dataSource, Object marker) {
        this.owner = owner;
        this.dataSource = dataSource;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        Set matched = FilteredTree2.matchedSetOf(owner);
        for (int i = 0; i < paths.length; i++) {
            // Only newly selected paths toggle, so the removal events caused by clearing the
            // selection below are skipped.
            if (!event.isAddedPath(i)) {
                continue;
            }
            Object item = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            // A Category3 item that was already matched is removed; otherwise it is added, while
            // items of other types are ignored.
            if (item instanceof Category3 && !matched.remove(item)) {
                matched.add(item);
            }
        }
        // The selection is cleared and the tree repainted, so the renderer redraws the groups'
        // bold state.
        owner.removeSelectionPaths(owner.getSelectionPaths());
        owner.repaint();
    }
}
