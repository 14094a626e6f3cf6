package app.ui;

/** Action carried out by the window or handler that made it. */
class NewAction extends OwnerCommand {
    NewAction(Object owner) {
        super(owner, null);
    }

    /**
     * The value goes to the owner with the command.
     */
    NewAction(Object owner, Object value) {
        super(owner, value);
    }
}
