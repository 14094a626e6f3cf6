package app.ui;

/** Action carried out by the window or handler that made it. */
class ImportAction extends OwnerCommand {
    /**
     * With this form the value is null.
     */
    ImportAction(Object owner) {
        super(owner, null);
    }

    ImportAction(Object owner, Object value) {
        super(owner, value);
    }
}
