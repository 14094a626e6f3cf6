package app.ui;

/** Run-time flag read by the caches; zero in a normal run. */
public class RuntimeFlags {
    /**
     * Never assigned here, so it keeps Java's default of zero.
     */
    private static int flag;

    public static int getFlag() {
        return flag;
    }
}
