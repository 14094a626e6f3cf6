package app.ui;

/** Action carried out by the window or handler that made it. */
class EditAction extends OwnerCommand {
    /**
     * Without a value the command carries null.
     */
    EditAction(Object owner) {
        super(owner, null);
    }

    EditAction(Object owner, Object value) {
        super(owner, value);
    }
}
