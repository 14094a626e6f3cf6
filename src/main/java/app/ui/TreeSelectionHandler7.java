/*
 * Turns JTree selection into check-box clicks on a TagTree. The root toggles every key, a LayerSet
 * toggles the keys of its group, and a Component2 toggles one key in the owner's selected-key set.
 * The repaint then lets the renderer show the new states.
 */
package app.ui;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler7 implements TreeSelectionListener {
    
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        try {
            // Toggles the check state of each newly selected node, then
            // clears the tree selection. Deselected paths are skipped.
            int flag = Category3.getFlagCode();
            TreePath[] paths = e.getPaths();

            if (paths == null) {
                return;
            }

            for (int i = 0; i < paths.length; ++i) {
                // Each path has its own try block, so a failing node is logged and the remaining
                // paths are still processed.
                try {
                    if (flag == 0) {
                        return;
                    }
                    if (!e.isAddedPath(i)) {
                        continue;
                    }
                    Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
                    if (o instanceof Project) { // meaning the user clicked on the Root
                        // A full selection of all keys becomes none; any partial or empty
                        // selection becomes all keys.
                        if (TagTree.getSelectedKeys(owner).containsAll(
                                                    TagTree.getAllKeys(owner))) {
                            TagTree.getSelectedKeys(owner).removeAll(
                                    TagTree.getAllKeys(owner));
                        }
                        else { // not all selected, so do select all
                            TagTree.getSelectedKeys(owner).addAll(
                                    TagTree.getAllKeys(owner));
                        }
                    }
                    if (o instanceof LayerSet) {
                        LayerSet group = (LayerSet) o;
                        Collection<Component2> tl = TagTree.getKeysByGroup(owner).get(
                                                   group);
                        // With group keys {a, b} and only a selected, the group is not fully
                        // selected. So b is added, and the group ends up fully checked.
                        if (TagTree.getSelectedKeys(owner).containsAll(tl)) {
                            TagTree.getSelectedKeys(owner).removeAll(tl);
                        }
                        else {
                            TagTree.getSelectedKeys(owner).addAll(tl);
                        }
                    }
                    if (o instanceof Component2) {
                        Component2 column = (Component2) o;
                        if (TagTree.getSelectedKeys(owner).contains(column)) {
                            TagTree.getSelectedKeys(owner).remove(column);
                        }
                        else {
                            TagTree.getSelectedKeys(owner).add(column);
                        }
                    }
                } catch (Exception x) {
                    DebugLog.logValue(x);
                }
            }
            // Any selection event caused by this clearing reports removed paths, which the
            // isAddedPath check skips, so nothing toggles back. It also leaves the node
            // unselected, so the same node can be clicked again.
            owner.removeSelectionPaths(owner.getSelectionPaths());

            owner.repaint();
        } catch (Exception ex) {
            throw ex;
        }
    }

    // PRIVATE

    private TreeSelectionHandler7(TagTree parent) {
        owner = parent;
    }

    /**
     * The AccessTag4 argument is ignored; it only lets package code reach the private constructor.
     */
    TreeSelectionHandler7(TagTree parent, AccessTag4 unused) {
        this(parent);
    }

    final TagTree owner;
}
