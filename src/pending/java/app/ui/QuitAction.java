package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/** Shuts the main window down (its shutdown()); without one, closes the window it is used in as its close box does. */
class QuitAction extends MethodAction {
    QuitAction(Object owner) {
        super(owner, "shutdown");
    }

    QuitAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner != null) {
            super.actionPerformed(e);
            return;
        }
        Window window = HelpAction.activeFrame();
        if (window instanceof JFrame) {
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        }
    }
}
