/*
 * Closing a MappingDialog that is not dirty commits at once. A dirty one shows the warnOnce
 * prompt, then resets state on choice 0 or commits on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SyncWindowCloseListener extends WindowAdapter {
    final MappingDialog owner;

    private SyncWindowCloseListener(MappingDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        int mode = Flags.getMode();
        if (!MappingDialog.checkDirty(owner)) {
            MappingDialog.doCommit(owner);
            return;
        }
        // Other choices neither reset nor commit.
        int choice = DialogReporter.warnOnce(MappingDialog.getTitle(owner),
                MappingDialog.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            MappingDialog.doResetState(owner);
            if (mode != 0) {
        return;
    }
        }if (choice == 1) {
            MappingDialog.doCommit(owner);
        }
    }

    SyncWindowCloseListener(MappingDialog dialog, Marker2 marker) {
        this(dialog);
    }
}
