/*
 * Starts as a NodeSet over a zero-length array, so activeCount is 0 and isEmpty is true.
 */
package app.ui;

class EmptyNodeSet extends NodeSet {
    private EmptyNodeSet() {
        super(new Node2[0]);
    }

    /**
     * Delegates to the private constructor; NodeSet.EMPTY passes null here.
     */
    EmptyNodeSet(ConstructorMarker accessTag2) {
        this();
    }
}
