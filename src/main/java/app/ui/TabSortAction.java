/*
 * Each time it is performed, calls refreshAll on the panel of the owning TabbedFrame's current
 * tab; the action has an empty name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Rebuilds the table model of the current tab. */
class TabSortAction extends AbstractAction {
    final TabbedFrame owner;

    TabSortAction(TabbedFrame owner, int scope) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedFrame.currentPanelOf(owner).refreshAll();
    }
}
