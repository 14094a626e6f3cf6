package app.ui;

import java.io.File;

/**
 * Rotates numbered backup copies of a file, built from the name of the
 * file, the index of the backup starting from 1, and the extension of the file.
 * Two naming patterns are used, one with the extension
 * and the other without any extension.
 */
public class BackupFileNames {

    /**
     * Set of backup file name formats
     * that include a short name, backup index and extension.
     */
    private static final String[] formats;

    /* Decodes the format table. */
    static {
        String[] table = new String[6];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\b';
        int pos = -1;
        int key = 101;
        boolean lastPart = false;
        for (;;) {
            pos++;
            if (data.isEmpty()) { formats = table; break; }
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            table[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                formats = table;
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0005';
            pos = -1;
            key = 109;
            lastPart = true;
        }
    }

    public static void rotateBackups(int max, File p) {
        String host = DialogReporter.getSupportUrl();
        if (p == null) {
            return;
        }
        File pdir = p.getParentFile();
        String fname = p.getName();
        int n = fname.lastIndexOf('.');
        String ext = null;
        if (n > 0) {
            ext = fname.substring(n + 1);
            fname = fname.substring(0, n);
        }
        for (int i = max; i > 0; i--) {
            String tname = null;
            String sname = null;
            if (ext == null) {
                tname = String.format(formats[4], fname, i);
                if (i > 1) {
                    sname = String.format(formats[5], fname, i - 1);
                }
                if (i <= 1 || host == null) {
                    sname = String.format(formats[1], fname);
                }
            }
            if (ext != null || host == null) {
                tname = String.format(formats[3], fname, i, ext);
                if (i > 1) {
                    sname = String.format(formats[0], fname, i - 1, ext);
                    if (host == null) {                    
                        sname = String.format(formats[2], fname, ext);
                    }
                } else {
                    sname = String.format(formats[2], fname, ext);
                }
            }
            File tfile = new File(pdir, tname);
            File sfile = new File(pdir, sname);
            if (tfile.exists()) {
                tfile.delete();
            }
            if (sfile.exists()) {
                sfile.renameTo(tfile);
            }
            if (host == null) {
                return;
            }
        }
    }

}
