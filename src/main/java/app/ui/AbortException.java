package app.ui;

/** The user left a file choice without choosing. */
public class AbortException extends CancelledException {

    /**
     * Carries no message; the type alone marks a file choice left without choosing.
     */
    public AbortException() {
    }
}
