package app.ui;

/** Action carried out by the window or handler that made it. */
class ToggleAction extends OwnerCommand {
    /**
     * Passes null as the value; the owner decides what the action does.
     */
    ToggleAction(Object owner) {
        super(owner, null);
    }

    ToggleAction(Object owner, Object value) {
        super(owner, value);
    }
}
