package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Copies the selected cells of the current panel. */
class SelectionFirstAction extends AbstractAction {
    final BaseWindow owner;

    SelectionFirstAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Acts on whichever panel the owner holds when the action fires.
        owner.getPanel().pause();
    }
}
