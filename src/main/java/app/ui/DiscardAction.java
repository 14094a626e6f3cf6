package app.ui;

/** Drops the changes of the table window it was made for (its discardChanges(), or cancel()). */
class DiscardAction extends MethodAction {
    DiscardAction(Object owner) {
        super(owner, "discardChanges", "cancel");
    }
}
