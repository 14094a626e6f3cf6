/*
 * Listener that handles the closing of either an EditDialog or an EditDialog2, whichever it was
 * built for. An unmodified dialog is cancelled at once. A modified one asks through
 * DialogReporter, then saves, discards or leaves the dialog open depending on the answer.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing an edit dialog: unchanged it cancels, else the user chooses to save, discard or stay. */
class DialogWindowListener extends WindowAdapter {

    final EditDialog owner;
    private final EditDialog2 owner2;

    /**
     * Each constructor sets exactly one owner and leaves the other null. windowClosing tests owner
     * == null to choose the EditDialog2 path.
     */
    DialogWindowListener(EditDialog owner, ConstructorToken token) {
        this.owner = owner;
        this.owner2 = null;
    }

    DialogWindowListener(EditDialog2 owner, ConstructorToken token) {
        this.owner = null;
        this.owner2 = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (owner == null) {
            if (!EditDialog2.isModifiedFrom(owner2)) {
                EditDialog2.cancelFrom(owner2);
                return;
            }
            int choice = DialogReporter.warnOnce(EditDialog2.getTitle(owner2), e.getWindow().getGraphicsConfiguration());
            // Answer 0 saves and answer 1 discards. Any other answer, such as closing the prompt,
            // leaves the dialog open and unchanged.
            if (choice == 0) {
                EditDialog2.saveFrom(owner2);
            } else if (choice == 1) {
                EditDialog2.cancelFrom(owner2);
            }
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
