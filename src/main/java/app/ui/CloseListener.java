package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the relation editor: without changes it cancels, else the user is asked whether to save them. */
class CloseListener extends WindowAdapter {
    private final RelationEditor owner;

    CloseListener(RelationEditor owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // An unchanged editor closes without a question.
        if (!RelationEditor.isModifiedOf(owner)) {
            RelationEditor.cancelOf(owner);
            return;
        }
        int choice = DialogReporter.askOkCancel(RelationEditor.titleOf(owner),
                RelationEditor.frameOf(owner).getGraphicsConfiguration());
        // 0 saves and 1 cancels. Any other answer, such as closing the question, leaves the editor
        // open with its changes.
        if (choice == 0) {
            RelationEditor.saveOf(owner);
        } else if (choice == 1) {
            RelationEditor.cancelOf(owner);
        }
    }
}
