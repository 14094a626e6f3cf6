/*
 * Closes a window by the route its owner offers: a TabbedWindow or AnalysisFrame yields its frame,
 * a FrameWindow is closed directly, and any other owner falls back to the active window.
 */
package app.ui;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/** Closes the window the action belongs to. */
class ExitAction extends AbstractAction {

    private final Object owner;

    ExitAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Window window = null;
        if (owner instanceof TabbedWindow) {
            window = TabbedWindow.getFrame((TabbedWindow) owner);
        } else if (owner instanceof AnalysisFrame) {
            window = AnalysisFrame.getFrame((AnalysisFrame) owner);
        } else if (owner instanceof FrameWindow) {
            ((FrameWindow) owner).close();
            return;
        }
        // Also reached when a tabbed or analysis owner returns no frame.
        if (window == null) {
            window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        }
        if (window != null) {
            // Sends WINDOW_CLOSING rather than disposing, so the window's own close handling runs.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        }
    }
}
