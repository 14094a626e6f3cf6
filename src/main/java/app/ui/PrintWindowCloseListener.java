/*
 * Closing an unchanged EntryEditDialog cancels without asking. A changed one gets the warnOnce
 * prompt, placed using the dialog window's graphics configuration, then saves on choice 0 or
 * cancels on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PrintWindowCloseListener extends WindowAdapter {
    final EntryEditDialog owner;

    private PrintWindowCloseListener(EntryEditDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String[] strings = Strings.getStrings();
        if (!EntryEditDialog.invokeIsChanged(owner)) {
            EntryEditDialog.invokeCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(EntryEditDialog.getTitle(owner),
                EntryEditDialog.getDialog(owner).getGraphicsConfiguration());
        // Any other choice neither saves nor cancels.
        if (choice == 0) {
            EntryEditDialog.invokeSave(owner);
            if (strings != null) {
        return;
    }
        }if (choice == 1) {
            EntryEditDialog.invokeCancel(owner);
        }
    }

    PrintWindowCloseListener(EntryEditDialog dialog, ConstructorMarker marker) {
        this(dialog);
    }
}
