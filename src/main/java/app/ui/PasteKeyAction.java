package app.ui;

/** Action carried out by the window or handler that made it. */
class PasteKeyAction extends OwnerCommand {
    PasteKeyAction(Object owner) {
        // With value null, expandTree refreshes no table.
        super(owner, null);
    }

    PasteKeyAction(Object owner, Object value) {
        super(owner, value);
    }
}
