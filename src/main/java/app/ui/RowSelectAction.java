package app.ui;

/** Action carried out by the window or handler that made it. */
class RowSelectAction extends OwnerCommand {
    /**
     * Without a value, the command is made with a null value.
     */
    RowSelectAction(Object owner) {
        super(owner, null);
    }

    RowSelectAction(Object owner, Object value) {
        super(owner, value);
    }
}
