package app.ui;

/** Action carried out by the window or handler that made it. */
class LeftToolAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    LeftToolAction(Object owner) {
        super(owner, null);
    }

    LeftToolAction(Object owner, Object value) {
        super(owner, value);
    }
}
