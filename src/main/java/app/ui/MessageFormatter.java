package app.ui;

/** Joins a window's own text and a message into one title. */
final class MessageFormatter {

    private MessageFormatter() {
    }

    static String combineMessages(String first, String second) {
        if (first == null || first.isEmpty()) {
            return second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        return first + " - " + second;
    }
}
