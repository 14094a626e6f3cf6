package app.ui;

/** Action carried out by the window or handler that made it. */
class CheckInRowAction extends OwnerCommand {
    CheckInRowAction(Object owner) {
        // Only the owner is given; the second argument is always null.
        super(owner, null);
    }
}
