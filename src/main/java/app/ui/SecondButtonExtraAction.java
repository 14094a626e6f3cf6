package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Discards the selected edits of the current panel. */
class SecondButtonExtraAction extends AbstractAction {
    final BaseWindow owner;

    SecondButtonExtraAction(BaseWindow owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Resets whichever panel is current at the time of the press.
        owner.getPanel().reset();
    }
}
