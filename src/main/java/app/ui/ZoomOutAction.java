package app.ui;

/** Action carried out by the window or handler that made it. */
class ZoomOutAction extends OwnerCommand {
    /**
     * Without a value, null is passed on to OwnerCommand.
     */
    ZoomOutAction(Object owner) {
        super(owner, null);
    }

    ZoomOutAction(Object owner, Object value) {
        super(owner, value);
    }
}
