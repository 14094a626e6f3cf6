package app.ui;

/** A file or folder that isn't there. */
public class MissingFileException extends Exception {

    public MissingFileException() {
    }

    public MissingFileException(String message) {
        super(message);
    }
}
