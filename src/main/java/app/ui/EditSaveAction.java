package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the changes of an edit dialog and closes it. */
class EditSaveAction extends AbstractAction {

    final EditDialog dialog;

    EditSaveAction(EditDialog dialog) {
        this.dialog = dialog;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Keeping and closing happen in EditDialog.saveFrom; the event is unused.
        EditDialog.saveFrom(dialog);
    }
}
