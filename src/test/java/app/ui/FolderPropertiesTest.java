package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The folder window's properties action opens the selected folder's edit dialog, whose save renames it unless the name is taken. */
class FolderPropertiesTest {

    /**
     * Expands the root and selects row 1, the first folder, then opens its properties and returns
     * the showing dialog owned by this window's frame.
     */
    private JDialog properties(MainWindow6 window) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MainWindow6.getTree(window).expandRow(0);
            MainWindow6.getTree(window).setSelectionRow(1);
            MainWindow6.getPropertiesAction(window).actionPerformed(null);
        });
        JDialog dialog = null;
        for (Window w : Window.getWindows()) {
            // The owner check keeps out dialogs that belong to other windows.
            if (w instanceof JDialog d && d.isShowing() && d.getOwner() == MainWindow6.getFrame(window)) {
                dialog = d;
            }
        }
        assertNotNull(dialog);
        return dialog;
    }

    private static void save(JDialog dialog, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Launcher.find(dialog.getContentPane(), JTextField.class).get(0).setText(name);
            // The note is set on every save, so the successful save can also be checked for the
            // annotation.
            Launcher.find(dialog.getContentPane(), JTextArea.class).get(0).setText("note");
            Launcher.button(dialog.getContentPane(), EditSaveAction.class).doClick();
        });
    }

    @Test
    void propertiesOfASelectedFolderRenameItAndRefuseATakenName() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Project project = new Project();
        // behind the licence check: the project is marked loading while the window is made and the edit runs
        project.setBusy(true);
        Category5 group = new Category5(project.getPageManager(), "G0", "");
        project.getPageManager().addGroup(group);
        project.getPageManager().addGroup(new Category5(project.getPageManager(), "G1", ""));
        MainWindow6[] window = new MainWindow6[1];
        // The callback is a no-op; the test needs no reaction to it.
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow6(project, code -> { }, "", gc));
        JDialog dialog = properties(window[0]);
        assertEquals("G0", Launcher.find(dialog.getContentPane(), JTextField.class).get(0).getText());

        // The taken name "G1" must raise exactly one dialog; the folder keeps "G0" and the editor
        // stays open.
        assertEquals(1, Launcher.closingDialogs(() -> save(dialog, "G1")).size());
        assertEquals("G0", group.getName());
        assertTrue(dialog.isShowing());

        save(dialog, "Renamed");
        assertFalse(dialog.isDisplayable());
        assertEquals("Renamed", group.getName());
        assertEquals("note", group.getAnnotation());
        assertTrue(project.isModified());
        // Reopening shows the name stored on the folder, not text left in the old dialog.
        JDialog again = properties(window[0]);
        // Busy is cleared only after the second dialog has opened.
        project.setBusy(false);
        assertEquals("Renamed", Launcher.find(again.getContentPane(), JTextField.class).get(0).getText());
        // This class has no cleanup after each test, so the frame is disposed here.
        SwingUtilities.invokeAndWait(() -> MainWindow6.getFrame(window[0]).dispose());
    }
}
