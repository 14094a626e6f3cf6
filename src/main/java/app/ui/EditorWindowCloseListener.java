/*
 * Watches a DisplayPainter's window. On close it confirms directly when checkValid is false.
 * Otherwise it shows the warnOnce prompt, then cancels on choice 0 or confirms on choice 1. On
 * every activation it binds the undo tracker to the painter's undo and redo buttons and content
 * view.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorWindowCloseListener extends WindowAdapter {
    final DisplayPainter owner;

    private EditorWindowCloseListener(DisplayPainter window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String key = TreeNode3.getMarker();
        if (!DisplayPainter.checkValid(owner)) {
            DisplayPainter.performConfirm(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(DisplayPainter.titleOf(owner),
                DisplayPainter.frameOf(owner).getGraphicsConfiguration());
        if (choice == 0) {
            DisplayPainter.performCancel(owner);
            if (key == null) {
        return;
    }
        }if (choice == 1) {
            DisplayPainter.performConfirm(owner);
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        // Rebinding on each activation makes the tracker act on this window's buttons and view
        // whenever the window comes to the front.
        DisplayPainter.trackerOf(owner).bindActions(DisplayPainter.undoButtonOf(owner),
                DisplayPainter.redoButtonOf(owner), owner.getContentView());
    }

    EditorWindowCloseListener(DisplayPainter window, ComponentShownListener marker) {
        this(window);
    }
}
