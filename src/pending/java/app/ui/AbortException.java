package app.ui;

/** The user left a file choice without choosing. */
public class AbortException extends Exception {

    public AbortException() {
    }
}
