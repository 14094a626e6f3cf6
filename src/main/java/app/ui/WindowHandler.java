package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the settings viewer's window leaves it as its close button does, or cancels where it may not close so. */
class WindowHandler extends WindowAdapter {

    final HelpViewer viewer;

    /**
     * The token is not kept; it only selects this constructor.
     */
    WindowHandler(HelpViewer viewer, ConstructorToken token) {
        this.viewer = viewer;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Exactly one of close and cancel runs for each close attempt.
        if (HelpViewer.isClosableOf(viewer)) {
            HelpViewer.closeWindowOf(viewer);
        } else {
            HelpViewer.cancelOf(viewer);
        }
    }
}
