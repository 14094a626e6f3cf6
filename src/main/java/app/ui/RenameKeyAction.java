package app.ui;

/** Action carried out by the window or handler that made it. */
class RenameKeyAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    RenameKeyAction(Object owner) {
        super(owner, null);
    }

    RenameKeyAction(Object owner, Object value) {
        super(owner, value);
    }
}
