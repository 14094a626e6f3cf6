package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reloads the rows of the current tab. */
class TabMoreAction extends AbstractAction {
    final TabbedFrame owner;

    TabMoreAction(TabbedFrame owner) {
        super("Reload");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedFrame.currentPanelOf(owner).refreshRows();
    }
}
