package app.ui;

/** Action carried out by the window or handler that made it. */
class RowPropertiesAction extends OwnerCommand {
    /**
     * Without a value, the command is made with a null value.
     */
    RowPropertiesAction(Object owner) {
        super(owner, null);
    }

    RowPropertiesAction(Object owner, Object value) {
        super(owner, value);
    }
}
