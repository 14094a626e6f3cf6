/*
 * Forwards the window-closing event of an AnalysisFrame to closeFrom, keeping close handling
 * inside that class.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProfileWindowCloseListener extends WindowAdapter {
    final AnalysisFrame owner;

    ProfileWindowCloseListener(AnalysisFrame frame) {
        owner = frame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        AnalysisFrame.closeFrom(owner);
    }
}
