/*
 * Button action of an edit dialog that discards its edits and closes it through
 * EditDialog.cancelFrom.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes an edit dialog without keeping its changes. */
class EditCancelAction extends AbstractAction {

    final EditDialog dialog;

    EditCancelAction(EditDialog dialog) {
        this.dialog = dialog;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EditDialog.cancelFrom(dialog);
    }
}
