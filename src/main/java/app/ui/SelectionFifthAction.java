/*
 * Calls the current panel's start method each time the action fires. The action is created with an
 * empty name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the rows of the current panel. */
class SelectionFifthAction extends AbstractAction {
    final BaseWindow owner;

    SelectionFifthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().start();
    }
}
