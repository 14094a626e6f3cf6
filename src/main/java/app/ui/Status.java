package app.ui;

/** Progress state of a task. */
public enum Status {
    /**
     * Five states; Unknown is a constant of its own, distinct from a null status.
     */
    Planned, Ongoing, Suspended, Done, Unknown
}
