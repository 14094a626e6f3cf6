package app.ui;

/** Action on one node of a popup menu, carried out by the listener that made it. */
class NodeAction extends OwnerCommand {
    /**
     * Position that goes with the node for the owner.
     */
    final int index;

    NodeAction(Object owner, ModelNode node, int index) {
        super(owner, node);
        this.index = index;
    }
}
