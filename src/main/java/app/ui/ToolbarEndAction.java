/*
 * Toolbar action with an empty name that disposes the frame of its owner window, so each click
 * closes that window.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the window. */
class ToolbarEndAction extends AbstractAction {
    final BaseWindow owner;

    ToolbarEndAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.frame.dispose();
    }
}
