package app.ui;

/** Where a rating was found: here, in the plane below, or in the phase before. */
public enum Zone {
    /**
     * The order of these constants sets ordinal() and compareTo results.
     */
    HERE,
    PLANE_BELOW,
    PHASE_BEFORE
}
