/*
 * Button action of the edit frame that discards its edits and closes it through
 * EditFrame.accessCancel.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the edit frame without keeping its changes. */
class EditTrailingAction extends AbstractAction {

    final EditFrame frame;

    EditTrailingAction(EditFrame frame) {
        this.frame = frame;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EditFrame.accessCancel(frame);
    }
}
