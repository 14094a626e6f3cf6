package app.ui;

/** The password prompt was cancelled. */
public class PasswordCancelledException extends Exception {

    /**
     * Carries no message; the type alone marks the cancel.
     */
    public PasswordCancelledException() {
    }
}
