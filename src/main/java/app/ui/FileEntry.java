/*
 * Holds a file with a display line built once in the constructor from its name, a size label and a
 * date label, which toString returns unchanged.
 */
package app.ui;

import java.io.File;

/**
 * A file with its formatted display text.
 */
class FileEntry {

    final String description;
    final File file;

    private FileEntry(String sizeLabel, String dateLabel, File file) {
        description = String.format(format, file.getName(), sizeLabel, dateLabel);
        this.file = file;
    }

    @Override
    public String toString() {
        return description;
    }

    private static final String format = "";
}
