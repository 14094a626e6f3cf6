/*
 * Builds a TreeTablePanel4 for one document and checks that a double press on its first row opens
 * a profile editor window whose cancel button disposes it and leaves the item's name unchanged.
 * Every window is disposed after the test.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The module views' tree table and the windows it opens. */
class ModuleViewsTest {

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Adds group g to the document index and builds the panel on it, with the group's analysis
     * passed twice and a lookup that returns an empty list.
     */
    private static TreeTablePanel4 panel(Project project, DocumentModel document) {
        Category3 group = project.getDocumentIndex().addNode("g", "G");
        MethodAnalysis analysis = project.getAnalysis(document, group);
        return new TreeTablePanel4(group, new JFrame(), (s, i) -> List.of(), analysis, analysis, new ArrayList<>());
    }

    @Test
    void doubleClickOnARowOpensItsProfileEditorWhichCancels() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            DocumentModel document = new DocumentModel(project, "d");
            TreeNode3 item = document.getOrAddItem("x");
            JTable table = TreeTablePanel4.getTable(panel(project, document));
            // The table is in no shown window, so it is sized by hand before the first cell's
            // rectangle is taken.
            table.setSize(400, 200);
            Rectangle cell = table.getCellRect(0, 0, true);
            List<Window> before = Arrays.asList(Window.getWindows());
            // A press with click count 2 counts as a double click, one pixel inside cell (0, 0),
            // the row of item x.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 1, cell.y + 1, 2, false, MouseEvent.BUTTON1));
            JFrame editor = (JFrame) Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w)).findFirst().orElseThrow();
            assertTrue(editor.isShowing());
            Launcher.button(editor.getContentPane(), CancelProfileAction.class).doClick();
            assertFalse(editor.isDisplayable());
            // Cancel must leave the item named x.
            assertEquals("x", item.getName());
        });
    }
}
