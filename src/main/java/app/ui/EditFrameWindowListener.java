package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the edit frame: unchanged it cancels, else the user chooses to save, discard or stay. */
class EditFrameWindowListener extends WindowAdapter {

    final EditFrame owner;

    EditFrameWindowListener(EditFrame owner, ConstructorToken token) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // An unchanged frame closes through cancel without asking.
        if (!EditFrame.accessHasChanges(owner)) {
            EditFrame.accessCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(EditFrame.accessTitle(owner),
                EditFrame.accessFrame(owner).getGraphicsConfiguration());
        // Choice 0 saves and 1 discards. Any other value leaves the frame open.
        if (choice == 0) {
            EditFrame.accessSave(owner);
        } else if (choice == 1) {
            EditFrame.accessCancel(owner);
        }
    }
}
