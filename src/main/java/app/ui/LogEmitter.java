package app.ui;

/** Logs the problems found while reading the category and type definitions. */
final class LogEmitter {
    private LogEmitter() {
    }

    static void reportDuplicateU(String text) {
        // A duplicate is always logged as a warning.
        ReportLog.logWithMenuUpdate(LogLevel.WARNING, text);
    }

    static void logWithMenuUpdate(LogLevel level, String text) {
        ReportLog.logWithMenuUpdate(level, text);
    }

    static void logThrowable(String name, Node node) {
        ReportLog.logWithMenuUpdate(LogLevel.ERROR, name);
        // The node goes only to the debug log; the report log gets just the name.
        DebugLog.logLabeled(name, node);
    }
}
