/*
 * Sends the window-closing event of a ViewWindow to closeWindow.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewWindowCloseListener extends WindowAdapter {
    final ViewWindow owner;

    private ViewWindowCloseListener(ViewWindow window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ViewWindow.closeWindow(owner);
    }

    /**
     * Delegates to the private constructor so the listener can be built from elsewhere in the
     * package.
     */
    ViewWindowCloseListener(ViewWindow window, ConstructorMarker marker) {
        this(window);
    }
}
