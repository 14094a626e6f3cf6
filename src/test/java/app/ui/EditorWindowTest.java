/*
 * Builds an EditorWindow on the event thread over a Project whose event bus holds pages, and
 * reaches its list, details area and frame through static accessors. The tests check three things.
 * The list mirrors the bus's pages in order, and a click shows the selected page's title on the
 * first details line. The toolbar's close button disposes the frame. A removal followed by closing
 * with Yes disposes the window and leaves the bus without the removed page.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EditorWindowTest {

    /**
     * Disposes every window after each test so frames and dialogs from one test do not stay open
     * into the next.
     */
    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void listsTheProjectsPagesAndShowsTheClickedOne() throws Exception {
        // Swing components are created and driven on the event thread. invokeAndWait rethrows a
        // failure inside the lambda wrapped in an InvocationTargetException, so a failed assertion
        // there still fails the test.
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            project.getEventBus().add(new Page("first", "", project));
            project.getEventBus().add(new Page("second", "", project));
            EditorWindow window = new EditorWindow(project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            JList<ListItem> list = EditorWindow.getList(window);
            List<Page> shown = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                shown.add(list.getModel().getElementAt(i).item);
            }
            assertEquals(project.getEventBus().getPages(), shown);

            // The selection is set before the single click (click count 1) is dispatched, so the
            // window acts on the last row, "second", and the details' first line is expected to be
            // that title.
            list.setSelectedIndex(shown.size() - 1);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            assertEquals("second", EditorWindow.getDetails(window).getText().split("\n")[0]);
        });
    }

    @Test
    void itsCloseButtonClosesTheWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            EditorWindow window = new EditorWindow(new Project(), null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            // Only the content pane's direct children are searched for a toolbar. If no button
            // with a CloseAction is found, nothing is clicked and the frame stays displayable, so
            // the assertion fails.
            for (java.awt.Component c : EditorWindow.getFrame(window).getContentPane().getComponents()) {
                if (c instanceof JToolBar bar) {
                    for (java.awt.Component b : bar.getComponents()) {
                        if (b instanceof AbstractButton button && button.getAction() instanceof CloseAction) {
                            button.doClick();
                        }
                    }
                }
            }
            assertFalse(EditorWindow.getFrame(window).isDisplayable());
        });
    }

    @Test
    void aChangedWindowAsksOnClosingAndKeepsTheChange() throws Exception {
        Project project = new Project();
        project.getEventBus().add(new Page("first", "", project));
        // Expected pages after the removal: a copy of the bus's pages without index 0, the row
        // selected before RemoveAction is clicked.
        List<Page> kept = new ArrayList<>(project.getEventBus().getPages());
        kept.remove(0);
        project.setBusy(true); // an unlicensed window is read-only and never has changes to ask about
        // A one-element array lets the lambda on the event thread hand the window back to the test
        // thread.
        EditorWindow[] window = new EditorWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new EditorWindow(project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            EditorWindow.getList(window[0]).setSelectedIndex(0);
            Launcher.button(EditorWindow.getFrame(window[0]).getContentPane(), RemoveAction.class).doClick();
        });
        JFrame frame = EditorWindow.getFrame(window[0]);
        // Runs off the event thread so that closeAnswering can answer the confirmation that
        // closing raises. Answering Yes is expected both to close the frame and to keep the
        // removal.
        Launcher.closeAnswering(frame, JOptionPane.YES_OPTION);
        project.setBusy(false);
        assertFalse(frame.isDisplayable());
        assertEquals(kept, project.getEventBus().getPages());
    }
}
