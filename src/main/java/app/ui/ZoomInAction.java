package app.ui;

/** Action carried out by the window or handler that made it. */
class ZoomInAction extends OwnerCommand {
    ZoomInAction(Object owner) {
        // Without a value, null is passed on to OwnerCommand.
        super(owner, null);
    }

    ZoomInAction(Object owner, Object value) {
        super(owner, value);
    }
}
