package app.ui;

/** One visible row of a tree: a collapsed folder or a node. */
final class NodeRef {
    final FolderNode folder;
    final Node2 node;

    NodeRef(FolderNode folder) {
        this.folder = folder;
        this.node = null;
    }

    NodeRef(Node2 node) {
        this.folder = null;
        this.node = node;
    }
}
