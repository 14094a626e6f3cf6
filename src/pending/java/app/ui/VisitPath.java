package app.ui;

/** Chain of the nodes visited on the way to the current one, to stop at cycles. */
final class VisitPath {
    private final Node2 node;
    private final VisitPath parent;

    VisitPath() {
        this(null, null);
    }

    VisitPath(Node2 node, VisitPath parent) {
        this.node = node;
        this.parent = parent;
    }

    boolean containsTable(Node2 table) {
        for (VisitPath p = this; p != null; p = p.parent) {
            if (p.node == table) {
                return true;
            }
        }
        return false;
    }
}
