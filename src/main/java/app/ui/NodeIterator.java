package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

/** Iterates the nodes in the closure of a node list's selection. */
class NodeIterator implements Iterator<ResourceNode> {
    private final Iterator<ResourceNode> nodes;

    NodeIterator(NodeList list) {
        // The closure is copied now, so later changes to the selection don't change this
        // iteration; remove is not supported.
        nodes = new ArrayList<>(NodeList.closureOf(list)).iterator();
    }

    @Override
    public boolean hasNext() {
        return nodes.hasNext();
    }

    @Override
    public ResourceNode next() {
        return nodes.next();
    }
}
