package app.ui;

/** Action carried out by the window or handler that made it. */
class ZoomResetAction extends OwnerCommand {
    /**
     * Without a value, null is passed on to OwnerCommand.
     */
    ZoomResetAction(Object owner) {
        super(owner, null);
    }

    ZoomResetAction(Object owner, Object value) {
        super(owner, value);
    }
}
