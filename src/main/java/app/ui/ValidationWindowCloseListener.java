/*
 * When invokeCanSave is false, closing a ListWindow cancels without asking. Otherwise the warnOnce
 * prompt is shown with the frame's graphics configuration, then it commits on choice 0 or cancels
 * on choice 1, and other choices do neither.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ValidationWindowCloseListener extends WindowAdapter {
    final ListWindow owner;

    private ValidationWindowCloseListener(ListWindow window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String sessionTag = TargetGraph.getSessionTag();
        if (!ListWindow.invokeCanSave(owner)) {
            ListWindow.invokeCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(ListWindow.getTitle(owner),
                ListWindow.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            ListWindow.invokeCommit(owner);
            if (sessionTag == null) {
        return;
    }
        }if (choice == 1) {
            ListWindow.invokeCancel(owner);
        }
    }

    ValidationWindowCloseListener(ListWindow window, ConstructorMarker marker) {
        this(window);
    }
}
