package app.ui;

/** Mode of the cell caches: zero stops a cache sweep after its first entry. */
final class ModeCounter {
    private static int value = 1;

    private ModeCounter() {
    }

    static int value() {
        return value;
    }
}
