/*
 * When a ViewFrame window is closing, its controller is set to level 0 through applyLevel; this
 * listener does not dispose the window.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TabWindowCloseListener extends WindowAdapter {
    final ViewFrame owner;

    TabWindowCloseListener(ViewFrame frame) {
        owner = frame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ViewFrame.getController(owner).applyLevel(0);
    }
}
