package app.ui;

/** Action carried out by the window or handler that made it. */
class FileAction extends OwnerCommand {
    /**
     * The owner is kept by OwnerCommand; null goes as the second argument.
     */
    FileAction(Object owner) {
        super(owner, null);
    }
}
