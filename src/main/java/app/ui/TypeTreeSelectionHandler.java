/*
 * Treats a tree selection as a click. Each newly selected Category is toggled in the owner tree's
 * chosen set and the render cache is cleared. Then the selection is emptied and the tree
 * repainted.
 */
package app.ui;

import java.util.Set;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** A click on a category of a type tree chooses it, or drops it when chosen. */
class TypeTreeSelectionHandler implements TreeSelectionListener {
    private final TypeTree tree;

    TypeTreeSelectionHandler(TypeTree tree, ConstructorMarker marker) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        Set<Category> types = TypeTree.typesOf(tree);
        for (int k = 0; k < paths.length; k++) {
            // Removed paths are skipped, including those from the removeSelectionPaths call below,
            // which fires this listener again.
            if (!event.isAddedPath(k)) {
                continue;
            }
            Object userObject = ((DefaultMutableTreeNode) paths[k].getLastPathComponent()).getUserObject();
            if (userObject instanceof Category) {
                Category category = (Category) userObject;
                if (!types.remove(category)) {
                    types.add(category);
                }
                TypeTree.cacheOf(tree).clear();
            }
        }
        // Clearing the selection lets the same category be clicked again to toggle it back.
        TreePath[] selected = tree.getSelectionPaths();
        if (selected != null) {
            tree.removeSelectionPaths(selected);
        }
        tree.repaint();
    }
}
