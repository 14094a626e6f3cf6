package app.ui;

/** Action carried out by the window or handler that made it. */
class RowOpenAction extends OwnerCommand {
    /**
     * Without a value, the command is made with a null value.
     */
    RowOpenAction(Object owner) {
        super(owner, null);
    }

    RowOpenAction(Object owner, Object value) {
        super(owner, value);
    }
}
