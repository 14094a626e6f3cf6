package app.ui;

/** Tool bar button after the cancel button of an editable window: keeps its changes (its save()). */
class ExtraAction extends MethodAction {
    ExtraAction(Object owner) {
        // Names the owner's method to run, so renaming save there breaks this button.
        super(owner, "save");
    }
}
