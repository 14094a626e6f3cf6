package app.ui;

/** Action carried out by the window or handler that made it. */
class LockRowsAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    LockRowsAction(Object owner) {
        super(owner, null);
    }

    LockRowsAction(Object owner, Object value) {
        super(owner, value);
    }
}
