package app.ui;

/** Looks up the labels of the table columns. */
final class MessageLabels {

    private MessageLabels() {
    }

    static String get(String key) {
        return Messages.get(key);
    }
}
