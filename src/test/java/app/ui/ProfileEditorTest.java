/*
 * Opens a ProfileEditor on a profile, types a new name into its first text field and clicks its
 * accept button, then checks the profile's name, the document's lookup, the project's modified
 * flag and the values passed to the exit callback. A second profile that asks for a name another
 * already holds must keep its own name and pass nothing to the callback.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The profile editor's accept renames the profile in its document, unless another profile holds the name. */
class ProfileEditorTest {

    private final Project project = new Project();
    private final DocumentModel doc = new DocumentModel(project, "doc");
    /**
     * Collects the values each editor passes to its exit callback, across both accepts of a test.
     */
    private final List<Integer> exits = new ArrayList<>();

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    private void accept(TreeItem5 profile, String name) throws Exception {
        ProfileEditor[] editor = new ProfileEditor[1];
        // The editor is built and its field filled on the event thread; the click is then queued
        // with invokeLater, so this thread stays free to dispose any dialog the click opens.
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = new ProfileEditor(new UnsupportedNode(doc), null, profile, exits::add, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            find(editor[0].frame.getContentPane(), JTextField.class, new ArrayList<>()).get(0).setText(name);
        });
        for (AbstractButton b : find(editor[0].frame.getContentPane(), AbstractButton.class, new ArrayList<>())) {
            if (b.getAction() instanceof AcceptProfileAction) {
                SwingUtilities.invokeLater(b::doClick);
            }
        }
        // For about a second, every JDialog that shows is queued for disposal, so a modal dialog,
        // such as one shown when a name is refused, cannot hold the event thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    SwingUtilities.invokeLater(w::dispose);
                }
            }
        }
        // An empty task returns only after everything queued before it, the click and the
        // disposals, has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Collects, depth first in component order, the components of the type below the container,
     * adding them to out.
     */
    private static <T> List<T> find(Container c, Class<T> type, List<T> out) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, out);
            }
        }
        return out;
    }

    @Test
    void acceptRenamesAndRegistersTheProfile() throws Exception {
        TreeItem5 profile = Names.create(doc, "p1", "", "", "", "");
        accept(profile, "renamed");
        assertEquals("renamed", profile.getName());
        assertSame(profile, doc.findNode("renamed"));
        assertTrue(project.isModified());
        assertEquals(List.of(0), exits);
    }

    @Test
    void aNameAnotherProfileTookIsRefused() throws Exception {
        TreeItem5 first = Names.create(doc, "p1", "", "", "", "");
        TreeItem5 second = Names.create(doc, "p2", "", "", "", "");
        // Once the first profile holds taken, the second accept must be refused.
        accept(first, "taken");
        accept(second, "taken");
        assertEquals("p2", second.getName());
        // A single 0 shows that the refused accept passed nothing to the callback.
        assertEquals(List.of(0), exits);
        assertFalse(doc.findNode("taken") == second);
    }
}
