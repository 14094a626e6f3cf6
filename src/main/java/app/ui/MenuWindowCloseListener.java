/*
 * When isDismissed is false, closing a MainWindow5 cancels without asking. Otherwise the warnOnce
 * prompt is shown with the frame's graphics configuration, then choice 0 commits and choice 1
 * cancels. Other choices do neither.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MenuWindowCloseListener extends WindowAdapter {
    final MainWindow5 owner;

    private MenuWindowCloseListener(MainWindow5 window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        Messages[] helpers = ViewNode.getHelpers();
        if (!owner.isDismissed()) {
            MainWindow5.invokeCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(MainWindow5.getTitle(owner),
                MainWindow5.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            MainWindow5.invokeCommit(owner);
            if (helpers == null) {
        return;
    }
        }if (choice == 1) {
            MainWindow5.invokeCancel(owner);
        }
    }

    MenuWindowCloseListener(MainWindow5 window, AccessTag marker) {
        this(window);
    }
}
