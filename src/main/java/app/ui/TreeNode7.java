/*
 * Builds a tree of ModelNode values for a NodeTreeBuilder. Each tree node keeps a parent link and
 * its children ordered by the builder's node list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class TreeNode7 {
    TreeNode7 parent;
    final ModelNode vertex;
    final List<TreeNode7> children;
    final NodeTreeBuilder table;

    TreeNode7(NodeTreeBuilder table, ModelNode vertex) {
        this.table = table;
        this.vertex = vertex;
        this.children = new ArrayList<>();
    }

    /**
     * Returns the existing child whose vertex is the same object as node. Otherwise it creates
     * one, links it to this parent and inserts it before the first child whose node comes later in
     * the list. A node absent from the list has index -1 and so goes first.
     */
    TreeNode7 childFor(ModelNode node) {
        for (TreeNode7 child : children) {
            if (child.vertex == node) {
                return child;
            }
        }
        TreeNode7 nc = new TreeNode7(table, node);
        nc.parent = this;
        // children stay sorted by the position of their node in the builder's node list
        int ti = NodeTreeBuilder.getNodes(table).indexOf(node);
        for (int i = 0; i < children.size(); i++) {
            TreeNode7 ec = children.get(i);
            int ei = NodeTreeBuilder.getNodes(table).indexOf(ec.vertex);
            if (ei > ti) {
                children.add(i, nc);
                return nc;
            }
        }
        children.add(nc);
        return nc;
    }

    @Override
    public String toString() {
        return vertex == null ? "" : vertex.toString();
    }
}
