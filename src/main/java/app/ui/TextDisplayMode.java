package app.ui;

/** How names are shown: native script, transliterated, both, or chosen by length (the values DisplayModeDialog stores). */
public final class TextDisplayMode {
    /**
     * Stored values: changing a number changes the meaning of any value already stored.
     */
    public static final int NATIVE = 1;
    public static final int TRANSLIT = 2;
    public static final int BOTH = 3;
    public static final int AUTO = 4;

    private TextDisplayMode() {
    }
}
