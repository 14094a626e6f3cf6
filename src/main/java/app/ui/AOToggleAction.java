package app.ui;

/** Action carried out by the window or handler that made it. */
class AOToggleAction extends OwnerCommand {
    /**
     * Both arguments go to OwnerCommand as they are.
     */
    AOToggleAction(Object owner, Object value) {
        super(owner, value);
    }
}
