/*
 * When performed, fetches the current tab's panel from the owning TabbedFrame and calls its
 * runExport; the action starts with an empty name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Finds a row in the current tab. */
class TabMoreAction extends AbstractAction {
    final TabbedFrame owner;

    TabMoreAction(TabbedFrame owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedFrame.currentPanelOf(owner).runExport();
    }
}
