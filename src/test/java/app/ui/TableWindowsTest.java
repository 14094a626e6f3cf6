/*
 * Tests that a click on the icon cell of a table window's only row opens another window whose text
 * fields show that row's item: the key's name for the key table and the task's title for the task
 * table. clickIcon lays out the table, sends a click just inside the icon cell, then collects the
 * text of every other showing window. close disposes all windows after each test.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The table windows of the Window menu: a click on a row's icon opens the row's editor on it. */
class TableWindowsTest {
    /**
     * The default screen configuration, which each window constructor receives.
     */
    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration();

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Depth-first walk that adds the text of each text component; it does not descend into a text
     * component's own children.
     */
    private static void texts(Container c, List<String> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent) {
                out.add(((JTextComponent) child).getText());
            } else if (child instanceof Container) {
                texts((Container) child, out);
            }
        }
    }

    /** Clicks the icon cell of the first row and returns the texts of the window that opens. */
    private static List<String> clickIcon(JFrame frame, JTable table, int iconColumn) {
        assertEquals(1, table.getRowCount());
        // A table that has never been shown has zero size, so setting a size and laying it out
        // gives the columns real widths and getCellRect a rectangle the click can land in.
        table.setSize(600, 100);
        table.doLayout();
        // Maps the model's icon column to its position on screen, so the click still finds it if
        // the columns are shown in another order.
        Rectangle cell = table.getCellRect(0, table.convertColumnIndexToView(iconColumn), true);
        // Clicks one pixel inside the cell's corner, with a click count of 1.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false));
        List<String> shown = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w != frame && w.isShowing()) {
                // Each other showing window is cast to JFrame, so a dialog opening here would
                // throw ClassCastException.
                texts(((JFrame) w).getContentPane(), shown);
            }
        }
        return shown;
    }

    @Test
    void keyTableOpensTheKeysEditDialog() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            project.getLayoutEngine().getItems().add(new PrimaryKey(project, ModelNode.create(project), "key", "", ""));
            MainWindow9 window = new MainWindow9(project, null, "", gc);
            List<String> shown = clickIcon(MainWindow9.getFrameFor(window), MainWindow9.getTableFor(window),
                    SelectableTableModel.iconColumn);
            // The collected texts are passed as the failure message, so a miss shows what the
            // window did contain.
            assertTrue(shown.contains("key"), shown.toString());
        });
    }

    @Test
    void taskTableOpensTheTasksRecordEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            Task2 task = new Task2(project);
            task.setTitle("task");
            project.getSelectionModel().addTask(task);
            TableWindow2 window = new TableWindow2(project, null, "", gc);
            List<String> shown = clickIcon(TableWindow2.getFrame(window), TableWindow2.getTable(window),
                    TaskTableModel.ICON_COLUMN);
            assertTrue(shown.contains("task"), shown.toString());
        });
    }
}
