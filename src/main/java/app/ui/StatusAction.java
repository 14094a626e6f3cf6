/*
 * Counts the pages that the session's column filter accepts and shows that count against the total
 * in a message, for example 3 / 5 for three accepted pages of five.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Tells how many of the window's page columns are shown. */
class StatusAction extends AbstractAction {
    final MainWindow11 owner;

    StatusAction(MainWindow11 owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ColumnFilter filter = MainWindow11.getSession(owner);
        int shown = 0;
        for (Page page : filter.getPages()) {
            if (filter.accepts(page)) {
                shown++;
            }
        }
        // The total calls getPages() a second time, so the two numbers match only if the list does
        // not change between the two calls.
        JOptionPane.showMessageDialog(MainWindow11.getFrame(owner), shown + " / " + filter.getPages().size(),
                MainWindow11.getTitle(owner), JOptionPane.INFORMATION_MESSAGE);
    }
}
