package app.ui;

/** The program's message log, written to the debug log with each message's level. */
public final class AppLogger {
    private AppLogger() {
    }

    public static void logWithMenuUpdate(LogLevel level, String message) {
        DebugLog.logLabeled(level.name(), message);
    }

    public static void logFormatted(LogLevel level, String format, Object... args) {
        logWithMenuUpdate(level, String.format(format, args));
    }
}
