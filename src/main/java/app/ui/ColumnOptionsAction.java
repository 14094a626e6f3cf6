package app.ui;

/** Action carried out by the window or handler that made it. */
class ColumnOptionsAction extends OwnerCommand {
    /**
     * Without a value, the owner carries out the action with null.
     */
    ColumnOptionsAction(Object owner) {
        super(owner, null);
    }

    ColumnOptionsAction(Object owner, Object value) {
        super(owner, value);
    }
}
