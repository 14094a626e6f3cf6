package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorWindowCloseListener extends WindowAdapter {
    final MainWindow12 owner;

    private EditorWindowCloseListener(MainWindow12 window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String key = TreeNode3.getMarker();
        if (!MainWindow12.isValidFor(owner)) {
            MainWindow12.confirmFor(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(MainWindow12.getTitle(owner),
                MainWindow12.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            MainWindow12.cancelFor(owner);
            if (key == null) {
        return;
    }
        }if (choice == 1) {
            MainWindow12.confirmFor(owner);
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        MainWindow12.getTracker(owner).update(MainWindow12.getUndoButton(owner),
                MainWindow12.getRedoButton(owner), owner.getContentView());
    }

    EditorWindowCloseListener(MainWindow12 window, ComponentShownListener marker) {
        this(window);
    }
}
