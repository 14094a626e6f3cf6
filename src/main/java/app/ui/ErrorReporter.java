package app.ui;

/** Reports problems met while reading project data: to the log, or in a dialog for a failed job. */
final class ErrorReporter {
    private ErrorReporter() {
    }

    /**
     * This overload shows a dialog; the others below only write to the debug log.
     */
    static void report(Project context, String title, Exception e) {
        DialogReporter.reportExceptionFor(context, title, e);
    }

    /**
     * The label line comes first, then the message or exception under it.
     */
    static void report(String title, Object source, String message) {
        DebugLog.logLabeled(title, source);
        DebugLog.logLine(message);
    }

    static void report(Object source, String text, Exception e) {
        DebugLog.logLabeled(text, source);
        DebugLog.logException(e);
    }

    static void reportIssue(String name, Object source) {
        DebugLog.logLabeled(name, source);
    }

    static void logObjectText(LogLevel level, Object value) {
        DebugLog.logLabeled(String.valueOf(level), value);
    }
}
