package app.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** Closes the window it was made for, or hands itself to the window or handler that made it, else closes the window holding it like its close box. */
class CloseAction extends OwnerCommand {
    CloseAction(Object owner) {
        super(owner, owner instanceof Window ? owner : null);
    }

    CloseAction(Object owner, Window window) {
        super(owner, window);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner instanceof CommandOwner) {
            super.actionPerformed(event);
        } else if (value instanceof Window) {
            ((Window) value).dispose();
        } else if (event != null && event.getSource() instanceof Component) {
            Component source = (Component) event.getSource();
            // A popup item's parent is the popup, not a window, so climb to the component that
            // opened it. That way the window behind a context menu is the one that closes.
            while (source != null && source.getParent() instanceof JPopupMenu) {
                source = ((JPopupMenu) source.getParent()).getInvoker();
            }
            Window window = source == null ? null : SwingUtilities.getWindowAncestor(source);
            if (window != null) {
                // Sends a closing event instead of disposing, so the window's own close listeners
                // still run and can ask or refuse.
                window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            }
        }
    }
}
