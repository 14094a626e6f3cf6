package app.ui;

/** Reports problems met while reading stored data. */
final class Diagnostics {

    private Diagnostics() {
    }

    static void reportUnknownType(String type) {
        // Every unknown-type report goes through this one method.
        ReportLog.reportTypeOnce(type);
    }
}
