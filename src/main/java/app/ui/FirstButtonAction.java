/*
 * Undoes through the owner window's undo history.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Undoes the last change group. */
class FirstButtonAction extends AbstractAction {
    final BaseWindow owner;

    FirstButtonAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.undoHistory.undo();
    }
}
