/*
 * Cuts the current selection of whichever Swing component holds keyboard focus, using Swing's
 * standard cut action.
 */
package app.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Cuts the selection of the focused component to the clipboard. */
class CutAction extends AbstractAction {

    private final Object owner;

    CutAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The owner passed in plays no part here. The target is always the component that has
        // focus when the action runs.
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // instanceof is false for a null or non-Swing focus owner, so nothing happens in those
        // cases.
        if (focused instanceof JComponent) {
            // The standard cut action acts on the source of its event, so a new event is made with
            // the focused component as its source.
            TransferHandler.getCutAction().actionPerformed(
                    new ActionEvent(focused, ActionEvent.ACTION_PERFORMED, event.getActionCommand()));
        }
    }
}
