package app.ui;

/** The record kinds a database table holds. */
public enum ObjectKind {
    /**
     * BIB is the only constant, so values() has one element.
     */
    BIB
}
