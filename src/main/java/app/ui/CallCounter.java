package app.ui;

/** Counts the cipher engine's calls; the engine resets its shared token while the count is zero. */
public class CallCounter {

    private static int count;

    public static int getCount() {
        return count;
    }
}
