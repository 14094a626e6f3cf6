/*
 * Walks the unremoved positions of a NodeSet in array order, reading the owner's live array and
 * removal bits. position holds the index last returned, and nextIndex holds the next unremoved
 * index or -1 when none is left. The constructor and every next call recompute nextIndex.
 */
package app.ui;

import java.util.Iterator;

class NodeSetIterator implements Iterator<Node2> {
    private int position;
    private int nextIndex;
    final NodeSet owner;

    private NodeSetIterator(NodeSet nodeSet) {
        this.owner = nodeSet;
        this.position = -1;
        this.nextIndex = -1;
        this.rebuildIndex();
    }

    @Override
    public boolean hasNext() {
        return this.nextIndex >= 0;
    }

    @Override
    public Node2 next() {
        // Exhaustion returns null instead of throwing NoSuchElementException.
        if (this.nextIndex < 0) {
            return null;
        }
        this.position = this.nextIndex;
        this.rebuildIndex();
        return NodeSet.itemsOf(this.owner)[this.position];
    }

    @Override
    public void remove() {
        // Before the first next this does nothing; repeating it on the same position only sets the
        // same bit again.
        if (this.position >= 0) {
            NodeSet.removedOf(this.owner).set(this.position);
        }
    }

    private void rebuildIndex() {
        boolean s = Project.isLenient();
        // In lenient mode, scans forward from just after position and skips marked items; e.g.
        // with bits set at 1 and 2 and position 0, nextIndex becomes 3.
        this.nextIndex = this.position + 1;
        while (this.nextIndex < NodeSet.itemsOf(this.owner).length) {
            if (!s) break;
            if (!NodeSet.removedOf(this.owner).get(this.nextIndex)) {
                return;
            }
            ++this.nextIndex;
        }
        this.nextIndex = -1;
    }

    NodeSetIterator(NodeSet nodeSet, ConstructorMarker accessTag2) {
        this(nodeSet);
    }
}
