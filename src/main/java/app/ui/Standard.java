package app.ui;

/** The rating standards a catalog entry or policy can follow. */
public enum Standard {
    /**
     * Adding or reordering constants changes their ordinals and the order of values().
     */
    PILAR, NIST
}
