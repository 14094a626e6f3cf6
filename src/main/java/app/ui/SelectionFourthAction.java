/*
 * Calls the current panel's save method each time the action fires. The action is created with an
 * empty name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Runs the export of the current panel. */
class SelectionFourthAction extends AbstractAction {
    final BaseWindow owner;

    SelectionFourthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.getPanel().save();
    }
}
