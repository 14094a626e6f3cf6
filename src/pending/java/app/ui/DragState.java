package app.ui;

import java.awt.dnd.DragSourceContext;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

class DragState {
    final TreePanelOwner owner;
    final FilterableTree tree;
    DefaultMutableTreeNode sourceNode = null;
    DefaultMutableTreeNode targetNode = null;
    DragSourceContext dragContext = null;

    private Set<PageNode> visited = new HashSet<>();

    DragState(TreePanelOwner owner, FilterableTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    public void clearVisited() {
        visited.clear();
    }

    public void markVisited(PageNode node) {
        Messages[] helpers = ViewNode.getHelpers();
        visited.add(node);

        for (PageNode child : node.getChildren()) {
            markVisited(child);
            if (helpers != null) {
                break;
            }
        }
    }

    boolean notVisited(PageNode node) {
        return !visited.contains(node);
    }
}
