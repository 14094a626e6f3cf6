package app.ui;

/** Counts the calls of the cipher engine; the engine resets its shared token while none was counted. */
public class CallCounter {

    private static int count;

    public static int getCount() {
        // Increments before returning, so the first call gives 1 and every call counts itself.
        return ++count;
    }
}
