package app.ui;

/** Action carried out by the window or handler that made it. */
class AddAction2 extends OwnerCommand {
    /**
     * Passes no value; only the owner is needed.
     */
    AddAction2(Object owner) {
        super(owner, null);
    }
}
