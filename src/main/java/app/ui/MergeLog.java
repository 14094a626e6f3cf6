package app.ui;

/** Logs what a profile merge could not find in the target. */
final class MergeLog {
    private MergeLog() {
    }

    static void reportMissingGroup(String name) {
        ReportLog.logWithMenuUpdate(LogLevel.WARNING, name);
    }

    static void reportMissingAttribute(String name) {
        ReportLog.logWithMenuUpdate(LogLevel.WARNING, name);
    }
}
