package app.ui;

/** Action carried out by the window or handler that made it. */
class RemoveAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    RemoveAction(Object owner) {
        super(owner, null);
    }

    RemoveAction(Object owner, Object value) {
        super(owner, value);
    }
}
