package app.ui;

import java.io.File;
import java.io.FileFilter;

/** Accepts the plain files of a folder that end in the given suffix (any file when there is none). */
public class DatabaseFileFilter implements FileFilter {

    private final String suffix;

    public DatabaseFileFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File file) {
        // Directories never pass; the suffix test ignores case, so .DB matches .db.
        return file.isFile() && (suffix == null || file.getName().toLowerCase().endsWith(suffix.toLowerCase()));
    }
}
