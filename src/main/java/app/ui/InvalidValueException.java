package app.ui;

/** A value the configuration doesn't accept. */
public class InvalidValueException extends ConfigException {

    /**
     * Carries no message; the type alone tells what failed.
     */
    public InvalidValueException() {
    }
}
