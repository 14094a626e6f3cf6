package app.ui;

/** Something run on request, e.g. a menu command. */
interface Trigger {
    /**
     * Takes no arguments; any state comes from the implementing object.
     */
    void execute();
}
