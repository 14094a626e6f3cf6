/*
 * When canCloseOf is false, closing a ResultTableDialog cancels without asking. Otherwise the
 * warnOnce prompt is shown with the frame's graphics configuration, then choice 0 finishes editing
 * and choice 1 cancels.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FilterWindowCloseListener extends WindowAdapter {
    final ResultTableDialog owner;

    private FilterWindowCloseListener(ResultTableDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String[] strings = Strings.getStrings();
        if (!ResultTableDialog.canCloseOf(owner)) {
            ResultTableDialog.triggerCancel(owner);
            return;
        }
        // Choices other than 0 and 1 trigger neither finishing nor cancelling.
        int choice = DialogReporter.warnOnce(ResultTableDialog.getTitle(owner),
                ResultTableDialog.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            ResultTableDialog.triggerFinishEditing(owner);
            if (strings != null) {
        return;
    }
        }if (choice == 1) {
            ResultTableDialog.triggerCancel(owner);
        }
    }

    FilterWindowCloseListener(ResultTableDialog dialog, ConstructorMarker marker) {
        this(dialog);
    }
}
