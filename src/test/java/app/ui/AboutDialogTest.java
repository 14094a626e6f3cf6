/*
 * UI tests of the about dialog. One test opens it from the main window's launcher and checks that
 * its owner is the main frame and that its first toolbar button disposes it. The other shows the
 * dialog directly twice, closes it with the first and then the second toolbar button, and checks
 * that the listener received 0 and then 1. Each new dialog is found by comparing against a
 * snapshot of the open windows, and every window is disposed after each test.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AboutDialogTest {

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Returns the first showing JDialog that is not in the snapshot, or null; if several are new,
     * the pick follows the order of Window.getWindows.
     */
    private static JDialog newDialog(Set<Window> before) {
        for (Window window : Window.getWindows()) {
            if (!before.contains(window) && window instanceof JDialog && window.isShowing()) {
                return (JDialog) window;
            }
        }
        return null;
    }

    private static List<AbstractButton> buttons(Container container, List<AbstractButton> found) {
        for (Component c : container.getComponents()) {
            // A button counts only if its direct parent is a JToolBar, but the search still
            // descends into every container, buttons included.
            if (c instanceof AbstractButton && c.getParent() instanceof JToolBar) {
                found.add((AbstractButton) c);
            }
            if (c instanceof Container) {
                buttons((Container) c, found);
            }
        }
        return found;
    }

    @Test
    void opensFromTheWindowGroupAndOkCloses() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        SwingUtilities.invokeAndWait(() -> {
            MainFrame3 main = Main.start(new ArgParser(new String[0]), gc);
            JFrame frame = MainFrame3.getFrame(main);
            Set<Window> before = new HashSet<>(List.of(Window.getWindows()));
            // the about dialog is the 39th window row
            Launcher.click(main, 2, 38);
            JDialog dialog = newDialog(before);
            assertNotNull(dialog);
            assertEquals(frame, dialog.getOwner());
            buttons(dialog.getContentPane(), new ArrayList<>()).get(0).doClick();
            assertFalse(dialog.isDisplayable());
        });
    }

    @Test
    void okAndCancelTellTheListener() throws Exception {
        List<Integer> exits = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int button = 0; button < 2; button++) {
                Set<Window> before = new HashSet<>(List.of(Window.getWindows()));
                new AboutDialog(new JFrame(), new Project(), exits::add).show();
                JDialog dialog = newDialog(before);
                assertTrue(dialog.isShowing());
                buttons(dialog.getContentPane(), new ArrayList<>()).get(button).doClick();
                assertFalse(dialog.isDisplayable());
            }
        });
        // This is checked after invokeAndWait has returned, so both clicks have already run: 0
        // comes from the first button and 1 from the second.
        assertEquals(List.of(0, 1), exits);
    }
}
