package app.ui;

/** One visible row of a tree: a collapsed folder or a node. */
final class NodeRef {
    /**
     * Exactly one of folder and node is set.
     */
    final Category5 folder;
    final ModelNode node;

    NodeRef(Category5 folder) {
        this.folder = folder;
        this.node = null;
    }

    NodeRef(ModelNode node) {
        this.folder = null;
        this.node = node;
    }
}
