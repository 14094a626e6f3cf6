/*
 * A Swing action bound either to a TreeContext or to a CommandOwner, chosen by the constructor;
 * the other field stays null. With a window it hands itself to the window's perform method.
 * Otherwise it saves the context's changes, first showing a dialog if the context is dirty.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {
    final TreeContext owner;
    /**
     * Null when the action is built for a TreeContext; whether it is null decides the branch in
     * actionPerformed.
     */
    private final CommandOwner window;
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // strings of at most one character are decoded once before the length is checked
        boolean decodeFirst = length <= 1;
        // This guard skips the loop for an empty array, since the forced first pass would
        // otherwise index chars[0].
        if (length > 0)
        while (decodeFirst || index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 63;
                    break;
            }
            // Example: index 3 picks mask 106, giving the key 78 ^ 106 = 36.
            chars[index] = (char) (chars[index] ^ (78 ^ mask));
            index++;
            decodeFirst = false;
        }
        actionName = new String(chars).intern();
    }

    RefreshAction(TreeContext owner) {
        this.owner = owner;
        this.window = null;
        Messages.setActionName(this, actionName);
    }

    RefreshAction(CommandOwner window) {
        this.owner = null;
        this.window = window;
        Messages.setActionName(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (this.window != null) {
            // Returning right after delegation means owner, which is null in this mode, is never
            // dereferenced.
            this.window.perform(this);
            return;
        }
        // Because && short-circuits, the dialog appears only for a dirty context. A true result
        // cancels the save, and a clean context saves without asking.
        if (TreeContext.isDirty(this.owner) && DialogReporter.confirmWithLinks(TreeContext.getErrorTitle(this.owner), TreeContext.getErrorMessage(this.owner), null)) {
            return;
        }

        TreeContext.saveChanges(this.owner);
    }
}
