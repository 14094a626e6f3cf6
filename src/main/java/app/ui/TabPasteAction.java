package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Pastes into the selected cells of the current tab. */
class TabPasteAction extends AbstractAction {
    final TabbedFrame owner;

    TabPasteAction(TabbedFrame owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Acts on whichever tab is current when the action fires.
        TabbedFrame.currentPanelOf(owner).pasteSelection();
    }
}
