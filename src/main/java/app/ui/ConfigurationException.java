package app.ui;

/** Session data of an encrypted file that can't be parsed. */
public class ConfigurationException extends Exception {

    /**
     * Carries neither message nor cause; callers learn only that parsing failed.
     */
    public ConfigurationException() {
    }
}
