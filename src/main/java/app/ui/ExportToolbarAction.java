package app.ui;

/** Action carried out by the window or handler that made it. */
class ExportToolbarAction extends OwnerCommand {
    /**
     * The owner is kept by OwnerCommand; null goes as the second argument.
     */
    ExportToolbarAction(Object owner) {
        super(owner, null);
    }
}
