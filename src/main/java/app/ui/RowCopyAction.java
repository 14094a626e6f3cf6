package app.ui;

/** Action carried out by the window or handler that made it. */
class RowCopyAction extends OwnerCommand {
    /**
     * With only an owner, the command's value is null.
     */
    RowCopyAction(Object owner) {
        super(owner, null);
    }

    RowCopyAction(Object owner, Object value) {
        super(owner, value);
    }
}
