package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The messages reported while modules, documents and charts load; each also goes to the debug log. */
class ReportWindow {
    private static final List<String> messages = new ArrayList<>();

    static synchronized void logWithMenuUpdate(LogLevel level, String message) {
        messages.add(level + " " + message);
        DebugLog.logLine(level + " " + message);
    }

    static void reportDuplicateY(String name) {
        logWithMenuUpdate(LogLevel.WARNING, name);
    }

    static void reportMismatch(String value) {
        logWithMenuUpdate(LogLevel.WARNING, value);
    }

    static void reportBadValue(String value) {
        logWithMenuUpdate(LogLevel.ERROR, value);
    }

    static synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }
}
