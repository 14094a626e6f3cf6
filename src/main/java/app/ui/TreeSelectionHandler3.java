/*
 * Treats each newly selected Item2 row of a RemoveDialog as a click that flips the node in or out
 * of the dialog's excluded set. It then clears the status cache so the renderer recomputes the
 * states, empties the selection and repaints.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler3 implements TreeSelectionListener {

    final RemoveDialog tree;

    TreeSelectionHandler3(RemoveDialog tree) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        Messages[] history = SeriesBase.getCache();
        TreePath[] paths = event.getPaths();
        if (null == paths) {
            return;
        }
        for (int k = 0; k < paths.length; k++) {
            try {
                // Only added paths count; the deselection event fired by removeSelectionPaths
                // below carries removed paths, so it changes nothing.
                if (event.isAddedPath(k)) {
                    Object userObject = ((DefaultMutableTreeNode)
                        paths[k].getLastPathComponent())
                        .getUserObject();
                    if (userObject instanceof Item2) {
                        Item2 node = (Item2) userObject;
                        if (RemoveDialog.getExcluded(tree).contains(node)) {
                            RemoveDialog.getExcluded(tree)
                                .remove(node);
                            if (history == null) {
                                RemoveDialog.getExcluded(tree).add(node);
                            }
                        } else {
                            RemoveDialog.getExcluded(tree).add(node);
                        }
                        // The whole cache is cleared rather than one node, because a parent's
                        // cached state depends on its children's states.
                        RemoveDialog.getStatusCache(tree).clear();
                    }
                }
            } catch (Exception e) {
                // The error is logged per path, so one failing path does not stop the rest.
                DebugLog.logValue(e);
            }
            if (history == null) {
                break;
            }
        }
        TreePath[] selected = tree.getSelectionPaths();
        if (null != selected) {
            // Clearing the selection lets the same row be selected, and so toggled, again.
            tree.removeSelectionPaths(selected);
        }
        tree.repaint();
    }
}
