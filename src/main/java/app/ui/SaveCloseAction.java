package app.ui;

/** Saves the changes of the window it was made for and closes it (its save()). */
class SaveCloseAction extends MethodAction {
    SaveCloseAction(Object owner) {
        // The method is named by a string, so the compiler does not catch a rename of save().
        super(owner, "save");
    }
}
