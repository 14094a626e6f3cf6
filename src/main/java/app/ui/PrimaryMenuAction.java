package app.ui;

/** Action carried out by the window or handler that made it. */
class PrimaryMenuAction extends OwnerCommand {
    PrimaryMenuAction(Object owner) {
        // With no value given, the command's value is null.
        super(owner, null);
    }

    PrimaryMenuAction(Object owner, Object value) {
        super(owner, value);
    }
}
