package app.ui;

/** Keeps the changes of the window it was made for (its commit() or commitChanges()). */
class CommitAction extends MethodAction {
    CommitAction(Object owner) {
        // The owner's commit or commitChanges method is called by name.
        super(owner, "commit", "commitChanges");
    }
}
