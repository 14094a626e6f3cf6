package app.ui;

import java.util.Locale;

/** The operating system the program runs on. */
final class Platform {

    private Platform() {
    }

    static String getName() {
        return System.getProperty("os.name", "");
    }

    static boolean isMac() {
        return getName().toLowerCase(Locale.ROOT).startsWith("mac");
    }

    static boolean isWindows() {
        return getName().toLowerCase(Locale.ROOT).startsWith("windows");
    }
}
