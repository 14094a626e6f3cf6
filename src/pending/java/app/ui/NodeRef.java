package app.ui;

/** One visible row of a tree: a collapsed folder or a node. */
final class NodeRef {
    final Category5 folder;
    final Node2 node;

    NodeRef(Category5 folder) {
        this.folder = folder;
        this.node = null;
    }

    NodeRef(Node2 node) {
        this.folder = null;
        this.node = node;
    }
}
