package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Clears the selected cells of the current panel. */
class SelectionThirdAction extends AbstractAction {
    final BaseWindow owner;

    SelectionThirdAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Acts on whichever panel the owner holds when the action fires.
        owner.getPanel().reset();
    }
}
