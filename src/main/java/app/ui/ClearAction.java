/*
 * Swing action that cancels an EditDialog3. When the dialog reports that saving is blocked, it
 * first asks a yes/no question. Its display name comes from a title decoded once in the static
 * initializer.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearAction extends AbstractAction {
    final EditDialog3 owner;
    private static final String title;

    ClearAction(EditDialog3 dialog) {
        this.owner = dialog;
        Messages.setName(this, title);
    }

    public void actionPerformed(ActionEvent evt) {
        // Only a blocked save triggers the yes/no prompt. A true answer leaves the dialog
        // untouched, while a false answer, or no block at all, falls through to the cancel.
        if (EditDialog3.isSaveBlockedFor(this.owner)) {
            if (DialogReporter.askYesNo(EditDialog3.getFrame(this.owner), EditDialog3.getPrompt(this.owner))) {
                return;
            }
        }

        EditDialog3.cancelFor(this.owner);
    }

    // The title is stored XOR-masked.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0)
        do {
            if (chars.length == 0) break;
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 84;
                    break;
            }
            // Each character is XORed with 11 combined with a mask picked by position modulo 7, so
            // the masks repeat every seven characters; applying it twice restores the input.
            chars[pos] = (char) (chars[pos] ^ (11 ^ mask));
            pos++;
        } while (pos < chars.length);
        title = new String(chars).intern();
    }
}
