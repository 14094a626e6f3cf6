package app.ui;

/** The kinds of model change the threat log records, each with its own log level. */
enum LogCategory {
    /**
     * Each constant is one kind of change the log records.
     */
    MODEL,
    DOMAIN,
    ASSET,
    SOURCE,
    PHASE,
    SAFEGUARD,
    EVL,
    THREAT
}
