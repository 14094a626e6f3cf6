/*
 * Swing tests for the chart windows opened from result, selection, tree-table and weighted-score
 * views. Each test builds its view on the event thread and clicks the button or popup item whose
 * action has a given class. The chart is found as the first newly showing window. Dialogs are then
 * closed by dispatching WINDOW_CLOSING and checked to be no longer displayable. A last test only
 * checks that building a score chart with a dollar sign in a page name does not throw.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ChartDialogsTest {

    /**
     * Searches depth-first, testing each child before its descendants, and returns the first
     * component of the type, or null.
     */
    private static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Finds the first button, depth-first, whose action is an instance of the given class. A
     * button without an action never matches, because isInstance of null is false.
     */
    private static AbstractButton button(Container c, Class<?> action) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && action.isInstance(((AbstractButton) child).getAction())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, action);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static Window clickAndFindNewWindow(AbstractButton button) throws Exception {
        Set<Window> before = Set.of(Window.getWindows());
        SwingUtilities.invokeAndWait(button::doClick);
        // Returns the first showing window that was not in the snapshot, or null when the click
        // opened none.
        for (Window w : Window.getWindows()) {
            if (!before.contains(w) && w.isShowing()) {
                return w;
            }
        }
        return null;
    }

    @Test
    void resultDialogShowsItsChartAndClosesThroughItsListener() throws Exception {
        AtomicInteger exits = new AtomicInteger();
        ResultDialog2[] opened = new ResultDialog2[1];
        // The exit listener counts its calls so the test can check that it runs once on close.
        SwingUtilities.invokeAndWait(() -> opened[0] = new ResultDialog2(new Project(), code -> exits.incrementAndGet(), null, ""));
        JDialog dialog = ResultDialog2.getDialog(opened[0]);

        // The chart opens from the dialog's button whose action is a CloseAction.
        Window chart = clickAndFindNewWindow(button(dialog, CloseAction.class));
        assertNotNull(chart);
        ChartView view = find((Container) chart, ChartView.class);
        assertNotNull(view);
        BufferedImage[] image = new BufferedImage[1];
        SwingUtilities.invokeAndWait(() -> image[0] = ResultDialog2.renderImage(opened[0]));
        // The rendered image must match the chart view's on-screen size in both dimensions.
        assertEquals(view.getWidth(), image[0].getWidth());
        assertEquals(view.getHeight(), image[0].getHeight());

        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        // Not displayable means the close event disposed the dialog.
        assertFalse(dialog.isDisplayable());
        assertEquals(1, exits.get());
        // The chart window is disposed separately from the dialog.
        chart.dispose();
    }

    @Test
    void selectionDialogsChartTheirSelectionAndNothingWithoutOne() throws Exception {
        Project project = new Project();
        SelectionDialog3[] sets = new SelectionDialog3[1];
        SelectionDialog2[] models = new SelectionDialog2[1];
        SwingUtilities.invokeAndWait(() -> {
            sets[0] = new SelectionDialog3(project, null, null, "");
            models[0] = new SelectionDialog2(project, null, null, "");
        });

        Window chart = clickAndFindNewWindow(button(SelectionDialog3.getDialog(sets[0]), CloseButtonAction.class));
        assertNotNull(chart);
        // The chart frame takes its title from the selection dialog.
        assertEquals(SelectionDialog3.getTitle(sets[0]), ((JFrame) chart).getTitle());
        assertNotNull(find((Container) chart, GraphPanel.class));
        chart.dispose();

        // Without a selection, the model dialog's button opens no window and the dialog stays
        // displayable.
        assertNull(clickAndFindNewWindow(button(SelectionDialog2.getDialog(models[0]), CloseButton.class)));
        assertTrue(SelectionDialog2.getDialog(models[0]).isDisplayable());
        for (JDialog d : List.of(SelectionDialog3.getDialog(sets[0]), SelectionDialog2.getDialog(models[0]))) {
            // Each dialog is closed on the event thread and must end up disposed.
            SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
            assertFalse(d.isDisplayable());
        }
    }

    @Test
    void treeTablePopupChartsTheProjectRow() throws Exception {
        JFrame frame = new JFrame();
        TreeTablePanel2[] panel = new TreeTablePanel2[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new TreeTablePanel2(new Project(), Page.EMPTY, List.of());
            frame.add(panel[0]);
            // The frame is shown so the table has real cell bounds for the press location.
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        JTable table = TreeTablePanel2.tableOf(panel[0]);
        Rectangle cell = table.getCellRect(0, 0, true);
        SwingUtilities.invokeAndWait(() -> {
            for (MouseListener listener : table.getMouseListeners()) {
                // A right-button press with the popup flag set goes to every mouse listener of the
                // table, one of which opens the popup.
                listener.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
            }
        });
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        // One path element: the popup is open with no item armed.
        assertEquals(1, path.length);
        // The popup's first item opens a chart for row 0.
        Window chart = clickAndFindNewWindow((JMenuItem) ((JPopupMenu) path[0]).getComponent(0));
        assertNotNull(find((Container) chart, GraphPanel.class));
        chart.dispose();
        frame.dispose();
    }

    @Test
    void weightedScoreDialogChartsTheCheckedPages() throws Exception {
        Project project = new Project();
        // Two pages are added to the project's event bus so the dialog has pages to chart.
        project.getEventBus().add(new Page(project));
        project.getEventBus().add(new Page(project));
        WeightedScoreDialog[] opened = new WeightedScoreDialog[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = new WeightedScoreDialog(Category2.class, project, null, null, "w"));
        JDialog dialog = WeightedScoreDialog.getDialog(opened[0]);

        Window chart = clickAndFindNewWindow(button(dialog, CloseButtonAction2.class));
        // The chart frame takes the dialog's title.
        assertEquals(dialog.getTitle(), ((JFrame) chart).getTitle());
        assertNotNull(find((Container) chart, GraphPanel.class));
        chart.dispose();
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void chartLabelsTakeAPageNameWithADollarSign() {
        Page page = new Page("", "costs in $", new Project());
        // Passes when buildScoreChart throws nothing for a page name containing a dollar sign;
        // there is no assertion.
        new ChartBuilder2().buildScoreChart(List.of(), List.of(page), null);
    }
}
