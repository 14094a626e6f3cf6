/*
 * Closing an EntryListFrame does nothing while the frame is inactive. An unchanged frame is
 * cancelled at once. A changed one gets the warnOnce prompt, then saves on choice 0 or cancels on
 * choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExportWindowCloseListener extends WindowAdapter {
    final EntryListFrame owner;

    private ExportWindowCloseListener(EntryListFrame frame) {
        owner = frame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String[] strings = Strings.getStrings();
        // Checked first, so an inactive frame is never saved, cancelled or prompted.
        if (!EntryListFrame.isActive(owner)) {
            return;
        }
        if (!EntryListFrame.invokeIsChanged(owner)) {
            EntryListFrame.invokeCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(EntryListFrame.getTitle(owner),
                EntryListFrame.getFrame(owner).getGraphicsConfiguration());
        // Other choices neither save nor cancel.
        if (choice == 0) {
            EntryListFrame.invokeSave(owner);
            if (strings != null) {
        return;
    }
        }if (choice == 1) {
            EntryListFrame.invokeCancel(owner);
        }
    }

    ExportWindowCloseListener(EntryListFrame frame, ConstructorMarker marker) {
        this(frame);
    }
}
