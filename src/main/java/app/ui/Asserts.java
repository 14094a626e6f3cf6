package app.ui;

/** Stops a call that must not happen. */
final class Asserts {
    private Asserts() {
    }

    /**
     * Unlike Assertion, this throws, so the caller does not go on.
     */
    static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
