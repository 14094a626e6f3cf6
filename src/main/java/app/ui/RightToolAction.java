package app.ui;

/** Action carried out by the window or handler that made it. */
class RightToolAction extends OwnerCommand {
    /**
     * With only an owner, the command's value is null.
     */
    RightToolAction(Object owner) {
        super(owner, null);
    }

    RightToolAction(Object owner, Object value) {
        super(owner, value);
    }
}
