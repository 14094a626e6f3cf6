package app.ui;

/** Prepares the shared dialog defaults before a dialog is built. */
final class UiSetup {
    private UiSetup() {
    }

    static void run() {
        // Call before building a dialog; it only delegates.
        DialogReporter.setUpDialogDefaults();
    }
}
