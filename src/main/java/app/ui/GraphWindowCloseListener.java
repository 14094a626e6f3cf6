/*
 * Disposes the OverlayPanel's frame when its window is closing; when the panel has no frame, the
 * null check makes the event a no-op.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GraphWindowCloseListener extends WindowAdapter {
    final OverlayPanel owner;

    GraphWindowCloseListener(OverlayPanel panel) {
        owner = panel;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (OverlayPanel.getFrame(owner) != null) {
            OverlayPanel.getFrame(owner).dispose();
        }
    }
}
