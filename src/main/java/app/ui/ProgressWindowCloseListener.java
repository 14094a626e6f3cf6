/*
 * Calls notifyStopped on the MainWindow11 when its window is closing.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProgressWindowCloseListener extends WindowAdapter {
    final MainWindow11 owner;

    private ProgressWindowCloseListener(MainWindow11 window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        MainWindow11.notifyStopped(owner);
    }

    /**
     * Delegates to the private constructor so other package classes can create the listener.
     */
    ProgressWindowCloseListener(MainWindow11 window, TargetFilter filter) {
        this(window);
    }
}
