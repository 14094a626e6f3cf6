package app.ui;

/** A value the configuration doesn't accept. */
public class InvalidValueException extends Exception {

    public InvalidValueException() {
    }
}
