package app.ui;

/** Action carried out by the window or handler that made it. */
class TreeCollapseAction extends OwnerCommand {
    TreeCollapseAction(Object owner) {
        super(owner, null);
    }

    TreeCollapseAction(Object owner, Object value) {
        super(owner, value);
    }
}
