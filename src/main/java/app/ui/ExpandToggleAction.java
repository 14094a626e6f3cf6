package app.ui;

/** Action carried out by the window or handler that made it. */
class ExpandToggleAction extends OwnerCommand {
    ExpandToggleAction(Object owner) {
        super(owner, null);
    }

    ExpandToggleAction(Object owner, Object value) {
        super(owner, value);
    }
}
