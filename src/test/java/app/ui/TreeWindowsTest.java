/*
 * Tests three project windows: a main frame with two trees, a tree editor, and a list window. Each
 * is opened through Opener on the event thread and then found with LayoutStore.getWindow for its
 * project. project() builds folders G0 and G1 with three nodes each. The tests check the row
 * counts after expanding, that linking a node chosen in each tree adds a link row under the left
 * node, that saving and then closing the editor reports 0 then 1, and that a double click in the
 * list window opens a value editor dialog. Only the main-frame test registers the layer, and
 * removeLayer unregisters it after every test.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TreeWindowsTest {
    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();
    /**
     * Receives the codes each window passes to its exit listener, in order.
     */
    private final List<Integer> exits = new ArrayList<>();
    /** A catalog of one layer, as a loaded project has. */
    private final LayerName layer = new LayerName("", "", 0);

    @AfterEach
    void removeLayer() {
        CatalogRegistry.getEntries().remove(layer);
    }

    /** A project with two folders of three nodes each, built the way loading builds it. */
    private static Project project() {
        Project project = new Project();
        Folder folder = project.getPageManager();
        project.setBusy(true);
        for (int g = 0; g < 2; g++) {
            Category5 group = new Category5(folder, "G" + g, "");
            folder.addGroup(group);
            for (int i = 0; i < 3; i++) {
                ModelNode node = ModelNode.create(project);
                node.setName("N" + g + i);
                folder.addItemToGroup(group, node);
                node.setTitle("N" + g + i);
            }
        }
        project.setBusy(false);
        return project;
    }


    /**
     * Requires a showing JFrame larger than 300 by 200, so a window laid out with no real size
     * fails here.
     */
    private JFrame open(Project project, Opener opener) throws Exception {
        SwingUtilities.invokeAndWait(() -> opener.open(project, exits::add, "", gc));
        Window window = LayoutStore.getWindow(project);
        assertTrue(window instanceof JFrame && window.isShowing());
        assertTrue(window.getWidth() > 300 && window.getHeight() > 200, window.getSize().toString());
        return (JFrame) window;
    }

    /**
     * Lets the tests pass a window constructor, such as MainFrame::new, as the way to open a
     * window.
     */
    interface Opener {
        void open(Project project, ExitListener listener, String title, GraphicsConfiguration gc);
    }

    @Test
    void mainFrameShowsTheFoldersInBothTreesAndLinksTwoNodes() throws Exception {
        CatalogRegistry.getEntries().add(layer);
        Project project = project();
        // behind the licence check: the project is marked loading while the window is made and the link runs
        project.setBusy(true);
        JFrame frame = open(project, MainFrame::new);
        List<JTree> trees = Launcher.find(frame.getContentPane(), JTree.class);
        assertEquals(2, trees.size());
        SwingUtilities.invokeAndWait(() -> {
            trees.get(0).setSelectionRow(0);
            Launcher.button(frame.getContentPane(), ExpandSelectedAction.class).doClick();
            trees.get(1).expandRow(2);
            // Row 2 (G1) is expanded before row 1 (G0), because expanding G0 first would push G1
            // down and leave row 2 pointing at a node of G0.
            trees.get(1).expandRow(1);
        });
        // Nine rows: root, two folders and six nodes.
        assertEquals(9, trees.get(0).getRowCount());
        assertEquals(9, trees.get(1).getRowCount());

        List<Category5> groups = project.getPageManager().getGroups();
        ModelNode left = groups.get(0).getNodes().get(0);
        ModelNode right = groups.get(1).getNodes().get(1);
        SwingUtilities.invokeAndWait(() -> {
            // Left row 2 is N00, the first node of G0. Right row 7 counts root, G0, N00, N01, N02,
            // G1, N10, N11, so it is N11, the second node of G1.
            trees.get(0).setSelectionRow(2);
            trees.get(1).setSelectionRow(7);
            Launcher.button(frame.getContentPane(), LeftToolAction.class).doClick();
            Launcher.button(frame.getContentPane(), RefreshAction.class).doClick();
            // Row 2 is expanded again, so the new link child appears under N00.
            trees.get(0).expandRow(2);
        });
        project.setBusy(false);
        assertNotNull(left.getLinkBetween(right));
        // No link to N10 shows that only the selected pair was linked.
        assertNull(left.getLinkBetween(groups.get(1).getNodes().get(0)));
        // the left tree shows the link under its node
        assertEquals(10, trees.get(0).getRowCount());
        assertEquals(left.getLinkBetween(right),
                ((ViewNode) trees.get(0).getPathForRow(3).getLastPathComponent()).getUserObject());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void treeEditorListsTheFoldersAndTheirNodesAndClosesUnchanged() throws Exception {
        JFrame frame = open(project(), TreeEditorFrame::new);
        JTree left = Launcher.find(frame.getContentPane(), JTree.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < left.getRowCount(); row++) {
                left.expandRow(row);
            }
        });
        // Nine rows once every folder is open, the same count as in the main frame.
        assertEquals(9, left.getRowCount());
        // its save button commits the changes (commitChanges) and tells the listener
        SwingUtilities.invokeAndWait(() -> Launcher.button(frame.getContentPane(), SaveAction.class).doClick());
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(frame.isDisplayable());
        // The save reports 0, and closing afterwards reports 1.
        assertEquals(List.of(0, 1), exits);
    }

    @Test
    void listWindowShowsARowPerFolderOpensOneAndEditsAPageCellOnADoubleClickAndItsCloseItemEndsIt() throws Exception {
        Project project = project();
        project.setBusy(true);
        Page page = new Page("p", "", project);
        project.getEventBus().add(page);
        ModelNode node = project.getPageManager().getGroups().get(0).getNodes().get(0);
        // The node gets a cell on a page registered with the project's event bus, which gives the
        // list a page cell to edit.
        node.setFilter(new Cell(node, page, null, Rating.UNK, 1));
        project.setBusy(false);
        JFrame frame = open(project, ListWindow::new);
        JTable table = Launcher.find(frame.getContentPane(), JTable.class).get(0);
        // One row per folder. Opening row 0 adds its three nodes, which makes five rows.
        assertEquals(2, table.getRowCount());
        SwingUtilities.invokeAndWait(() -> click(table, 0, 0));
        assertEquals(5, table.getRowCount());
        List<Window> before = Arrays.asList(Window.getWindows());
        // invokeLater leaves this thread free to wait in Launcher.shown for a window not in the
        // snapshot; if the dialog is modal, invokeAndWait would not return until the dialog
        // closed.
        SwingUtilities.invokeLater(() -> click(table, 1, 2));
        Window editor = Launcher.shown(before);
        assertFalse(Launcher.find(((JDialog) editor).getContentPane(), ValueEditorPanel.class).isEmpty());
        SwingUtilities.invokeAndWait(editor::dispose);
        SwingUtilities.invokeAndWait(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
        assertFalse(frame.isDisplayable());
        // Only 1 is reported, because the window was closed from its menu and never saved.
        assertEquals(List.of(1), exits);
    }

    /**
     * Calls each mouse listener directly with a click count of 2 and button 1, 5 pixels inside the
     * cell, so double-click handling runs at once instead of being queued.
     */
    private static void click(JTable table, int row, int column) {
        java.awt.Rectangle cell = table.getCellRect(row, column, true);
        MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1);
        for (MouseListener listener : table.getMouseListeners()) {
            listener.mouseClicked(click);
        }
    }
}
