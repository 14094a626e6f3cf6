/*
 * Tests a window opened for the LOG layer. It must show with the given title, a real size, and two
 * tabs, each a scroll pane around a table with one row for a new project. Both its first menu item
 * and a window-closing event must dispose the frame and report 0 to the exit callback.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TreeTableWindowTest {

    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();
    private final List<Integer> exits = new ArrayList<>();

    /**
     * Builds the window on the event thread; the array carries it out of the lambda.
     */
    private TreeTableWindow open() throws Exception {
        TreeTableWindow[] window = new TreeTableWindow[1];
        SwingUtilities.invokeAndWait(
                () -> window[0] = new TreeTableWindow(new Project(), exits::add, LayerType.LOG, "chains", gc));
        return window[0];
    }

    @Test
    void showsTheLayersChainsInTwoTabsAndClosesFromItsMenu() throws Exception {
        TreeTableWindow window = open();
        JFrame frame = TreeTableWindow.getFrame(window);
        assertTrue(frame.isShowing());
        assertEquals("chains", frame.getTitle());
        // More than 1 pixel each way shows the frame was given a real size, not left empty.
        assertTrue(frame.getWidth() > 1 && frame.getHeight() > 1);
        JTabbedPane tabs = TreeTableWindow.getTabs(window);
        assertEquals(2, tabs.getTabCount());
        for (int i = 0; i < 2; i++) {
            // Each tab is expected to be a JScrollPane whose view is a JTable; any other layout
            // fails here with ClassCastException.
            JTable table = (JTable) ((JScrollPane) tabs.getComponentAt(i)).getViewport().getView();
            assertEquals(1, table.getRowCount());
        }

        // Clicks the first item of the first menu on the event thread, as a user's click would
        // run.
        SwingUtilities.invokeAndWait(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
        assertEquals(List.of(0), exits);
        assertFalse(frame.isDisplayable());
    }

    @Test
    void closingTheWindowReportsToItsCaller() throws Exception {
        JFrame frame = TreeTableWindow.getFrame(open());
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertEquals(List.of(0), exits);
        assertFalse(frame.isDisplayable());
    }
}
