package app.ui;

/** The measure a report or view shows for each item. */
public enum Filter {
    COMPLIANCE,
    MATURITY,
    MATURITY_A,
    PERCENT;

    /**
     * Both return a fresh array from values(), so callers may change it.
     */
    public static Filter[] all() {
        return values();
    }

    public static Filter[] getAll() {
        return values();
    }
}
