package app.ui;

/** Action carried out by the window or handler that made it. */
class ReloadKeyAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    ReloadKeyAction(Object owner) {
        super(owner, null);
    }

    ReloadKeyAction(Object owner, Object value) {
        super(owner, value);
    }
}
