package app.ui;

/** Action carried out by the window or handler that made it. */
class ManualAction extends OwnerCommand {
    /**
     * The value is null when only an owner is given.
     */
    ManualAction(Object owner) {
        super(owner, null);
    }

    ManualAction(Object owner, Object value) {
        super(owner, value);
    }
}
