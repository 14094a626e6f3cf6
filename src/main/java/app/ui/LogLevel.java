package app.ui;

/** Severity of a log message. */
public enum LogLevel {
    /**
     * Declared most severe first.
     */
    ERROR,
    WARNING,
    INFO
}
