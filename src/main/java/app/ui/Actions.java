/*
 * Keeps the numeric start options in a static set that applyOption fills and isEnabled(int) reads.
 * Every other query returns a fixed answer whatever its argument, and setPath only stores the path
 * it is given.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/** The licence key and the options given at start: no key is loaded here, so every licence check refuses. */
public class Actions {

    /**
     * Shared by all callers for the life of the program; numbers are only ever added, and a
     * repeated number is kept once.
     */
    private static final Set<Integer> options = new HashSet<>();
    private static String path;

    public static void applyOption(String value) {
        if (value == null) {
            return;
        }
        // Tokens are split on any run of commas, semicolons or whitespace, so "3, 7;9" adds 3, 7
        // and 9. A bad token is logged and skipped without stopping the rest, and a leading
        // separator gives an empty first token that is logged the same way.
        for (String token : value.split("[,;\\s]+")) {
            try {
                options.add(Integer.valueOf(token));
            } catch (NumberFormatException e) {
                DebugLog.logException(e);
            }
        }
    }

    public static boolean isEnabled(int option) {
        return options.contains(option);
    }

    public static boolean isEnabled(String feature) {
        return false;
    }

    public static void setPath(String licencePath) {
        path = licencePath;
    }

    public static String getSetting(String key) {
        return "";
    }

    public static String getName() {
        return "";
    }

    public static String getVersion() {
        return "";
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }

    public static boolean isLicenseAccepted() {
        return false;
    }

    public static boolean isUnrestricted() {
        return false;
    }

    public static boolean isLimited() {
        return false;
    }

    public static boolean isEnforced() {
        return true;
    }

    public static boolean isPermitted(String feature) {
        return false;
    }

    public static boolean hasFlagA(Environment env) {
        return false;
    }

    public static boolean hasFlagB(Environment env) {
        return false;
    }

    public static boolean hasFlagC(Environment env) {
        return false;
    }

    public static boolean hasFlagD(Environment env) {
        return false;
    }
}
