package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing an edit dialog: unchanged it cancels, else the user chooses to save, discard or stay. */
class DialogWindowListener extends WindowAdapter {

    final EditDialog owner;

    DialogWindowListener(EditDialog owner, ConstructorToken token) {
        this.owner = owner;
    }

    DialogWindowListener(EditDialog2 owner, ConstructorToken token) {
        this.owner = null;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (owner == null) {
            e.getWindow().dispose();
            return;
        }
        if (!EditDialog.isModifiedFrom(owner)) {
            EditDialog.cancelFrom(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(EditDialog.getTitle(owner),
                EditDialog.getDialog(owner).getGraphicsConfiguration());
        if (choice == 0) {
            EditDialog.saveFrom(owner);
        } else if (choice == 1) {
            EditDialog.cancelFrom(owner);
        }
    }
}
