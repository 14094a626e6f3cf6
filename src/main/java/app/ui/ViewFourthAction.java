package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses the answered nodes of the current panel. */
class ViewFourthAction extends AbstractAction {
    final BaseWindow owner;

    ViewFourthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Undo goes to the panel the owner holds at the moment of the click.
        owner.getPanel().undo();
    }
}
