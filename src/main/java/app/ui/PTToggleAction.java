package app.ui;

/** Action carried out by the window or handler that made it. */
class PTToggleAction extends OwnerCommand {
    PTToggleAction(Object owner) {
        // With value null, expandTree refreshes no table.
        super(owner, null);
    }

    PTToggleAction(Object owner, Object value) {
        super(owner, value);
    }
}
