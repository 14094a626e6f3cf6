package app.ui;

/** Action carried out by the window or handler that made it. */
class AddChildAction extends OwnerCommand {
    /**
     * Passes no value; only the owner is needed.
     */
    AddChildAction(Object owner) {
        super(owner, null);
    }
}
