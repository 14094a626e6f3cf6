package app.ui;

/** Action carried out by the window or handler that made it. */
class ExpandKeyAction extends OwnerCommand {
    /**
     * Carries no value; the owner decides what is done.
     */
    ExpandKeyAction(Object owner) {
        super(owner, null);
    }
}
