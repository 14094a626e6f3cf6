package app.ui;

/** Wraps a group so that it is displayed by its indented name. */
class NodeWrapper {

    private final Category3 node;

    NodeWrapper(Category3 guard) {
        this.node = guard;
    }

    public Category3 getNode() {
        return node;
    }

    @Override
    public String toString() {
        return node.getIndentedName();
    }

}
