package app.ui;

/** Soft checks: a missing value is logged with its label, the run goes on. */
public class Check {
    /**
     * Returns false and logs the label when the value is null; it never throws.
     */
    public static boolean check(Object value, String label) {
        if (value == null) {
            DebugLog.logLabeled(label, (Object) "null");
            return false;
        }
        return true;
    }

    public static boolean verify(Object value, String label) {
        return check(value, label);
    }
}
