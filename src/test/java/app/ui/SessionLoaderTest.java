/*
 * Writes a session file holding only a root element that names the temporary folder, and expects
 * SessionLoader to throw ArchiveException when it is given that file's path.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionLoaderTest {

    @TempDir
    File dir;

    @Test
    void refusesASessionFileWithoutItsConfigurationSection() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        File file = new File(dir, "session.xml");
        Files.writeString(file.toPath(), "<session><root>" + dir.getPath() + "</root></session>");
        assertThrows(ArchiveException.class, () -> new SessionLoader(file.getPath(), gc));
    }
}
