package app.ui;

/** Wraps a group so that it is displayed by its indented name. */
class NodeWrapper {

    private final SecurityGroup node;

    NodeWrapper(SecurityGroup guard) {
        this.node = guard;
    }

    public SecurityGroup getNode() {
        return node;
    }

    @Override
    public String toString() {
        return node.getIndentedName();
    }

}
