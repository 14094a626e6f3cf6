package app.ui;

/** Kinds of filter a type spec can carry. */
public enum FilterKind {
    /**
     * Ordinals follow the declaration order, so reordering the constants changes them.
     */
    Z, I, M, A, MX
}
