package app.ui;

/** Reports a failure of a job to the user. */
final class ErrorHandler {
    private ErrorHandler() {
    }

    static void handle(Exception ex) {
        DialogReporter.reportThrowable(ex);
    }

    static void showError(String title, Throwable ex) {
        DialogReporter.reportError(title, ex);
    }
}
