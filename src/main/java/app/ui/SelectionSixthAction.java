package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Binds the table and closes the edit group of the current panel. */
class SelectionSixthAction extends AbstractAction {
    final BaseWindow owner;

    SelectionSixthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Acts on whichever panel the owner holds when the action fires.
        owner.getPanel().stop();
    }
}
