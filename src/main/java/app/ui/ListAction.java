package app.ui;

/** Action carried out by the window or handler that made it. */
class ListAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    ListAction(Object owner) {
        super(owner, null);
    }

    ListAction(Object owner, Object value) {
        super(owner, value);
    }
}
