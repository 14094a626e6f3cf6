/*
 * Turns tree selection into check toggling for a CheckedListTreePanel. Each newly selected page
 * flips in the owner's checked set, and a newly selected non-page node checks all pages, or clears
 * them when all are checked. The selection is then cleared, so clicking the same node again
 * toggles it back.
 */
package app.ui;

import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** A click on a page toggles its check (a newly checked page becomes the current one); a click on the root checks all pages or, when all are checked, none. */
class CheckedSelectionListener implements TreeSelectionListener {
    final CheckedListTreePanel owner;

    CheckedSelectionListener(CheckedListTreePanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        Set<Page> checked = owner.getChecked();
        for (int i = 0; i < paths.length; i++) {
            // Only paths this event adds count; removed ones come from the clearing below.
            if (!event.isAddedPath(i)) {
                continue;
            }
            Object item = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (item instanceof Page) {
                // A failed remove means the page was unchecked, so it is added and made current.
                if (!checked.remove(item)) {
                    checked.add((Page) item);
                    CheckedListTreePanel.setCurrent(owner, (Page) item);
                }
            } else {
                List<Page> all = CheckedListTreePanel.itemsOf(owner);
                if (checked.containsAll(all)) {
                    checked.removeAll(all);
                } else {
                    checked.addAll(all);
                }
            }
        }
        JTree tree = CheckedListTreePanel.treeOf(owner);
        tree.removeSelectionPaths(tree.getSelectionPaths());
        tree.repaint();
    }
}
