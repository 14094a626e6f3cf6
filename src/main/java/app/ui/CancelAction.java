package app.ui;

/** Drops the changes of the window it was made for (its cancel(), or close()). */
class CancelAction extends MethodAction {
    CancelAction(Object owner) {
        super(owner, "cancel", "close");
    }
}
