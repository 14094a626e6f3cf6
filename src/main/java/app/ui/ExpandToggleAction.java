package app.ui;

/** Action carried out by the window or handler that made it. */
class ExpandToggleAction extends OwnerCommand {
    ExpandToggleAction(Object owner) {
        super(owner, null);
    }
}
