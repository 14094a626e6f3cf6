/*
 * A static facade in which each method forwards to a single DebugLog call; event joins the message
 * and the detail with one space under its label.
 */
package app.ui;

/** Debug trace of the program: labelled values and exceptions, written through DebugLog. */
public class Log {

    public static void info(String format, Object... args) {
        DebugLog.logFormat(format, args);
    }

    public static void error(Throwable thrown) {
        DebugLog.logException(thrown);
    }

    public static void event(String label, String message, String detail) {
        DebugLog.logLabeled(label, message + ' ' + detail);
    }

    public static void trace(String label, Object value) {
        DebugLog.logLabeled(label, value);
    }

    /**
     * Only the name itself is logged, as a plain line.
     */
    public static void warnMissing(String name) {
        DebugLog.logLine(name);
    }
}
