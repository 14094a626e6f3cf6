/*
 * Reacts to a TreeWindow being closed. With no changes it resets the window at once. With changes
 * it shows the warnOnce prompt with the frame's graphics configuration, then saves on choice 0 or
 * resets on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClientWindowCloseListener extends WindowAdapter {
    final TreeWindow owner;

    private ClientWindowCloseListener(TreeWindow window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        int policy = Flags.getPolicy();
        if (!TreeWindow.hasChanges(owner)) {
            TreeWindow.resetWindow(owner);
            return;
        }
        // Any choice other than 0 or 1 neither saves nor resets.
        int choice = DialogReporter.warnOnce(TreeWindow.getTitle(owner),
                TreeWindow.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            TreeWindow.saveWindow(owner);
            if (policy == 0) {
        return;
    }
        }if (choice == 1) {
            TreeWindow.resetWindow(owner);
        }
    }

    ClientWindowCloseListener(TreeWindow window, IconTreeCellRenderer renderer) {
        this(window);
    }
}
