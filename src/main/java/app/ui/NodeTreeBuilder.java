package app.ui;

import java.util.List;

/** Builds the tree of a list of model nodes along their parents, children in the order of the list. */
class NodeTreeBuilder {
    private final List<ModelNode> nodes;
    private final TreeNode7 root;

    NodeTreeBuilder(List<ModelNode> nodes) {
        this.nodes = nodes;
        // The root holds no node.
        this.root = new TreeNode7(this, null);
        for (ModelNode node : nodes) {
            add(node);
        }
    }

    private TreeNode7 add(ModelNode node) {
        ModelNode parent = node.getParent();
        // Parents are added first, so a node's ancestors are in the tree even when the list lacks
        // them.
        TreeNode7 above = parent == null ? root : add(parent);
        return above.childFor(node);
    }

    TreeNode7 getRoot() {
        return root;
    }

    static List<ModelNode> getNodes(NodeTreeBuilder builder) {
        return builder.nodes;
    }
}
