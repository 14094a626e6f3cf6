package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the tree table window reports to its caller, saves its layout and disposes of it. */
class TreeWindowCloseListener extends WindowAdapter {
    final TreeTableWindow owner;

    TreeWindowCloseListener(TreeTableWindow window, ConstructorTag tag) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Dismissal runs before dispose, while the frame still exists.
        TreeTableWindow.dismiss(owner);
        TreeTableWindow.getFrame(owner).dispose();
    }
}
