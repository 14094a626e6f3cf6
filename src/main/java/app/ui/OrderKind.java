package app.ui;

/** Order levels of a type spec. */
public enum OrderKind {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    Z, B, M, A, MA
}
