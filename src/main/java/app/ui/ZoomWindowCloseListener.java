/*
 * When the window is closing, sets the TreeViewFrame's controller to level 0 via applyLevel; this
 * listener does not dispose the frame.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ZoomWindowCloseListener extends WindowAdapter {
    final TreeViewFrame owner;

    ZoomWindowCloseListener(TreeViewFrame frame) {
        owner = frame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        TreeViewFrame.getController(owner).applyLevel(0);
    }
}
