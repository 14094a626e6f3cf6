package app.ui;

/** An archive or index file that can't be read. */
public class ArchiveException extends ConfigException {

    /**
     * No message; the type alone tells the failure.
     */
    public ArchiveException() {
    }

    public ArchiveException(String message) {
        super(message);
    }
}
