package app.ui;

/** Action carried out by the window or handler that made it. */
class ToggleToolbarAction extends OwnerCommand {
    /**
     * Passes null as the value; the two-argument form carries one.
     */
    ToggleToolbarAction(Object owner) {
        super(owner, null);
    }

    ToggleToolbarAction(Object owner, Object value) {
        super(owner, value);
    }
}
