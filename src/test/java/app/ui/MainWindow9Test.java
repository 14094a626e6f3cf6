package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainWindow9Test {

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    private static void texts(Container c, List<String> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                out.add(((JTextField) child).getText());
            } else if (child instanceof Container) {
                texts((Container) child, out);
            }
        }
    }

    @Test
    void clickOnARowsIconOpensTheKeysEditDialog() throws Exception {
        List<String> shown = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            project.getLayoutEngine().getItems().add(new PrimaryKey(project, ModelNode.create(project), "key", "", ""));
            MainWindow9 window = new MainWindow9(project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            JFrame frame = MainWindow9.getFrameFor(window);
            JTable table = MainWindow9.getTableFor(window);
            assertEquals(1, table.getRowCount());
            table.setSize(600, 100);
            table.doLayout();
            Rectangle cell = table.getCellRect(0, table.convertColumnIndexToView(SelectableTableModel.iconColumn), true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false));
            for (Window w : Window.getWindows()) {
                if (w != frame && w.isShowing()) {
                    texts(((JFrame) w).getContentPane(), shown);
                }
            }
        });
        assertTrue(shown.contains("key"), shown.toString());
    }
}
