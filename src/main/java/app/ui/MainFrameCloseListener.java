/*
 * Closing a TableEditDialog ends with a debug line. A dialog that is not editable is cancelled at
 * once, with no prompt and no log. An editable one gets the warnOnce prompt with its dialog's
 * graphics configuration, then confirms on choice 0 or cancels on choice 1. The logged text comes
 * from a key decoded once in the static block.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainFrameCloseListener extends WindowAdapter {
    final TableEditDialog owner;

    /**
     * Built by the static initializer and interned; it is the only text this listener logs.
     */
    private static final String lookupKey;

    private MainFrameCloseListener(TableEditDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        int flag = Category3.getFlag();
        if (!owner.isEditable()) {
            TableEditDialog.invokeCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(TableEditDialog.getTitle(owner),
                TableEditDialog.getDialog(owner).getGraphicsConfiguration());
        if (choice == 0) {
            TableEditDialog.invokeConfirm(owner);
            if (flag == 0) {
        DebugLog.logLine(lookupKey);
        return;
    }
        }if (choice == 1) {
            TableEditDialog.invokeCancel(owner);
        }
        // Reached on every prompted close where the flag branch did not already log, so each
        // prompted close writes exactly one line.
        DebugLog.logLine(lookupKey);
    }

    static {
        // XOR-decodes the stored text with a key that cycles every 7 chars
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 104;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 26;
                    break;
                default:
                    key = 119;
                    break;
            }
            // The mask is 106 ^ key; for example, index 3 uses key 104 and mask 106 ^ 104 = 2.
            chars[i] = (char) (chars[i] ^ (106 ^ key));
        }
        lookupKey = new String(chars).intern();
    }
    
    MainFrameCloseListener(TableEditDialog dialog, EmptyMarker marker) {
        this(dialog);
    }
}
