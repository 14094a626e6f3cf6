package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Prints the table of the current tab. */
class TabPrintAction extends AbstractAction {
    final TabbedFrame owner;

    TabPrintAction(TabbedFrame owner) {
        super("Print");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedFrame.currentPanelOf(owner).runExport();
    }
}
