package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses the restricted nodes of the current panel. */
class ViewSeventhAction extends AbstractAction {
    final BaseWindow owner;

    ViewSeventhAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Pastes into the panel current at click time, fetched from the owner each time.
        owner.getPanel().paste();
    }
}
