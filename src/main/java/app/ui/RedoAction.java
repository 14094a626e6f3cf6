package app.ui;

/** Action carried out by the window or handler that made it. */
class RedoAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    RedoAction(Object owner) {
        super(owner, null);
    }

    RedoAction(Object owner, Object value) {
        super(owner, value);
    }
}
