package app.ui;

/** Action carried out by the window or handler that made it. */
class ExpandAllAction extends OwnerCommand {
    ExpandAllAction(Object owner) {
        super(owner, null);
    }

    ExpandAllAction(Object owner, Object value) {
        super(owner, value);
    }
}
