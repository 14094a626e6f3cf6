package app.ui;

/** Action carried out by the window or handler that made it. */
class EditableItemAction extends OwnerCommand {
    /**
     * Only the owner is given; the command's value is null.
     */
    EditableItemAction(Object owner) {
        super(owner, null);
    }
}
