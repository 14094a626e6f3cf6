/*
 * Closing a TreeSelectionOwner without modifications cancels at once. With modifications it shows
 * the warnOnce prompt with the frame's graphics configuration, then saves on choice 0 or cancels
 * on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SearchWindowCloseListener extends WindowAdapter {
    final TreeSelectionOwner owner;

    private SearchWindowCloseListener(TreeSelectionOwner selectionOwner) {
        owner = selectionOwner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String[] strings = Strings.getStrings();
        if (!TreeSelectionOwner.isModified(owner)) {
            TreeSelectionOwner.invokeCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(TreeSelectionOwner.getTitle(owner),
                TreeSelectionOwner.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            TreeSelectionOwner.invokeSave(owner);
            if (strings != null) {
        return;
    }
        }if (choice == 1) {
            TreeSelectionOwner.invokeCancel(owner);
        }
    }

    /**
     * Delegates to the private constructor so other classes in the package can build the listener.
     */
    SearchWindowCloseListener(TreeSelectionOwner selectionOwner, TreeOwnerTag marker) {
        this(selectionOwner);
    }
}
