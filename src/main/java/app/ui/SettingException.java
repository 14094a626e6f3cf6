package app.ui;

/** A setting that can't be read or applied. */
public class SettingException extends Exception {

    /**
     * This form leaves getMessage() null.
     */
    public SettingException() {
    }

    public SettingException(String message) {
        super(message);
    }
}
