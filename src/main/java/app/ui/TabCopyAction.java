package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Copies the selected cells of the current tab. */
class TabCopyAction extends AbstractAction {
    final TabbedFrame owner;

    TabCopyAction(TabbedFrame owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Acts on whichever tab's panel is selected when the action runs.
        TabbedFrame.currentPanelOf(owner).copySelection();
    }
}
