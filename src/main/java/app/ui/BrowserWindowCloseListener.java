/*
 * Decides what closing a MainWindow2 does. When isIncludeAll is true or hasChangedOf is false, it
 * cancels at once without asking. Otherwise it shows the warnOnce prompt with the frame's graphics
 * configuration, then closes on choice 0 or cancels on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BrowserWindowCloseListener extends WindowAdapter {
    final MainWindow2 owner;

    private BrowserWindowCloseListener(MainWindow2 window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        int mode = Flags.getMode();
        if (MainWindow2.isIncludeAll(owner) || !MainWindow2.hasChangedOf(owner)) {
            MainWindow2.doCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(MainWindow2.getTitle(owner),
                MainWindow2.getFrame(owner).getGraphicsConfiguration());
        // Any choice other than 0 or 1 neither closes nor cancels.
        if (choice == 0) {
            MainWindow2.doClose(owner);
            if (mode != 0) {
        return;
    }
        }if (choice == 1) {
            MainWindow2.doCancel(owner);
        }
    }

    BrowserWindowCloseListener(MainWindow2 window, HeaderClickListener2 marker) {
        this(window);
    }
}
