/*
 * Holds the input folders and their cached files as they were at construction, and hands them out
 * read-only.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Input folders and the files found in them. */
final class FileCatalog {
    private final List<File> folders;
    private final List<CachedFile> files;

    FileCatalog(List<File> folders, List<CachedFile> files) {
        // Both lists are copied, so later changes to the caller's lists do not show here; the
        // getters wrap these copies in unmodifiable views.
        this.folders = new ArrayList<>(folders);
        this.files = new ArrayList<>(files);
    }

    int getFileCount() {
        return files.size();
    }

    List<CachedFile> getFiles() {
        return Collections.unmodifiableList(files);
    }

    List<File> getFolders() {
        return Collections.unmodifiableList(folders);
    }
}
