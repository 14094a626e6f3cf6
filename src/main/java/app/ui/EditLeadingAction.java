package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the changes made in the edit frame and closes it. */
class EditLeadingAction extends AbstractAction {

    final EditFrame frame;

    EditLeadingAction(EditFrame frame) {
        this.frame = frame;
        putValue(SMALL_ICON, Icons.image(null));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Saving and closing are both done by EditFrame.accessSave.
        EditFrame.accessSave(frame);
    }
}
