package app.ui;

/** Logs the problems found while reading the category and type definitions. */
final class LogEmitter {
    private LogEmitter() {
    }

    static void reportDuplicateU(String text) {
        LogWindow.logWithMenuUpdate(LogLevel.WARNING, text);
    }

    static void logThrowable(String name, Node node) {
        LogWindow.logWithMenuUpdate(LogLevel.ERROR, name);
        DebugLog.logLabeled(name, node);
    }
}
