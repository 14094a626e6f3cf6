package app.ui;

/** Action carried out by the window or handler that made it. */
class CheckOutRowAction extends OwnerCommand {
    CheckOutRowAction(Object owner) {
        // Only the owner is given; the second argument is always null.
        super(owner, null);
    }
}
