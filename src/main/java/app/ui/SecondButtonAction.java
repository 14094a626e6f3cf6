/*
 * Calls redo on the owner's undo history each time the action fires. The action is created with an
 * empty name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Redoes the next change group. */
class SecondButtonAction extends AbstractAction {
    final BaseWindow owner;

    SecondButtonAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.undoHistory.redo();
    }
}
