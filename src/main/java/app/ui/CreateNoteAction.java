/*
 * Shows a wait cursor on the owner's frame while a ReportBuilder2 is created from the owner's
 * project and the frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CreateNoteAction extends AbstractAction {
    final MainFrame3 owner;

    CreateNoteAction(MainFrame3 frame) {
        owner = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            WaitCursor.pushWait(MainFrame3.getFrame(owner));
            new ReportBuilder2(MainFrame3.getProject(owner), MainFrame3.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        // Runs whether or not an Exception was caught, matching the pushWait above.
        WaitCursor.popWait(MainFrame3.getFrame(owner));
    }

}
