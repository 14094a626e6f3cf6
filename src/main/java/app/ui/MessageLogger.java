package app.ui;

/** Logs messages and exceptions met by the tree panels. */
final class MessageLogger {

    private MessageLogger() {
    }

    static void logLabeled(String label, Object value) {
        DebugLog.logLabeled(label, value);
    }

    static void logException(Exception e) {
        DebugLog.logException(e);
    }
}
