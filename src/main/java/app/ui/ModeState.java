package app.ui;

/** Holds the mode strings the filtered tree nodes read; set once, never null. */
final class ModeState {
    private static final String[] CURRENT = new String[0];

    private ModeState() {
    }

    static String[] current() {
        return CURRENT;
    }
}
