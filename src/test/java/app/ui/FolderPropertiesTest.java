package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The folder window's properties action opens the selected folder's edit dialog. */
class FolderPropertiesTest {

    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container inner) {
                found.addAll(find(inner, type));
            }
        }
        return found;
    }

    @Test
    void propertiesOfASelectedFolderShowItInItsEditDialog() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Project project = new Project();
        project.setBusy(true);
        Category5 group = new Category5(project.getPageManager(), "G0", "");
        project.getPageManager().addGroup(group);
        project.setBusy(false);
        MainWindow6[] window = new MainWindow6[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new MainWindow6(project, code -> { }, "", gc);
            MainWindow6.getTree(window[0]).expandRow(0);
            MainWindow6.getTree(window[0]).setSelectionRow(1);
            MainWindow6.getPropertiesAction(window[0]).actionPerformed(null);
        });
        JDialog dialog = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog d && d.isShowing() && d.getOwner() == MainWindow6.getFrame(window[0])) {
                dialog = d;
            }
        }
        assertNotNull(dialog);
        JDialog shown = dialog;
        assertEquals("G0", find(shown.getContentPane(), JTextField.class).get(0).getText());
        SwingUtilities.invokeAndWait(() -> {
            find(shown.getContentPane(), JTextField.class).get(0).setText("Renamed");
            for (AbstractButton b : find(shown.getContentPane(), AbstractButton.class)) {
                if (b.getAction() instanceof EditSaveAction) {
                    b.doClick();
                }
            }
        });
        // unlicensed, the folder is read-only: saving closes the dialog and keeps the name
        assertFalse(shown.isDisplayable());
        assertEquals("G0", group.getName());
        SwingUtilities.invokeAndWait(() -> MainWindow6.getFrame(window[0]).dispose());
    }
}
