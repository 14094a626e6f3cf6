package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/** Shuts the main window down (its shutdown()); without one, closes every open window, newest first, as its close box does. */
class QuitAction extends MethodAction {
    QuitAction(Object owner) {
        super(owner, "shutdown");
    }

    QuitAction() {
        // Always enabled, since closing the frames needs no owner.
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner != null) {
            super.actionPerformed(e);
            return;
        }
        Frame[] frames = Frame.getFrames();
        // Walked from the end, so the most recently listed frames close first.
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i] instanceof JFrame && frames[i].isShowing()) {
                // A WINDOW_CLOSING event runs each frame's own close handling, which may still
                // keep it open; hidden frames and frames that are not JFrames are left alone.
                frames[i].dispatchEvent(new WindowEvent(frames[i], WindowEvent.WINDOW_CLOSING));
            }
        }
    }
}
