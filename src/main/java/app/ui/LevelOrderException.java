package app.ui;

/** Thrown when two levels are set in an order that contradicts each other. */
class LevelOrderException extends Exception {
    final Measure2 lower;
    final Measure2 upper;

    LevelOrderException(Measure2 lower, Measure2 upper) {
        // No message is set, so getMessage() is null; the two fields carry the detail.
        super();
        this.lower = lower;
        this.upper = upper;
    }
}
