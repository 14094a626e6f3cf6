package app.ui;

/** How an item stands to a selection: not in it, in it itself, or through one of its children. */
public enum SelectionState2 {
    NONE,
    /**
     * In the selection itself.
     */
    SOME,
    /**
     * Not in it itself, only through one of its children.
     */
    OVER_SOME
}
