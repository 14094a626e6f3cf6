package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses the denied nodes of the current panel. */
class ViewSixthAction extends AbstractAction {
    final BaseWindow owner;

    ViewSixthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Copies from the owner's current panel, fetched anew for each click.
        owner.getPanel().copy();
    }
}
