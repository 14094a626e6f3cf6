/*
 * Moves an existing target file aside to a ".bak" sibling and copies a project file over a target.
 * It can also delete that backup afterwards. The backup name is always the target path plus
 * ".bak", shared by backupOf and both operations.
 */
package app.ui;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies a project file out to a chosen place, keeping what stood there as a backup. */
final class FileOps {
    private FileOps() {
    }

    static File backupOf(File file) {
        return new File(file.getPath() + ".bak");
    }

    static File backup(File source, File target) throws IOException {
        // Nothing is moved when the target is missing or is the source itself; an older ".bak" is
        // replaced.
        if (target.exists() && !target.equals(source)) {
            Files.move(target.toPath(), backupOf(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    static void exportWithOptions(Window window, Project context, File source, File target, boolean keepBackup)
            throws IOException {
        WaitCursor.pushWait(window);
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Without keepBackup, the ".bak" next to the target is removed after the copy has replaced
        // the target.
        if (!keepBackup) {
            Files.deleteIfExists(backupOf(target).toPath());
        }
    }
}
