/*
 * Builds an information dialog about the running edition and shows it when the action fires. The
 * constructor computes the title and message once, from a static label table, the edition name and
 * title, the host name and the log file's name. actionPerformed only shows those stored strings
 * over the frame, with the edition logo. The label table is filled when the class loads, by
 * cutting a packed string into length-prefixed chunks and reversing an XOR mask on each.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AboutAction extends AbstractAction {

    private final JFrame frame;
    private final String title;
    private final String message;

    public AboutAction(JFrame frame) {
        this.frame = frame;
        // The title is computed once and used twice: as the action's display text and as the
        // dialog title.
        title = Messages.format(labels[IDX_TITLE], EditionInfo.getEditionName());
        Messages.setTextInfo(this, null, title, null);
        // Only the last name component of the log path goes into the message, not its directory.
        File f = new File(ErrorLog.getLogFileName());
        // The message label is a format pattern that takes four arguments in this order: edition
        // name, host name, edition title and log file name.
        message = String.format(labels[IDX_MESSAGE],
                EditionInfo.getEditionName(),
                Environment.getHostName(),
                EditionInfo.getEditionTitle(),
                f.getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(frame, message, title, JOptionPane.INFORMATION_MESSAGE,
                EditionInfo.getLogoIcon());
    }

    private static final int IDX_TITLE = 1;
    private static final int IDX_MESSAGE = 0;

    private static final String[] labels = decodeLabels();

    private static String[] decodeLabels() {
        String[] decoded = new String[2];
        // Pre-filling every slot keeps labels free of nulls even where unpack writes nothing.
        java.util.Arrays.fill(decoded, "");
        unpack("", 30, 17, decoded, 0);
        return decoded;
    }

    // Splits a packed string into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        // The caller gives the first chunk's length. Each later length is the char right after the
        // previous chunk. For example, with firstLength 3, the input "abc", then char 2, then "de"
        // gives the chunks "abc" and "de", and the method returns count + 2.
        int pos = 0;
        int length = firstLength;
        if (packed.isEmpty()) return count;
        while (true) {
            if (packed.isEmpty()) return count;
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    // Reverses the XOR masking of a stored string
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // The key is combined with a position mask that repeats every 7 chars, so index 9 uses
            // mask(2). XOR undoes itself, so applying the same mask again restores the text.
            chars[i] ^= key ^ mask(i % 7);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 52;
            case 1:
                return 54;
            case 2:
                return 40;
            case 3:
                return 105;
            case 4:
                return 105;
            case 5:
                return 44;
            default:
                return 123;
        }
    }

}
