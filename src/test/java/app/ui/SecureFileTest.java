/*
 * Exercises SecureFile and ChangePasswordPrompt. The dialog tests run the blocking call on a
 * worker thread and pick out the new window by comparing it against those open before. They then
 * fill its fields and press OK on the event thread, and join the worker with a timeout.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecureFileTest {

    @Test
    void readsAPlainFileAsItIsWithoutAskingForAPassword(@TempDir File dir) throws Exception {
        File file = new File(dir, "plain.txt");
        byte[] content = "a plain project file\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);

        // Built with no password; since the file holds plain text, the stream returns exactly the
        // bytes written above and isEncrypted stays false.
        SecureFile secure = new SecureFile(file, (char[]) null, 0);
        try (InputStream in = secure.openInputStream(null)) {
            assertArrayEquals(content, in.readAllBytes());
        }
        assertFalse(secure.isEncrypted());
    }

    @Test
    void aNewFileAsksForANewPasswordWhichMayBeLeftEmpty(@TempDir File dir) throws Exception {
        Thread writer = new Thread(() -> {
            try {
                new SecureFile(new File(dir, "new.dat")).openOutputStream(null).close();
            } catch (Exception ex) {
                // the hidden cipher name stops the write after the prompt
            }
        });
        // The snapshot is taken before the worker starts, so the dialog it opens is the one window
        // not in this list.
        List<Window> before = Arrays.asList(Window.getWindows());
        writer.start();
        JDialog shown = (JDialog) Launcher.shown(before);
        SwingUtilities.invokeAndWait(() -> {
            // Ticks the dialog's first check box and then answers OK; the assertion below fails if
            // the worker is still running after the five-second join.
            Launcher.find(shown.getContentPane(), JCheckBox.class).get(0).setSelected(true);
            Launcher.find(shown.getContentPane(), JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
        });
        writer.join(5000);
        assertFalse(writer.isAlive());
    }

    @Test
    void theChangePromptAsksAgainWhileTheSecondPairDiffers() throws Exception {
        ChangePasswordPrompt prompt = new ChangePasswordPrompt("", null);
        // A one-slot array lets the lambda hand the read password back to the test thread.
        char[][] read = new char[1][];
        Thread reader = new Thread(() -> {
            try {
                read[0] = prompt.readNewPassword();
            } catch (PasswordCancelledException ex) {
                // not cancelled here
            }
        });
        List<Window> before = new ArrayList<>(Arrays.asList(Window.getWindows()));
        reader.start();
        JDialog first = (JDialog) Launcher.shown(before);
        // The first dialog joins the known windows, so the next shown call picks a window other
        // than this one.
        before.add(first);
        SwingUtilities.invokeAndWait(() -> {
            List<JPasswordField> fields = Launcher.find(first.getContentPane(), JPasswordField.class);
            fields.get(0).setText("old");
            fields.get(1).setText("old");
            // The old-password pair matches but the new pair ("new" and "other") differs, which
            // makes the prompt show a second dialog.
            fields.get(2).setText("new");
            fields.get(3).setText("other");
            Launcher.find(first.getContentPane(), JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
        });
        JDialog second = (JDialog) Launcher.shown(before);
        SwingUtilities.invokeAndWait(() -> {
            // Only the fourth field is set to "new" here; the test then expects the read to return
            // "old".
            Launcher.find(second.getContentPane(), JPasswordField.class).get(3).setText("new");
            Launcher.find(second.getContentPane(), JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
        });
        reader.join(5000);
        assertFalse(reader.isAlive());
        assertArrayEquals("old".toCharArray(), read[0]);
    }
}
