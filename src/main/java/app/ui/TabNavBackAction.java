package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar step back: undoes the last change group of a tabbed frame. */
class TabNavBackAction extends AbstractAction {
    final TabbedFrame owner;

    TabNavBackAction(TabbedFrame owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The session is fetched on each action, so the owner's current one is used.
        TabbedFrame.getSession(owner).undo();
    }
}
