/*
 * Tests TablePanel2. Its frame shows on construction, and the confirm button reports code 0, marks
 * the project modified and disposes the frame. Closing the window reports 1, leaves the project
 * unmodified and also disposes it. A second test presses the mouse on the first table cell and
 * checks that the tree's first row is selected.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TableWindowTest {

    /**
     * Searches the component tree depth first for the first button whose action is a
     * ToolbarAction, and returns null when none is found.
     */
    private static AbstractButton confirmButton(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof ToolbarAction) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = confirmButton((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void confirmingKeepsTheChangesAndClosingDropsThem() throws Exception {
        Project project = new Project();
        // Collects every code the window reports, in order, through codes::add.
        List<Integer> codes = new ArrayList<>();
        JFrame owner = new JFrame();
        TablePanel2[] window = new TablePanel2[1];

        // The window is built on the event thread, and the array slot carries it out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> window[0] = new TablePanel2(project, codes::add, owner, ""));
        JFrame frame = window[0].getFrame();
        assertTrue(frame.isShowing());
        SwingUtilities.invokeAndWait(confirmButton(frame.getContentPane())::doClick);
        assertEquals(List.of(0), codes);
        assertTrue(project.isModified());
        assertFalse(frame.isDisplayable());

        Project other = new Project();
        SwingUtilities.invokeAndWait(() -> window[0] = new TablePanel2(other, codes::add, owner, ""));
        JFrame second = window[0].getFrame();
        // Sends a WINDOW_CLOSING event, as the title bar's close box would, rather than clicking
        // any button.
        SwingUtilities.invokeAndWait(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
        // Codes accumulate across both windows, so the 0 from the confirm is followed by the 1
        // from the close.
        assertEquals(List.of(0, 1), codes);
        assertFalse(other.isModified());
        assertFalse(second.isDisplayable());
        SwingUtilities.invokeAndWait(owner::dispose);
    }

    @Test
    void aClickOnTheFirstRowSelectsIt() throws Exception {
        JFrame owner = new JFrame();
        TablePanel2[] window = new TablePanel2[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new TablePanel2(new Project(), code -> { }, owner, ""));
        JTable table = window[0].getTable();
        SwingUtilities.invokeAndWait(() -> {
            Rectangle cell = table.getCellRect(0, 0, true);
            // Presses one pixel inside cell (0, 0) with button 1 and a click count of 1.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0,
                    cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON1));
        });
        assertTrue(window[0].getTree().isRowSelected(0));
        SwingUtilities.invokeAndWait(() -> {
            window[0].getFrame().dispose();
            owner.dispose();
        });
    }
}
