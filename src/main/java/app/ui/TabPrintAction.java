/*
 * Prints the JTable of the current tab's panel, reached through TreeTablePanel6.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Prints the table of the current tab. */
class TabPrintAction extends AbstractAction {
    final TabbedFrame owner;

    TabPrintAction(TabbedFrame owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            TreeTablePanel6.getTable(TabbedFrame.currentPanelOf(owner)).print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(TabbedFrame.getFrame(owner), e.getMessage(), TabbedFrame.getTitle(owner),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
