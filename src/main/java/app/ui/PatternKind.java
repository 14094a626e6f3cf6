package app.ui;

/** Pattern sizes of a type spec. */
public enum PatternKind {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    Z, ML, L, S, MS
}
