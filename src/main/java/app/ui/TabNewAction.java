package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Selects the new rows (kind 2) of the current tab. */
class TabNewAction extends AbstractAction {
    final TabbedFrame owner;

    TabNewAction(TabbedFrame owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Acts on whichever tab is current when the action fires.
        TabbedFrame.currentPanelOf(owner).reselectAll();
    }
}
