/*
 * Shared by one tree's drag handling: it holds the owner dismissed after a drop, the tree, the
 * dragged and hovered nodes and the drag source context, plus a set of model nodes that
 * TreeDropListener refuses as ModelNode drop targets once markVisited has recorded them.
 */
package app.ui;

import java.awt.dnd.DragSourceContext;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

class DragState {
    final Dismissable owner;
    final ExpandableTree tree;
    DefaultMutableTreeNode sourceNode = null;
    DefaultMutableTreeNode targetNode = null;
    DragSourceContext dragContext = null;

    private Set<ModelNode> visited = new HashSet<>();

    DragState(Dismissable owner, ExpandableTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    public void clearVisited() {
        visited.clear();
    }

    public void markVisited(ModelNode node) {
        Messages[] helpers = ViewNode.getHelpers();
        visited.add(node);

        for (ModelNode child : node.getChildren()) {
            markVisited(child);
            if (helpers != null) {
                break;
            }
        }
    }

    boolean notVisited(ModelNode node) {
        return !visited.contains(node);
    }
}
