package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The about dialog opened from the main window's Window menu: cancel leaves the project as it is, OK marks it. */
class AboutDialogTest {

    @Test
    void windowMenuOpensTheAboutDialogWhoseButtonsAnswerTheMainWindow() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        MainFrame3[] started = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> started[0] = Main.start(new ArgParser(new String[0]), gc));
        Project project = MainFrame3.getProject(started[0]);
        JMenu windows = MainFrame3.getFrame(started[0]).getJMenuBar().getMenu(2);

        SwingUtilities.invokeAndWait(windows.getItem(windows.getItemCount() - 1)::doClick);
        JDialog dialog = shownDialog();
        SwingUtilities.invokeAndWait(button(dialog, 1)::doClick);
        assertFalse(dialog.isDisplayable());
        assertFalse(project.isModified());

        SwingUtilities.invokeAndWait(windows.getItem(windows.getItemCount() - 1)::doClick);
        dialog = shownDialog();
        SwingUtilities.invokeAndWait(button(dialog, 0)::doClick);
        assertFalse(dialog.isDisplayable());
        assertTrue(project.isModified());
        SwingUtilities.invokeAndWait(() -> MainFrame3.getFrame(started[0]).dispose());
    }

    private static JDialog shownDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return (JDialog) window;
            }
        }
        throw new AssertionError("no dialog");
    }

    private static JButton button(JDialog dialog, int index) {
        JToolBar bar = null;
        for (java.awt.Component c : dialog.getContentPane().getComponents()) {
            if (c instanceof JToolBar) {
                bar = (JToolBar) c;
            }
        }
        JButton[] buttons = new JButton[2];
        int n = 0;
        for (java.awt.Component c : bar.getComponents()) {
            if (c instanceof JButton) {
                buttons[n++] = (JButton) c;
            }
        }
        assertEquals(2, n);
        return buttons[index];
    }
}
