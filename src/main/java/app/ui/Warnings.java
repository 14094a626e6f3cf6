package app.ui;

/** Reports names in a report definition that match nothing in the project. */
final class Warnings {
    private Warnings() {
    }

    /**
     * All three report the same way; only the method the caller picks tells the kinds apart.
     */
    static void unknownContext(String name) {
        ReportLog.reportUnknown(name);
    }

    static void unknownPage(String name) {
        ReportLog.reportUnknown(name);
    }

    static void unknownResource(String name) {
        ReportLog.reportUnknown(name);
    }
}
