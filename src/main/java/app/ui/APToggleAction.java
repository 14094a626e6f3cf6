package app.ui;

/** Action carried out by the window or handler that made it. */
class APToggleAction extends OwnerCommand {
    /**
     * Both arguments go to OwnerCommand as they are.
     */
    APToggleAction(Object owner, Object value) {
        super(owner, value);
    }
}
