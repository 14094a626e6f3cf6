/*
 * Drives real Swing windows from a MainFrame3 launcher tree and asserts on the components each
 * opened window contains. A shared project() builds a small model, and open() or openLater() turn
 * a position among the last ROWS rows of group 2 into a tree click through Launcher. Windows are
 * created and touched inside invokeAndWait or invokeLater. The test thread waits or polls between
 * those calls. Every window left open is disposed after each test, so a later test's check for
 * newly shown windows does not pick up leftovers.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Windows that the main window's launcher opens from the end of its window group. */
class LauncherWindowsTest {
    /**
     * The default screen's configuration, passed to every MainFrame3 these tests build directly.
     */
    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();

    /**
     * Disposes every window after each test, so the next test's before-and-after window comparison
     * sees only its own windows.
     */
    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /** Rows this class's windows take at the end of the window group, after the document windows. */
    private static final int ROWS = 9;

    /** A project with a group of two nodes, the first tagged "k", built the way loading builds it. */
    static Project project() {
        Project project = new Project();
        Folder folder = project.getPageManager();
        // The busy flag brackets all model edits, as loading does, and is cleared before the
        // project is returned.
        project.setBusy(true);
        Category5 group = new Category5(folder, "G", "");
        for (int i = 0; i < 2; i++) {
            ModelNode node = ModelNode.create(project);
            node.setName("N" + i);
            group.addNode(node);
        }
        folder.addGroup(group);
        // The keyword is added after the group is in the folder, so node N0 carries "k" and N1
        // carries none.
        group.getNodes().get(0).addKeyword("k");
        project.setBusy(false);
        return project;
    }

    /** Starts a main window on the project and clicks the k-th of this class's rows. */
    static Window open(Project project, int k) throws Exception {
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame3(project, GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration()));
        // Counts back from the end of group 2. With 12 rows, ROWS 9 and k 1, the clicked row is 12
        // - 9 + 1 = 4.
        return Launcher.open(main[0], Launcher.count(main[0], 2) - ROWS + k);
    }

    @Test
    void documentWindowOpensOncePerVisibleDocumentAndClosesThroughItsListener() throws Exception {
        Project project = new Project();
        DocumentModel document = new DocumentModel(project, "doc");
        // Pinning the document gives it a row in the window group, which Launcher.row finds by its
        // state.
        Session.addPinned(document);
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame3(project, gc));
        // Finds the first row whose MenuItem state is this document. Launcher.open returns the one
        // newly showing window.
        JFrame window = (JFrame) Launcher.open(main[0], Launcher.row(main[0], 2, document, 0));
        assertEquals(1, Launcher.find(window.getContentPane(), RowStatusModel.class).size());
        SwingUtilities.invokeAndWait(() -> {
            // Both steps run in one event-thread task, so the close event arrives right after the
            // action's click.
            Launcher.button(window.getContentPane(), RunAction.class).doClick();
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        });
        // Not displayable means the frame was disposed by its close handling, not merely hidden.
        assertFalse(window.isDisplayable());
    }

    @Test
    void treePanelSelectsTheKeywordsOfTheChosenNode() throws Exception {
        JDialog dialog = (JDialog) open(project(), 0);
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = Launcher.find(dialog.getContentPane(), JTree.class).get(0);
            // Expanding row 1 puts its children in view, so row 2 is the first node under it, the
            // one tagged "k" in project().
            tree.expandRow(1);
            tree.setSelectionRow(2);
            Launcher.button(dialog.getContentPane(), SelectMatchingAction.class).doClick();
            assertEquals("k", Launcher.find(dialog.getContentPane(), JList.class).get(0).getSelectedValue());
            Launcher.button(dialog.getContentPane(), ResetAction2.class).doClick();
            dialog.dispose();
        });
    }

    @Test
    void layeredGraphColoursTheClickedNode() throws Exception {
        JDialog dialog = (JDialog) open(project(), 1);
        SwingUtilities.invokeAndWait(() -> {
            LayeredGraphPanel graph = Launcher.find(dialog.getContentPane(), LayeredGraphPanel.class).get(0);
            // Probes every fourth pixel until hitNode reports a node, then presses there. A node
            // narrower than 4 pixels could be missed.
            for (int x = 0; x < graph.getWidth(); x += 4) {
                for (int y = 0; y < graph.getHeight(); y += 4) {
                    NodeView hit = LayeredGraphPanel.hitNode(graph, x, y);
                    if (hit != null) {
                        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
                        assertEquals(Palette.selected, graph.getColor(hit.getNode()));
                        dialog.dispose();
                        return;
                    }
                }
            }
            // Reached only when no probed point lies on a drawn node.
            throw new AssertionError("no node drawn");
        });
    }

    /** Clicks the k-th row without waiting for it (the row may open a modal dialog) and answers the window it shows. */
    private static Window openLater(MainFrame3 main, int k) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        // Uses invokeLater, not invokeAndWait, so a modal dialog opened by the click cannot block
        // this thread. Launcher.shown then polls for the new window.
        SwingUtilities.invokeLater(() -> Launcher.click(main, 2, Launcher.count(main, 2) - ROWS + k));
        return Launcher.shown(before);
    }

    @Test
    void dialogsAndPanelsOfTheProjectOpenFromTheirRowsAndClose() throws Exception {
        Project project = project();
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame3(project, gc));
        // The expected component type for each row from offset 2 onward: entry k is checked
        // against the window opened at ROWS-relative row 2 + k.
        Class<?>[] shown = {JTable.class, TreeTablePanel2.class, SingleNodeTreePanel.class, DoubleFieldsPanel.class, JTree.class, TypeTree.class,
            ListTreePanel.class};
        for (int k = 0; k < shown.length; k++) {
            Window window = openLater(main[0], 2 + k);
            Container content = ((javax.swing.RootPaneContainer) window).getContentPane();
            assertFalse(Launcher.find(content, shown[k]).isEmpty(), shown[k].getSimpleName());
            // Only the first two windows, the JTable and TreeTablePanel2 ones, are checked for
            // closing through their CloseAction button.
            if (k < 2) {
                SwingUtilities.invokeAndWait(() -> Launcher.button(content, CloseAction.class).doClick());
                assertFalse(window.isDisplayable(), shown[k].getSimpleName());
            }
            // Disposes each window before the next row is opened, since openLater reports the
            // first newly showing window.
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    void classListPanelIsBuiltOnAnEmptyList() throws Exception {
        SwingUtilities.invokeAndWait(() -> assertEquals(1, // the root row alone
                Launcher.find(new ListTreePanel(new java.util.ArrayList<>(), null), JTree.class).get(0).getRowCount()));
    }

    @Test
    void twoTreeFrameEditsALinkInItsPercentPanel() throws Exception {
        // The registry is static, so the added layer would leak into later tests without the
        // finally below.
        CatalogRegistry.addEntry(new LayerName("c", "c", 0)); // a layer of the catalog, as the configuration gives
        try {
            editLink();
        } finally {
            // Runs in finally, so the registry is reloaded even when editLink throws.
            CatalogRegistry.loadAll(null, null);
        }
    }

    private void editLink() throws Exception {
        Project project = project();
        List<ModelNode> nodes = project.getPageManager().getGroups().get(0).getNodes();
        // The link is set under the busy flag, like the model edits in project().
        project.setBusy(true);
        nodes.get(0).setLink(Annotation.of(nodes.get(0), nodes.get(1)));
        project.setBusy(false);
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame3(project, gc));
        // Row 0 of the window group is expected to open the two-tree frame.
        JFrame frame = (JFrame) Launcher.open(main[0], 0);
        SwingUtilities.invokeAndWait(() -> {
            ExpandingTree tree = Launcher.find(frame.getContentPane(), ExpandingTree.class).get(0);
            // getRowCount grows as rows expand, so this loop also reaches and expands rows shown
            // by earlier expansions.
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            for (int r = 0; r < tree.getRowCount(); r++) {
                if (tree.getPathForRow(r).getLastPathComponent() instanceof ItemNode) {
                    Rectangle b = tree.getRowBounds(r);
                    // A right button press with the popup-trigger flag set, which makes the tree
                    // open its item menu on the link row.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, b.x + 2, b.y + 2, 1, true, MouseEvent.BUTTON3));
                    return;
                }
            }
            throw new AssertionError("no link row");
        });
        // The popup shown by the press is the first element of the menu selection path.
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        List<Window> before = Arrays.asList(Window.getWindows());
        // The last item is clicked later on the event thread, because the dialog it opens may be
        // modal and would hold invokeAndWait.
        SwingUtilities.invokeLater(((JMenuItem) menu.getComponent(menu.getComponentCount() - 1))::doClick);
        Window dialog = Launcher.shown(before);
        assertFalse(Launcher.find(((JDialog) dialog).getContentPane(), PercentPanel.class).isEmpty());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }
}
