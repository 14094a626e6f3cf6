package app.ui;

/** Action carried out by the window or handler that made it. */
class EditRowAction extends OwnerCommand {
    /**
     * Only the owner is given; the command's value is null.
     */
    EditRowAction(Object owner) {
        super(owner, null);
    }
}
