package app.ui;

/** Action carried out by the window or handler that made it. */
class RowTagsAction extends OwnerCommand {
    /**
     * Without a value, the command is made with a null value.
     */
    RowTagsAction(Object owner) {
        super(owner, null);
    }

    RowTagsAction(Object owner, Object value) {
        super(owner, value);
    }
}
