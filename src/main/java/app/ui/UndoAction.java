package app.ui;

/** Action carried out by the window or handler that made it. */
class UndoAction extends OwnerCommand {
    /**
     * Carries no value, so the owner alone decides what runs.
     */
    UndoAction(Object owner) {
        super(owner, null);
    }

    UndoAction(Object owner, Object value) {
        super(owner, value);
    }
}
