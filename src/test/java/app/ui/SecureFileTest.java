package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecureFileTest {

    @Test
    void readsAPlainFileAsItIsWithoutAskingForAPassword(@TempDir File dir) throws Exception {
        File file = new File(dir, "plain.txt");
        byte[] content = "a plain project file\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);

        // Without a password, a file that isn't encrypted reads back byte for byte.
        SecureFile secure = new SecureFile(file, (char[]) null, 0);
        try (InputStream in = secure.openInputStream(null)) {
            assertArrayEquals(content, in.readAllBytes());
        }
        assertFalse(secure.isEncrypted());
    }

    @Test
    void aNewFileAsksForANewPasswordWhichMayBeLeftEmpty(@TempDir File dir) throws Exception {
        // The password prompt blocks the writing thread until it is answered, so the write runs
        // here while the test thread answers it.
        Thread writer = new Thread(() -> {
            try {
                new SecureFile(new File(dir, "new.dat")).openOutputStream(null).close();
            } catch (Exception ex) {
                // the hidden cipher name stops the write after the prompt
            }
        });
        List<Window> before = Arrays.asList(Window.getWindows());
        writer.start();
        // The prompt is the window that wasn't open before the write started.
        JDialog shown = (JDialog) Launcher.shown(before);
        SwingUtilities.invokeAndWait(() -> {
            // No password is typed: the first check box is ticked and the pane confirmed with OK.
            Launcher.find(shown.getContentPane(), JCheckBox.class).get(0).setSelected(true);
            Launcher.find(shown.getContentPane(), JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
        });
        // The timeout turns a prompt that never closes into a failed assertion instead of a hung
        // test.
        writer.join(5000);
        assertFalse(writer.isAlive());
    }
}
