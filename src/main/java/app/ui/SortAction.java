package app.ui;

/** Action carried out by the window or handler that made it. */
class SortAction extends OwnerCommand {
    SortAction(Object owner) {
        // The one-argument form passes null as the value.
        super(owner, null);
    }

    SortAction(Object owner, Object value) {
        super(owner, value);
    }
}
