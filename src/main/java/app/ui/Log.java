package app.ui;

/** Debug trace of the program: lines, labelled values and exceptions, written through DebugLog. */
public class Log {

    public static void log(LogLevel level, String message) {
        DebugLog.logLabeled(level.name(), message);
    }

    public static void logFormatted(LogLevel level, String format, Object... args) {
        DebugLog.logLabeled(level.name(), String.format(format, args));
    }

    public static void info(String format, Object... args) {
        logFormatted(LogLevel.INFO, format, args);
    }

    public static void logObjectText(LogLevel level, Object value) {
        DebugLog.logLabeled(level.name(), value);
    }

    public static void logFormat(String format, Object... args) {
        DebugLog.logFormat(format, args);
    }

    public static void logLabeled(String label, Object value) {
        DebugLog.logLabeled(label, value);
    }

    public static void logLine(String message) {
        DebugLog.logLine(message);
    }

    public static void logException(Throwable thrown) {
        DebugLog.logException(thrown);
    }

    public static void error(Throwable thrown) {
        DebugLog.logException(thrown);
    }

    public static void error(String format, Object... args) {
        logFormatted(LogLevel.ERROR, format, args);
    }

    public static void event(String label, String message, String detail) {
        DebugLog.logLabeled(label, message + ' ' + detail);
    }

    public static void trace(String label, Object value) {
        DebugLog.logLabeled(label, value);
    }

    public static void warnMissing(String name) {
        DebugLog.logLine(name);
    }
}
