package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Windows that the main window's launcher opens from the end of its window group. */
class LauncherWindowsTest {
    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    static AbstractButton button(Container root, Class<?> action) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (action.isInstance(b.getAction())) {
                return b;
            }
        }
        throw new AssertionError(action.getSimpleName());
    }

    /** Clicks a row of the window group and answers the window it opened. */
    static Window open(MainFrame3 main, int row) throws Exception {
        List<Window> before = new ArrayList<>(Arrays.asList(Window.getWindows()));
        SwingUtilities.invokeAndWait(() -> Launcher.click(main, 2, row));
        SwingUtilities.invokeAndWait(() -> { });
        return Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w) && w.isShowing()).findFirst().orElseThrow();
    }

    @Test
    void documentWindowOpensOncePerVisibleDocumentAndClosesThroughItsListener() throws Exception {
        Project project = new Project();
        DocumentModel document = new DocumentModel(project, "doc");
        Session.addPinned(document);
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame3(project, gc));
        int rows = Launcher.count(main[0], 2);
        JFrame window = (JFrame) open(main[0], rows - 1);
        assertEquals(1, find(window.getContentPane(), RowStatusModel.class).size());
        SwingUtilities.invokeAndWait(() -> {
            button(window.getContentPane(), RunAction.class).doClick();
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(window.isDisplayable());
    }
}
