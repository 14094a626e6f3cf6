/*
 * Closing a MainWindow finishes with cancel at once when isHideEmpty is true or isDue is false.
 * Otherwise the warnOnce prompt decides, finishing with OK on choice 0 or with cancel on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ServerWindowCloseListener extends WindowAdapter {
    final MainWindow owner;

    private ServerWindowCloseListener(MainWindow window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        int policy = Flags.getPolicy();
        if (MainWindow.isHideEmpty(owner) || !MainWindow.isDue(owner)) {
            MainWindow.finishCancelFor(owner);
            return;
        }
        // Other choices finish neither way.
        int choice = DialogReporter.warnOnce(MainWindow.getTitle(owner),
                MainWindow.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            MainWindow.finishOkFor(owner);
            if (policy == 0) {
        return;
    }
        }if (choice == 1) {
            MainWindow.finishCancelFor(owner);
        }
    }

    ServerWindowCloseListener(MainWindow window, ConstructorMarker marker) {
        this(window);
    }
}
