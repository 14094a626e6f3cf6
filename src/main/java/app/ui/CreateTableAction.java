/*
 * Shows a wait cursor on the owner's frame while a TableWindow is opened with the owner's project
 * and the frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CreateTableAction extends AbstractAction {
    final MainFrame3 owner;

    CreateTableAction(MainFrame3 frame) {
        owner = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            WaitCursor.pushWait(MainFrame3.getFrame(owner));
            new TableWindow(MainFrame3.getProject(owner), MainFrame3.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        // Runs after both success and a caught Exception, balancing the pushWait above.
        WaitCursor.popWait(MainFrame3.getFrame(owner));
    }

}
