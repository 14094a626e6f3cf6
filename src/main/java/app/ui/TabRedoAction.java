package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Redoes the next change group of a tabbed frame. */
class TabRedoAction extends AbstractAction {
    final TabbedFrame owner;

    TabRedoAction(TabbedFrame owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The session is fetched on each action, so the owner's current one is used.
        TabbedFrame.getSession(owner).redo();
    }
}
