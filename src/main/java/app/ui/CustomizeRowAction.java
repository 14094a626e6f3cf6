package app.ui;

/** Action carried out by the window or handler that made it. */
class CustomizeRowAction extends OwnerCommand {
    CustomizeRowAction(Object owner) {
        // Without a value the command gets null.
        super(owner, null);
    }

    CustomizeRowAction(Object owner, Object value) {
        super(owner, value);
    }
}
