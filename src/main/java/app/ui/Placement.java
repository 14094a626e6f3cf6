package app.ui;

/** Where an item is in a scope: not at all, here, or below it. */
public enum Placement {
    NONE,
    HERE,
    BELOW
}
