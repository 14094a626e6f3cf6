package app.ui;

/** A configuration entry that can't be used. */
public class ConfigException extends SettingException {

    /**
     * Exception without a message.
     */
    public ConfigException() {
    }

    public ConfigException(String message) {
        super(message);
    }
}
