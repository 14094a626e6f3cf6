package app.ui;

/** Chain of the nodes visited on the way to the current one, to stop at cycles. */
final class VisitPath {
    private final ModelNode node;
    private final VisitPath parent;

    /**
     * The root holds a null node, so containsTable(null) is always true.
     */
    VisitPath() {
        this(null, null);
    }

    VisitPath(ModelNode node, VisitPath parent) {
        this.node = node;
        this.parent = parent;
    }

    boolean containsTable(ModelNode table) {
        for (VisitPath p = this; p != null; p = p.parent) {
            // Compares by identity, so an equal but distinct node does not count as visited.
            if (p.node == table) {
                return true;
            }
        }
        return false;
    }
}
