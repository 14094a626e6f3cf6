/*
 * Acts as a file chooser filter that accepts directories and files whose last extension matches
 * one of its own, ignoring case. It also builds its description from those extensions. The
 * extensions are normalised once in the constructor, and accept and getDescription only read them.
 * The static helpers build one filter and pass it to a chooser's addFileFilter.
 */
package app.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter by file name extensions (none: every file), and the helpers that put one on a chooser. */
public class FileChooserUtil extends FileFilter {

    private final String description;
    private final String[] extensions;

    public FileChooserUtil(String extension) {
        // A null extension gives an empty list, and with no extensions accept lets every file
        // through.
        this(null, extension == null ? new String[0] : new String[] {extension});
    }

    public FileChooserUtil(String description, String... extensions) {
        this.description = description;
        this.extensions = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            String e = extensions[i];
            // A leading "*." or "." is stripped, so "*.txt" becomes "txt" and ".CSV" becomes
            // "CSV"; elements must not be null, since startsWith would throw.
            this.extensions[i] = e.startsWith("*.") ? e.substring(2) : e.startsWith(".") ? e.substring(1) : e;
        }
    }

    public String[] getExtensions() {
        // This is the filter's own array, not a copy.
        return extensions;
    }

    @Override
    public boolean accept(File file) {
        // Directories always pass so the user can still browse into folders.
        if (file.isDirectory() || extensions.length == 0) {
            return true;
        }
        String name = file.getName();
        // The extension is the text after the last dot; a name with no dot yields the whole name,
        // so a file named just "txt" matches extension "txt".
        String ext = name.substring(name.lastIndexOf('.') + 1);
        for (String e : extensions) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        if (description != null) {
            return description;
        }
        StringBuilder sb = new StringBuilder();
        for (String e : extensions) {
            // For extensions "txt" and "csv" with no description, this gives "*.txt, *.csv"; an
            // empty list gives an empty string.
            sb.append(sb.length() > 0 ? ", *." : "*.").append(e);
        }
        return sb.toString();
    }

    public static void configure(FileChooser chooser, String description, String... extensions) {
        chooser.addFileFilter(new FileChooserUtil(description, extensions));
    }

    /**
     * A null extension is not turned into an accept-all filter here: the call resolves to the
     * varargs constructor as one null element and fails at startsWith.
     */
    public static void setFilter(FileChooser chooser, String description, String extension) {
        chooser.addFileFilter(new FileChooserUtil(description, extension));
    }

    public static void addFilter(FileChooser chooser, String description, String extension) {
        chooser.addFileFilter(new FileChooserUtil(description, extension));
    }
}
