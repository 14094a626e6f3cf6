package app.ui;

/** Action carried out by the window or handler that made it. */
class UndoAction2 extends OwnerCommand {
    /**
     * Carries no value, so the owner alone decides what runs.
     */
    UndoAction2(Object owner) {
        super(owner, null);
    }

    UndoAction2(Object owner, Object value) {
        super(owner, value);
    }
}
