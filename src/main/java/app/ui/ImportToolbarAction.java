package app.ui;

/** Action carried out by the window or handler that made it. */
class ImportToolbarAction extends OwnerCommand {
    /**
     * With this form the value is null.
     */
    ImportToolbarAction(Object owner) {
        super(owner, null);
    }

    ImportToolbarAction(Object owner, Object value) {
        super(owner, value);
    }
}
