package app.ui;

import java.awt.Window;

/** Gives a new window its default size and lays it out. */
final class WindowSupport {
    private WindowSupport() {
    }

    static void initialize(Window window) {
        // Both methods hand the window to Strings; this class adds no steps of its own.
        Strings.sizeToDefault(window);
    }

    static void pack(Window window) {
        Strings.pack(window);
    }
}
