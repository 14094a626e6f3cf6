package app.ui;

/** Action carried out by the window or handler that made it. */
class TreeSearchAction extends OwnerCommand {
    /**
     * Carries no value, so the owner alone decides what runs.
     */
    TreeSearchAction(Object owner) {
        super(owner, null);
    }

    TreeSearchAction(Object owner, Object value) {
        super(owner, value);
    }
}
