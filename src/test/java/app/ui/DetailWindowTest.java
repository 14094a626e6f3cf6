/*
 * Checks that a ZoomListener built on a tree table panel opens a detail window for the selected
 * row instead of changing the row height. With one item in the document and row 0 selected, a new
 * frame titled with that item must appear, and a window-closing event must dispose it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DetailWindowTest {

    @Test
    void treeTableOpenShortcutShowsTheChosenRowInADetailWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            Category3 group = project.getDocumentIndex().addNode("g", "G");
            DocumentModel document = new DocumentModel(project, "d");
            TreeNode3 item = document.getOrAddItem("x");
            MethodAnalysis analysis = project.getAnalysis(document, group);
            TreeTablePanel4 panel = new TreeTablePanel4(group, new JFrame(), (s, i) -> List.of(), analysis, analysis, new ArrayList<>());
            JTable table = TreeTablePanel4.getTable(panel);
            table.changeSelection(0, 0, false, false);
            // A snapshot of the open windows is taken so that the detail frame is the one window
            // missing from it; orElseThrow fails the test if no such window appeared.
            List<Window> before = Arrays.asList(Window.getWindows());
            new ZoomListener(panel).actionPerformed(null);
            JFrame detail = (JFrame) Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w)).findFirst().orElseThrow();
            assertEquals(item.toString(), detail.getTitle());
            detail.dispatchEvent(new WindowEvent(detail, WindowEvent.WINDOW_CLOSING));
            assertFalse(detail.isDisplayable());
        });
    }
}
