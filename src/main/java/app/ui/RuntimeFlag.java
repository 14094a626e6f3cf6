package app.ui;

/** A value set for this run only; while set, module windows offer their first menus only. */
class RuntimeFlag {
    /**
     * Read through value(); null means the flag is unset.
     */
    private static volatile String value;

    static String value() {
        return value;
    }
}
