package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Writes the window's document, pages and checked pages to the debug log. */
class DebugAction extends AbstractAction {
    final MainWindow11 owner;

    DebugAction(MainWindow11 owner) {
        super("");
        this.owner = owner;
    }

    /**
     * The title and project are logged together as one labelled entry; the pages and then the
     * checked pages follow as separate entries.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        DebugLog.logLabeled(MainWindow11.getTitle(owner), MainWindow11.getProject(owner));
        DebugLog.logValue(MainWindow11.getSession(owner).getPages());
        DebugLog.logValue(MainWindow11.getSession(owner).getChecked());
    }
}
