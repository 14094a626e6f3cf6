package app.ui;

/** Action carried out by the window or handler that made it. */
class OpenRowAction extends OwnerCommand {
    /**
     * The one-argument form passes no value.
     */
    OpenRowAction(Object owner) {
        super(owner, null);
    }

    OpenRowAction(Object owner, Object value) {
        super(owner, value);
    }
}
