/*
 * An action that hands the browser's selected items and the frame's graphics configuration to the
 * session's plugin host, then refreshes the browser's tree and table whether or not that call
 * failed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reads bindings for the checked items of the browser from a file the user picks, and shows them. */
class SpacerAction2 extends AbstractAction {
    final BrowserFrame owner;

    SpacerAction2(BrowserFrame owner, ConstructorMarker marker) {
        this.owner = owner;
        Messages.applyText(this);
        // The action is enabled only while the browser is not editable.
        setEnabled(!BrowserFrame.isEditable(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Project session = BrowserFrame.getSession(owner);
        try {
            session.getPluginHost().exportAll(BrowserFrame.collectSelected(owner),
                    BrowserFrame.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DialogReporter.reportExceptionFor(session, BrowserFrame.getTitle(owner), ex);
        }
        BrowserFrame.refreshTreeOf(owner);
        // The table model receives the rebuilt tree and is then marked updated.
        BrowserFrame.getTableModel(owner).setTree(BrowserFrame.getTree(owner));
        BrowserFrame.getTableModel(owner).markUpdated();
    }
}
