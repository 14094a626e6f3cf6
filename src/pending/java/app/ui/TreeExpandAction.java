package app.ui;

/** Action carried out by the window or handler that made it. */
class TreeExpandAction extends OwnerCommand {
    TreeExpandAction(Object owner) {
        super(owner, null);
    }

    TreeExpandAction(Object owner, Object value) {
        super(owner, value);
    }
}
