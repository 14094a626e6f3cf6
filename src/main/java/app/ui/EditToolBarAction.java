package app.ui;

/** Tool bar button of an editable task table that closes it and drops its changes (its cancel()). */
class EditToolBarAction extends MethodAction {
    EditToolBarAction(Object owner) {
        // Renaming the owner's cancel() means changing this string as well.
        super(owner, "cancel");
    }
}
