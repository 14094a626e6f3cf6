/*
 * Handles a frame closing in one of two ways, chosen by which constructor built the listener. For
 * a MainWindow8 it hides the frame and drops its model from WindowTracker. For a MainWindow9 it
 * discards changes at once unless the window is dismissed, and otherwise asks first.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a result window when the user closes its frame. */
class MainWindowCloseListener extends WindowAdapter {

    private final MainWindow8 window;
    private final MainWindow9 window9;

    MainWindowCloseListener(MainWindow8 window) {
        this.window = window;
        this.window9 = null;
    }

    MainWindowCloseListener(MainWindow9 window, ConstructorMarker marker) {
        this.window = null;
        this.window9 = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (window != null) {
            MainWindow8.getFrame(window).setVisible(false);
            WindowTracker.unregister(MainWindow8.getModel(window));
        } else if (!window9.isDismissed()) {
            MainWindow9.discardChangesFor(window9);
        } else {
            int choice = DialogReporter.askOkCancel(MainWindow9.getTitleFor(window9),
                    MainWindow9.getFrameFor(window9).getGraphicsConfiguration());
            // 0 commits and 1 discards; any other answer leaves the changes as they are.
            if (choice == 0) {
                MainWindow9.commitChangesFor(window9);
            } else if (choice == 1) {
                MainWindow9.discardChangesFor(window9);
            }
        }
    }
}
