package app.ui;

/** The marker of the current run state; loops that see no marker stop early. */
public class StateMarker {
    /**
     * Starts empty, and this class never assigns it.
     */
    private static String current = "";

    public static String current() {
        return current;
    }
}
