package app.ui;

/** Action carried out by the window or handler that made it. */
class ToggleEnableAction extends OwnerCommand {
    /**
     * Passes null as the value; the two-argument form carries one.
     */
    ToggleEnableAction(Object owner) {
        super(owner, null);
    }

    ToggleEnableAction(Object owner, Object value) {
        super(owner, value);
    }
}
