package app.ui;

/** Action carried out by the window or handler that made it. */
class ATToggleAction extends OwnerCommand {
    /**
     * Both arguments go to OwnerCommand as they are.
     */
    ATToggleAction(Object owner, Object value) {
        super(owner, value);
    }
}
