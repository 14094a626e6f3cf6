/*
 * Listens to a MainFrame3 window. On closing it hands the frame's graphics configuration to
 * handleCloseOf, and on every activation it marks the frame active through setActive.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RenderWindowListener extends WindowAdapter {
    final MainFrame3 owner;

    private RenderWindowListener(MainFrame3 frame) {
        owner = frame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        MainFrame3.handleCloseOf(owner, MainFrame3.getFrame(owner).getGraphicsConfiguration());
    }

    @Override
    public void windowActivated(WindowEvent event) {
        MainFrame3.setActive(owner, true);
    }

    RenderWindowListener(MainFrame3 frame, ConstructorMarker3 marker) {
        this(frame);
    }
}
