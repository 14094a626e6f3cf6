package app.ui;

/** Action carried out by the window or handler that made it. */
class PasteAction extends OwnerCommand {
    PasteAction(Object owner) {
        // With value null, expandTree refreshes no table.
        super(owner, null);
    }

    PasteAction(Object owner, Object value) {
        super(owner, value);
    }
}
