package app.ui;

/** Action carried out by the window or handler that made it. */
class ColumnExportAction extends OwnerCommand {
    /**
     * Without a value, the owner carries out the action with null.
     */
    ColumnExportAction(Object owner) {
        super(owner, null);
    }

    ColumnExportAction(Object owner, Object value) {
        super(owner, value);
    }
}
