package app.ui;

/** Action carried out by the window or handler that made it. */
class CopyKeyAction extends OwnerCommand {
    CopyKeyAction(Object owner) {
        // Without a value the command gets null.
        super(owner, null);
    }

    CopyKeyAction(Object owner, Object value) {
        super(owner, value);
    }
}
