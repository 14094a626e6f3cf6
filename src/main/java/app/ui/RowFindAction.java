package app.ui;

/** Action carried out by the window or handler that made it. */
class RowFindAction extends OwnerCommand {
    /**
     * With only an owner, the command's value is null.
     */
    RowFindAction(Object owner) {
        super(owner, null);
    }

    RowFindAction(Object owner, Object value) {
        super(owner, value);
    }
}
