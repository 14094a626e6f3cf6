package app.ui;

/** Holds the flag the cell renderers read; unset (null) unless a caller sets it. */
final class UiFlags {
    private static String flag;

    private UiFlags() {
    }

    /**
     * Callers must allow for null.
     */
    static String currentFlag() {
        return flag;
    }
}
