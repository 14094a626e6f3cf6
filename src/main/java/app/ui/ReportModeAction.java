/*
 * Swing action that starts a gap report on the owner window's document in one fixed scope. The
 * report filter is chosen by the document state's mode, and the currently checked items are passed
 * as a snapshot.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;

/** Writes the gap report of the window's document for the checked pages, in the given scope. */
class ReportModeAction extends AbstractAction {
    final MainWindow11 owner;
    private final ReportMode scope;

    ReportModeAction(MainWindow11 owner, ReportMode scope) {
        // The action's name is the scope's string form, so each ReportMode constant gives a
        // differently labelled action.
        super(String.valueOf(scope));
        this.owner = owner;
        this.scope = scope;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Project context = MainWindow11.getContext(owner);
        // The mode is used as an index into Filter.values() and must be in that range. The checked
        // items are copied into a new HashSet, so later check changes do not reach the running
        // report.
        new GapReport(context, MainWindow11.getProject(owner), Filter.values()[context.getDocumentState().getMode()],
                new HashSet<Object>(MainWindow11.getSession(owner).getChecked()), scope,
                MainWindow11.getFrame(owner).getGraphicsConfiguration());
    }
}
