package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the browser window is the same as its close action. */
class WindowCloser2 extends WindowAdapter {
    final BrowserFrame owner;

    WindowCloser2(BrowserFrame owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Runs a new CloseAction3 with a null event, so that action must not read its event.
        new CloseAction3(owner).actionPerformed(null);
    }
}
