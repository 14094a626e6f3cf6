package app.ui;

/** Counts the column definition files started; parsing a file goes on once one was started. */
final class Ref {
    private static int counter;

    private Ref() {
    }

    /**
     * Synchronized so concurrent callers each get a distinct marker, starting at 1.
     */
    static synchronized int getMarker() {
        return ++counter;
    }

    static synchronized int getCounter() {
        return counter;
    }
}
