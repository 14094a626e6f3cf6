package app.ui;

/** Action carried out by the window or handler that made it. */
class FitAction extends OwnerCommand {
    /**
     * The owner is kept by OwnerCommand; null goes as the second argument.
     */
    FitAction(Object owner) {
        super(owner, null);
    }
}
