/*
 * When isSaveBlockedFor is false, closing an EditDialog3 cancels immediately. When it is true, the
 * warnOnce prompt decides: choice 0 saves, choice 1 cancels, and any other choice does neither.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PreviewWindowCloseListener extends WindowAdapter {
    final EditDialog3 owner;

    private PreviewWindowCloseListener(EditDialog3 dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        boolean enabled = Flags3.isEnabled();
        if (!EditDialog3.isSaveBlockedFor(owner)) {
            EditDialog3.cancelFor(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(EditDialog3.getTitle(owner),
                EditDialog3.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            EditDialog3.saveFor(owner);
            if (enabled) {
        return;
    }
        }if (choice == 1) {
            EditDialog3.cancelFor(owner);
        }
    }

    PreviewWindowCloseListener(EditDialog3 dialog, ConstructorMarker marker) {
        this(dialog);
    }
}
