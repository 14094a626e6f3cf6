/*
 * Closing a TreeEditorFrame discards at once when the frame is read-only or has no changes.
 * Otherwise the warnOnce prompt runs with the frame's graphics configuration, then commits on
 * choice 0 or discards on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LoginWindowCloseListener extends WindowAdapter {
    final TreeEditorFrame owner;

    private LoginWindowCloseListener(TreeEditorFrame frame) {
        owner = frame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        int mode = Flags.getMode();
        // Read-only takes precedence even when changes exist, so such a frame is never prompted or
        // committed.
        if (TreeEditorFrame.isReadOnly(owner) || !TreeEditorFrame.hasChangesOf(owner)) {
            TreeEditorFrame.discardChangesOf(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(TreeEditorFrame.getTitle(owner),
                TreeEditorFrame.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            TreeEditorFrame.commitChangesOf(owner);
            if (mode != 0) {
        return;
    }
        }if (choice == 1) {
            TreeEditorFrame.discardChangesOf(owner);
        }
    }

    LoginWindowCloseListener(TreeEditorFrame frame, Stub2 marker) {
        this(frame);
    }
}
