package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses the rated nodes of the current panel. */
class ViewFifthAction extends AbstractAction {
    final BaseWindow owner;

    ViewFifthAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Calls redo on the panel current at click time; the label set above is empty.
        owner.getPanel().redo();
    }
}
