package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Tells a tabbed window that its frame closed. */
class TabbedWindowCloseListener extends WindowAdapter {

    private final TabbedWindow owner;

    TabbedWindowCloseListener(TabbedWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosed(WindowEvent event) {
        // windowClosed fires only after the frame is disposed, not on a close request.
        TabbedWindow.requestClose(owner);
    }
}
