/*
 * Finds one file for a given lookup name and remembers the user's choice in preferences under a
 * key built from the lowercased name plus the current year and month. The constructor tries the
 * saved path first. Failing that, it scans a start directory taken from a system property and
 * takes a match only when exactly one file there ends with the wanted suffix. locate then shows a
 * files-only chooser, created once and reused, preselected on the current file, and stores a newly
 * approved choice back under the same key.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

public class FileLocator {
    private final String key;
    private File file;
    private FileChooser chooser;

    public FileLocator(String something) {
        // Because the year and month are part of the key, a path saved in one month is not found
        // by a locator built in a later month, and the directory scan runs again.
        key = String.format(strings[4], something.toLowerCase(), Environment.getYear(), Environment.getMonth());
        DebugLog.logLabeled(strings[1], (Object) key);
        String saved = PrefStore.getValue(key, "");
        // An empty saved value means nothing was stored; a stored path that no longer exists is
        // dropped so the scan below can replace it.
        if (saved.length() > 0) {
            file = new File(saved);
            if (!file.exists()) {
                file = null;
            }
        }
        if (file == null) {
            List<File> roots = filterFiles(getStartDirectory().listFiles());
            DebugLog.logLabeled(strings[6], roots);
            // Only a single candidate is taken; with zero matches, or two or more, the file stays
            // null and the user must choose through locate.
            if (roots.size() == 1) {
                file = roots.get(0);
            }
        }
        try {
            // Failure to resolve the canonical path only skips this log line; the located file is
            // kept.
            DebugLog.logLabeled(strings[7], (Object) (file == null ? strings[9] : file.getCanonicalPath()));
        } catch (IOException e) {
        }
    }

    private List<File> filterFiles(File[] files) {
        List<File> roots = new ArrayList<File>();
        // listFiles returns null when the start path is not a directory or cannot be read, which
        // yields an empty list here.
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(strings[2])) {
                    roots.add(f);
                }
            }
        }
        return roots;
    }

    public File getFile() {
        return file;
    }

    public File locate(GraphicsConfiguration configuration) {
        if (chooser == null) {
            initChooser();
        }
        chooser.setDialogTitle(Labels.lookup(strings[5]));
        // Preselecting the known file lets the dialog open on it.
        if (file != null) {
            chooser.ensureFileVisible(file);
            chooser.setSelectedFile(file);
        }
        int rc = chooser.showOpenDialog(Messages.dialogParent(configuration));
        // Cancelling or closing the dialog leaves the earlier file in place and returns it.
        if (rc != JFileChooser.APPROVE_OPTION) {
            return file;
        }
        file = chooser.getSelectedFile();
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            // Storing the canonical path under the month-based key lets the next constructor with
            // the same name find it; if the path cannot be resolved nothing is stored, but the
            // file is still returned.
            PrefStore.setValue(key, file.getCanonicalPath());
        } catch (IOException e) {
        }
        return file;
    }

    private void initChooser() {
        chooser = new FileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Starts in the same directory the constructor scans.
        chooser.setCurrentDirectory(getStartDirectory());
        FileChooserUtil.configure(chooser, Labels.lookup(strings[8]), strings[0]);
    }

    private File getStartDirectory() {
        return new File(System.getProperty(strings[3]));
    }

    private static final String[] strings = decodeStrings();

    // Strings are stored XOR-encoded in two blocks of length-prefixed segments.
    private static String[] decodeStrings() {
        // Every slot starts as an empty string so indexes that no block fills are not null.
        String[] result = new String[10];
        java.util.Arrays.fill(result, "");
        int count = decodeBlock("", 3, 91, result, 0);
        // The second block writes after the entries the first one produced.
        decodeBlock("", 13, 97, result, count);
        return result;
    }

    /**
     * Segments are read in order: the first has length firstLength, and each later one is preceded
     * by a single char whose numeric value is its length. For example, with firstLength 3 and a
     * six-char block whose fourth char has value 2, chars 0 to 2 form one segment and char 3 is
     * read as the length. Chars 4 and 5 then form the next segment and pos reaches 6, so two
     * entries are added and count advances by 2.
     */
    private static int decodeBlock(String block, int firstLength, int key, String[] result, int count) {
        int segmentLength = firstLength;
        int pos = 0;
        while (true) {
            if (block.isEmpty()) return count;
            result[count++] = decode(block.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos >= block.length()) {
                return count;
            }
            segmentLength = block.charAt(pos);
            pos++;
        }
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by position
     * modulo 7, so the char at index 8 uses the same mask as index 1; interning lets equal results
     * share one instance.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
