package app.ui;

/** A resource a report needs could not be read. */
public class ResourceException extends RuntimeException {
    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
