package app.ui;

/** Action carried out by the window or handler that made it. */
class OpenAction extends OwnerCommand {
    /**
     * The one-argument form passes no value.
     */
    OpenAction(Object owner) {
        super(owner, null);
    }

    OpenAction(Object owner, Object value) {
        super(owner, value);
    }
}
