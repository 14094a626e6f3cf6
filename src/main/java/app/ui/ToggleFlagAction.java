package app.ui;

/** Action carried out by the window or handler that made it. */
class ToggleFlagAction extends OwnerCommand {
    /**
     * Passes null as the value; the two-argument form carries one.
     */
    ToggleFlagAction(Object owner) {
        super(owner, null);
    }

    ToggleFlagAction(Object owner, Object value) {
        super(owner, value);
    }
}
