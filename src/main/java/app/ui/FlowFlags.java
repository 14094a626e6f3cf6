package app.ui;

/** Flags the layout helpers check before they handle every entry (primary) or the first only (secondary). */
final class FlowFlags {
    private FlowFlags() {
    }

    /**
     * Fixed: primary is always true and secondary always false.
     */
    static boolean primary() {
        return true;
    }

    static boolean secondary() {
        return false;
    }
}
