/*
 * Ends the whole JVM with exit status 0 as soon as the window is closing, whatever state the panel
 * is in.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
    final Panel owner;

    ExitOnCloseListener(Panel panel) {
        owner = panel;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        System.exit(0);
    }
}
