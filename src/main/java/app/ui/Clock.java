package app.ui;

/** Source of increasing time stamps for the cached tree nodes. */
final class Clock {
    private static long last;

    private Clock() {
    }

    static synchronized long now() {
        // Keeps each stamp above the last even when the system clock stands still or steps back.
        last = Math.max(last + 1, System.currentTimeMillis());
        return last;
    }
}
