package app.ui;

/** Action carried out by the window or handler that made it. */
class ListCloseAction extends OwnerCommand {
    ListCloseAction(Object owner) {
        super(owner, null);
    }

    ListCloseAction(Object owner, Object value) {
        super(owner, value);
    }
}
