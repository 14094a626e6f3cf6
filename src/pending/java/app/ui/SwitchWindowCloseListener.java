/*
 * When a SwitchWindow is closing, clears its suppressed flag by calling setSuppressed with false.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SwitchWindowCloseListener extends WindowAdapter {
    final SwitchWindow owner;

    private SwitchWindowCloseListener(SwitchWindow window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        SwitchWindow.setSuppressed(owner, false);
    }

    /**
     * Delegates to the private constructor so other package classes can create the listener.
     */
    SwitchWindowCloseListener(SwitchWindow window, ConstructorMarker marker) {
        this(window);
    }
}
