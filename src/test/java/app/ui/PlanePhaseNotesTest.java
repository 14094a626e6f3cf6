package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlanePhaseNotesTest {

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    private static <T> List<T> all(Container c, Class<T> kind, List<T> found) {
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child)) {
                found.add(kind.cast(child));
            }
            if (child instanceof Container) {
                all((Container) child, kind, found);
            }
        }
        return found;
    }

    @Test
    void unlicensedTheCommentDialogShowsTheNoteReadOnlyWithoutASave() throws Exception {
        List<Boolean> closed = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            Item2 item = new Item2("entry");
            // editable as its callers give it: only a licensed project may edit
            project.getDialogs().showCommentDialog(project, item, ItemDetailPanel.MODE_BY_COLUMN, null, null,
                    Project.isEditable(project), closed::add,
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            JFrame frame = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && w.isShowing()) {
                    frame = (JFrame) w;
                }
            }
            assertTrue(frame.getWidth() > 1 && frame.getHeight() > 1);
            for (JTextArea area : all(frame.getContentPane(), JTextArea.class, new ArrayList<>())) {
                assertFalse(area.isEditable());
            }
            JToolBar bar = all(frame.getContentPane(), JToolBar.class, new ArrayList<>()).get(0);
            List<AbstractButton> buttons = all(bar, AbstractButton.class, new ArrayList<>());
            assertEquals(1, buttons.size());
            buttons.get(0).doClick();
            assertEquals(List.of(false), closed);
            assertFalse(frame.isDisplayable());
        });
    }
}
