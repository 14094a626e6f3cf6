package app.ui;

/** Action carried out by the window or handler that made it. */
class ColumnImportAction extends OwnerCommand {
    /**
     * Without a value, the owner carries out the action with null.
     */
    ColumnImportAction(Object owner) {
        super(owner, null);
    }

    ColumnImportAction(Object owner, Object value) {
        super(owner, value);
    }
}
