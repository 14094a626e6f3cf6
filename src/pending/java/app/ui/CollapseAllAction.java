package app.ui;

/** Action carried out by the window or handler that made it. */
class CollapseAllAction extends OwnerCommand {
    CollapseAllAction(Object owner) {
        super(owner, null);
    }

    CollapseAllAction(Object owner, Object value) {
        super(owner, value);
    }
}
