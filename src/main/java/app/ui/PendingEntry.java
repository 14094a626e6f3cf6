package app.ui;

/** A log entry held back until its owner gets a title. */
class PendingEntry {
    final Object owner;
    final int code;
    final String detail;

    /**
     * Only owner, code and detail are kept.
     */
    PendingEntry(Object owner, int code, String title, String detail, Object extra) {
        this.owner = owner;
        this.code = code;
        this.detail = detail;
    }
}
