package app.ui;

/** The user cancelled the job. */
public class CancelledException extends Exception {

    /**
     * Checked, so every caller of a cancellable job has to handle it.
     */
    public CancelledException() {
    }
}
