/*
 * Opens tabbed frames on projects and checks which pages get tabs and what their tables show. The
 * first test counts the tabs before and after a second page is added, and checks the page each
 * tab's panel listens to. The second sets a rating rule for a catalog item and reads the rating
 * back from the table. It then simulates a right-button press on the item's row and runs the row's
 * open action, expecting a new frame with a table editor. The item is removed from the shared
 * catalog in a finally block.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TabbedFrameTest {

    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration();

    @Test
    void aNewProjectOpensOnItsCurrentPageAndEachAddedPageGetsATab() throws Exception {
        Project project = new Project();
        TabbedFrame[] opened = new TabbedFrame[2];
        SwingUtilities.invokeAndWait(() -> opened[0] = new TabbedFrame(project, null, "", gc));
        // Component 1 of the content pane is the tab pane.
        JTabbedPane tabs = (JTabbedPane) TabbedFrame.getFrame(opened[0]).getContentPane().getComponent(1);
        assertEquals(1, tabs.getTabCount());
        // The frame must be at least as wide as its tabs want to be.
        assertTrue(TabbedFrame.getFrame(opened[0]).getWidth() >= tabs.getPreferredSize().width);
        // The only tab's panel listens to the project's current page.
        assertSame(project.getEventBus().getCurrentPage(), TreeTablePanel6.getListener(TabbedFrame.currentPanelOf(opened[0])));

        Page earlier = new Page(project);
        project.getEventBus().add(earlier);
        SwingUtilities.invokeAndWait(() -> opened[1] = new TabbedFrame(project, null, "", gc));
        tabs = (JTabbedPane) TabbedFrame.getFrame(opened[1]).getContentPane().getComponent(1);
        assertEquals(2, tabs.getTabCount());
        // The added page gets the second tab, at index 1.
        assertSame(earlier, TreeTablePanel6.getListener((TreeTablePanel6) tabs.getComponentAt(1)));
        for (TabbedFrame frame : opened) {
            SwingUtilities.invokeAndWait(TabbedFrame.getFrame(frame)::dispose);
        }
    }

    @Test
    void aRowShowsTheRatingTheRulesLoaderSetAndItsMenuOpensTheItemInItsOwnWindow() throws Exception {
        Item2 item = new Item2("entry");
        List<Item2> catalog = Session.getPrimaryCatalog().getAllEntries();
        catalog.add(item);
        try {
            Project project = new Project();
            project.getPrinterQueue().setEnabled(Standard.PILAR, true);
            project.setBusy(true);
            // The rule is replaced while the project is marked busy; it gives the item L3 for the
            // first page of the page list and the current page.
            project.getPrinter().replaceRule(item, project.getPageList().get(0), project.getEventBus().getCurrentPage(),
                    Rating.L3);
            project.setBusy(false);
            List<Window> before = List.of(Window.getWindows());
            TabbedFrame[] opened = new TabbedFrame[1];
            SwingUtilities.invokeAndWait(() -> opened[0] = new TabbedFrame(project, null, "", gc));
            SwingUtilities.invokeAndWait(() -> {
                TreeTablePanel6 panel = TabbedFrame.currentPanelOf(opened[0]);
                // Expanding row 0 puts the item at row 1, and the data change event makes the
                // table take up the expanded row.
                TreeTablePanel6.getTree(panel).expandRow(0);
                TreeTablePanel6.getModel(panel).fireTableDataChanged();
                JTable table = TreeTablePanel6.getTable(panel);
                // the item's group column shows its rating
                assertSame(Rating.L3, ((Holder2) ((CellValue) table.getModel().getValueAt(1, 5)).getValue()).getRating());
                // The press point lies one pixel inside the cell of model column 3, row 1, after
                // the column is converted to its view position.
                java.awt.Rectangle cell = table.getCellRect(1, table.convertColumnIndexToView(3), true);
                // A single press of the right button, with the popup trigger flag set.
                MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 1, cell.y + 1, 1,
                        true, MouseEvent.BUTTON3);
                // The press goes straight to the row popup listener rather than through the event
                // queue. The open action built on that listener then opens the row's item.
                for (MouseListener listener : table.getMouseListeners()) {
                    if (listener instanceof RowPopupListener) {
                        listener.mousePressed(press);
                        new RowOpenAction(listener).actionPerformed(null);
                    }
                }
            });
            List<Window> added = new ArrayList<>(List.of(Window.getWindows()));
            added.removeAll(before);
            // The item's own window is a new showing frame whose first content component is a
            // table editor panel.
            assertTrue(added.stream().anyMatch(w -> w.isShowing() && w instanceof JFrame
                    && ((JFrame) w).getContentPane().getComponent(0) instanceof TableEditorPanel));
            for (Window w : added) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
        } finally {
            // The catalog list is shared, so the item is removed even when an assert fails.
            catalog.remove(item);
        }
    }
}
