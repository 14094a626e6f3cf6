/*
 * Shows a wait cursor while a GapReport is built from the owner's project, three null arguments,
 * ReportMode.ALL and the frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CreateScopedReportAction extends AbstractAction {
    final MainFrame3 owner;

    CreateScopedReportAction(MainFrame3 frame) {
        owner = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            WaitCursor.pushWait(MainFrame3.getFrame(owner));
            new GapReport(MainFrame3.getProject(owner), null, null, null, ReportMode.ALL, MainFrame3.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        // Placed after the catch, so the wait cursor is popped on success and after a logged
        // Exception.
        WaitCursor.popWait(MainFrame3.getFrame(owner));
    }

}
