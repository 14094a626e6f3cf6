/*
 * Checks that a report dialog built on a project's page manager shows a label with a group's name
 * followed by its counts. The test adds one group and builds the dialog on the event thread. It
 * picks out the dialog as a showing window that was not open before, then searches the dialog's
 * content depth first for the first label.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ReportDialogTest {

    @Test
    void countsTheNodesOfEachGroupOfThePageManager() throws Exception {
        Project project = new Project();
        Folder folder = project.getPageManager();
        folder.getGroups().add(new Category5(folder, "alpha", ""));
        // Recorded before the dialog is built, so that only a window appearing afterwards can be
        // taken for the dialog.
        Set<Window> before = new HashSet<>(List.of(Window.getWindows()));

        SwingUtilities.invokeAndWait(() -> new ReportDialog(null, folder, 0));

        JDialog dialog = null;
        for (Window w : Window.getWindows()) {
            if (!before.contains(w) && w instanceof JDialog && w.isShowing()) {
                dialog = (JDialog) w;
            }
        }
        JLabel label = find(dialog.getContentPane());
        // the group, then one count a column (columns come from registries other tests fill too)
        assertTrue(label.getText().matches("alpha0+"), label.getText());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    /**
     * Depth-first search of the component tree that returns the first label it meets, or null when
     * there is none.
     */
    private static JLabel find(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                return (JLabel) c;
            }
            if (c instanceof Container) {
                JLabel label = find((Container) c);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
