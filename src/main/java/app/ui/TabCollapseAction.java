/*
 * When performed, asks the owning TabbedFrame for its current tab's panel and calls reload on it;
 * the action is created with an empty name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses all rows of the current tab. */
class TabCollapseAction extends AbstractAction {
    final TabbedFrame owner;

    TabCollapseAction(TabbedFrame owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedFrame.currentPanelOf(owner).reload();
    }
}
