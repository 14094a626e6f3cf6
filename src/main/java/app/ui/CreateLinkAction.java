/*
 * Shows a wait cursor on the owner's frame while a ReportBuilder3 is created from the owner's
 * project and the frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CreateLinkAction extends AbstractAction {
    final MainFrame3 owner;

    CreateLinkAction(MainFrame3 frame) {
        owner = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            WaitCursor.pushWait(MainFrame3.getFrame(owner));
            new ReportBuilder3(MainFrame3.getProject(owner), MainFrame3.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        // Placed after the catch, so success and a logged Exception both pop the cursor.
        WaitCursor.popWait(MainFrame3.getFrame(owner));
    }

}
