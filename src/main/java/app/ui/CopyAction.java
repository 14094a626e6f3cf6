package app.ui;

/** Action carried out by the window or handler that made it. */
class CopyAction extends OwnerCommand {
    CopyAction(Object owner) {
        // Without a value the command gets null.
        super(owner, null);
    }

    CopyAction(Object owner, Object value) {
        super(owner, value);
    }
}
