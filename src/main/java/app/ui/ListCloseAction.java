/*
 * Dispatches a WINDOW_CLOSING event to the list window's frame, so the frame's own close listeners
 * and default close operation run just as they would for the close box.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Closes the list window the way its close box does. */
class ListCloseAction extends AbstractAction {
    final ListWindow owner;

    ListCloseAction(ListWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JFrame frame = ListWindow.getFrame(owner);
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }
}
