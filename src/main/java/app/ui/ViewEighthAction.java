package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens or closes the item list of the current panel. */
class ViewEighthAction extends AbstractAction {
    final BaseWindow owner;

    ViewEighthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Clears the selection of whatever panel the owner returns at the moment of the click.
        owner.getPanel().clearSelection();
    }
}
