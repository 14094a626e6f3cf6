package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses and selects the group rows of the current tab. */
class TabNavForwardAction extends AbstractAction {
    final TabbedFrame owner;

    TabNavForwardAction(TabbedFrame owner) {
        super("Select");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedFrame.currentPanelOf(owner).reselectAll();
    }
}
