package app.ui;

/** Action carried out by the window or handler that made it. */
class IndexedAction extends OwnerCommand {
    IndexedAction(Object owner) {
        // No value is passed, so the owner is all this command carries.
        super(owner, null);
    }

    IndexedAction(Object owner, Object value) {
        super(owner, value);
    }
}
