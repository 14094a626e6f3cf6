/*
 * Calls Archive's private static unzip through reflection. It checks that a directory entry
 * followed by a file entry inside it extracts to that file with its contents.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveTest {

    @Test
    void unzipTakesDirectoryEntriesAsFolders(@TempDir Path dir) throws Exception {
        File zip = dir.resolve("a.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A name ending in a slash marks a zip directory entry, which carries no data.
            out.putNextEntry(new ZipEntry("sub/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("sub/a.txt"));
            out.write('x');
            out.closeEntry();
        }
        File target = Files.createDirectory(dir.resolve("out")).toFile();
        Method unzip = Archive.class.getDeclaredMethod("unzip", File.class, String.class);
        unzip.setAccessible(true);
        // The receiver is null because unzip is static; the target folder comes before the archive
        // path.
        unzip.invoke(null, target, zip.getPath());
        assertEquals("x", Files.readString(target.toPath().resolve("sub/a.txt")));
    }
}
