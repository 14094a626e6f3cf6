/*
 * Writes every element of a list to a file the user picks, in one of two formats. In text mode
 * each element is written as one line of toString. Any other mode writes CSV records holding each
 * element's title and detail. The mode also picks the action's name and the feature flag that
 * enables it. actionPerformed gets the project from the list owner, asks its session for a file,
 * opens a writer, hands it to a format method, and closes it in finally. The labels are decoded
 * when the class loads, from two packed strings with different keys.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.ListModel;

class ExportListAction extends AbstractAction {

    /**
     * The list owner is used to find the project, the chooser's screen and the error context.
     */
    final ListMouseHandler list;
    /**
     * MODE_TEXT (0) selects plain text; any other value selects CSV.
     */
    private final int mode;

    ExportListAction(ListMouseHandler list, int mode) {
        this.list = list;
        this.mode = mode;
        if (mode == MODE_TEXT) {
            Messages.setName(this, labels[IDX_TEXT_NAME]);
            // Whether the action starts enabled depends on the feature flag named by this label.
            setEnabled(FeatureFlags.isEnabled(labels[IDX_TEXT_FLAG]));
        } else {
            Messages.setName(this, labels[IDX_CSV_NAME]);
            setEnabled(FeatureFlags.isEnabled(labels[IDX_CSV_FLAG]));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PrintWriter w = null;
        try {
            String title = (mode == MODE_TEXT)
                    ? labels[IDX_TEXT_TITLE]
                    : labels[IDX_CSV_TITLE];
            // The owner's graphics configuration is passed so the chooser opens on the same
            // screen. A null file ends the action before any file is created.
            File f = TreeTablePanel5.getProject(list.owner)
                    .getSession().chooseFile(TreeTablePanel5.getProject(list.owner),
                            list.owner.getGraphicsConfiguration());
            if (f == null) {
                return;
            }
            // FileWriter replaces an existing file and uses the platform default encoding.
            w = new PrintWriter(new FileWriter(f));
            if (mode == MODE_TEXT) {
                writeItems(w);
            } else {
                writeDetails(w);
            }

        } catch (IOException ex) {
            DialogReporter.reportExceptionFor(TreeTablePanel5.getProject(list.owner), labels[IDX_WRITE_ERROR], ex);
        } catch (Exception ex) {
            DialogReporter.reportError(labels[IDX_EXPORT_FAILED], ex);
        } finally {
            // w is still null when the chooser returned null or opening the file failed.
            if (w != null) {
                // Closing flushes the PrintWriter's buffer; without it, the file could be left
                // incomplete.
                w.close();
            }
        }
    }

    private void writeItems(final PrintWriter w) {
        final ListModel mod = ListMouseHandler.getList(list).getModel();
        final int n = mod.getSize();
        for (int i = 0; i < n; i++) {
            // Each element must be an Item2; any other type throws ClassCastException, which the
            // general catch reports.
            final Item2 elem = (Item2) mod.getElementAt(i);
            w.println(elem.toString());
        }
    }

    private void writeDetails(final PrintWriter w) {
        // A new CsvWriter is built for each export, bound to this writer and the current project.
        final CsvWriter csv = new CsvWriter(w, TreeTablePanel5.getProject(list.owner));
        final ListModel mod = ListMouseHandler.getList(list).getModel();
        final int n = mod.getSize();
        for (int i = 0; i < n; i++) {
            final Item2 elem = (Item2) mod.getElementAt(i);
            csv.writeString(elem.getTitle());
            csv.writeObject(elem.getDetail());
            // Each element becomes exactly one record: title, then detail.
            csv.endRecord();
        }
    }

    private static final int MODE_TEXT = 0;
    /**
     * These indexes give the role of each of the 8 slots in labels.
     */
    private static final int IDX_TEXT_NAME = 4;
    private static final int IDX_CSV_NAME = 1;
    private static final int IDX_TEXT_FLAG = 3;
    private static final int IDX_CSV_FLAG = 2;
    private static final int IDX_TEXT_TITLE = 0;
    private static final int IDX_CSV_TITLE = 7;
    private static final int IDX_WRITE_ERROR = 6;
    private static final int IDX_EXPORT_FAILED = 5;

    private static final String[] labels = decodeLabels();

    private static String[] decodeLabels() {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        // The first call fills slots from 0 and returns how many it wrote. The second call
        // continues at that count with its own key and first length.
        int count = unpack("", 10, 82, decoded, 0);
        unpack("", 4, 39, decoded, count);
        return decoded;
    }

    // Splits a packed string into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int pos = 0;
        int length = firstLength;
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
            // The key is XORed with a position mask that repeats every 7 chars.
            chars[i] ^= key ^ mask(i % 7);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 16;
            case 1:
                return 63;
            case 2:
                return 16;
            case 3:
                return 96;
            case 4:
                return 53;
            case 5:
                return 122;
            default:
                return 82;
        }
    }

}
