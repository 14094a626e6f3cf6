package app.ui;

/** Action carried out by the window or handler that made it. */
class BackAction extends OwnerCommand {
    /**
     * Passes no value; only the owner is needed.
     */
    BackAction(Object owner) {
        super(owner, null);
    }
}
