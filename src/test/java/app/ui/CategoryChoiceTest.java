/*
 * Drives the analysis window's category chooser from start to finish. It clicks the toolbar button
 * whose action is a ConfirmAction, waits for a dialog holding a FieldSelectionTree, and clicks
 * that dialog's ToolbarAction button. Afterwards the filter's selection set must hold every
 * registered path, including one registered just for this test, plus the plugin host's entries.
 * The set is fetched once before the click and read afterwards, so the chooser has to update that
 * same set in place.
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
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CategoryChoiceTest {

    /**
     * Lists every descendant component depth-first, each parent before its own children.
     */
    private static List<Component> all(Container root) {
        List<Component> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            found.add(c);
            if (c instanceof Container) {
                found.addAll(all((Container) c));
            }
        }
        return found;
    }

    private static AbstractButton button(Container root, Class<?> action) {
        for (Component c : all(root)) {
            if (c instanceof AbstractButton && action.isInstance(((AbstractButton) c).getAction())) {
                return (AbstractButton) c;
            }
        }
        return null;
    }

    @Test
    void theAnalysisToolbarChoosesTheCategoriesOfItsFilter() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        AnalysisFrame[] frame = new AnalysisFrame[1];
        // The frame is built on the event thread, and the one-element array carries it out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> frame[0] = new AnalysisFrame(new Project(), 1, null, "", gc));
        Set<Object> categories = AnalysisFrame.getTreeModel(frame[0]).getSelectionSet();
        Category path = PathRegistry.addPath("choice");
        AbstractButton choose = button(AnalysisFrame.getFrame(frame[0]).getContentPane(), ConfirmAction.class);
        assertNotNull(choose);

        // The click is queued rather than awaited, so this thread can poll for the dialog while
        // the event thread is busy with it.
        SwingUtilities.invokeLater(choose::doClick);
        JDialog dialog = null;
        // Polls up to 100 times at 100 ms, about ten seconds in all, and stops at the first round
        // that finds a match.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && all((Container) w).stream().anyMatch(c -> c instanceof FieldSelectionTree)) {
                    dialog = (JDialog) w;
                }
            }
        }
        assertNotNull(dialog);
        SwingUtilities.invokeAndWait(button(dialog, ToolbarAction.class)::doClick);
        // An empty task queued after the click makes this thread wait until events posted by the
        // click have been handled.
        SwingUtilities.invokeAndWait(() -> { });

        assertFalse(dialog.isShowing());
        Set<Object> expected = new HashSet<>(PathRegistry.allPaths());
        expected.addAll(AnalysisFrame.getModel(frame[0]).getPluginHost().getEntries());
        assertEquals(expected, categories);
        assertTrue(categories.contains(path));
        PathRegistry.remove(path);
        SwingUtilities.invokeAndWait(AnalysisFrame.getFrame(frame[0])::dispose);
    }
}
