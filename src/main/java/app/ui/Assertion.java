package app.ui;

/** Soft checks: a failed one is logged with its caller and reported false; nothing is thrown. */
public final class Assertion {

    private Assertion() {
    }

    /**
     * Returns the condition, so callers can check and branch in one step.
     */
    public static boolean check(String message, boolean condition) {
        if (!condition) {
            fail(message);
        }
        return condition;
    }

    /** Checks that {@code value} is set. */
    public static boolean check(String message, Object value) {
        return check(message, value != null);
    }

    /**
     * This and the next three do the same checks as check under other names.
     */
    public static boolean assertTrue(String message, boolean condition) {
        return check(message, condition);
    }

    public static boolean assertThat(String message, Object value) {
        return check(message, value);
    }

    public static boolean verify(String message, boolean condition) {
        return check(message, condition);
    }

    public static boolean isPresent(String message, Object value) {
        return check(message, value);
    }

    /** Checks that both are not the same object. */
    public static boolean checkDistinct(String message, Object a, Object b) {
        return check(message, a != b);
    }

    /**
     * Only logs, so the caller carries on after a failed check.
     */
    public static void fail(String message) {
        DebugLog.logWithCaller(message);
    }
}
