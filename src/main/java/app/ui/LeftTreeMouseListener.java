package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Keeps the mapping dialog's left selection in step with the left tree. */
class LeftTreeMouseListener extends MouseAdapter {
    final MappingDialog owner;

    LeftTreeMouseListener(MappingDialog dialog, Marker2 marker) {
        owner = dialog;
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // Runs on release, so the selection read is the one this click made.
        MappingDialog.doCaptureLeftSelection(owner);
    }
}
