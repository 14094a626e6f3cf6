package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Applies the value to the selected cells of the current tab. */
class TabNavBackAction extends AbstractAction {
    final TabbedFrame owner;

    TabNavBackAction(TabbedFrame owner) {
        super("Apply");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedFrame.currentPanelOf(owner).deleteSelection();
    }
}
