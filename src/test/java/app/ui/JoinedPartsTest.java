/*
 * Opens windows through MainFrame3's launcher or LauncherWindowsTest.open and checks their size or
 * behaviour. A 120-class list dialog must stay within about half the screen height although its
 * tree is taller than the screen. The document window's column options dialog must fit on the
 * screen and must also open when the project has no pages. A context-menu action in the node tree
 * must move a catalog flag from a parent node to its child. openColumnOptions pins a document,
 * opens its window from the launcher row and clicks OptionsAction in its menu bar.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Scroll panes and listeners of reached windows that the windows now take. */
class JoinedPartsTest {
    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();
    /**
     * Bounds of the default screen; every size check below is measured against them.
     */
    private final Rectangle screen = gc.getBounds();

    @AfterEach
    void close() {
        // Clears any popup menu path left by the right-click test before the windows are disposed,
        // so it does not carry into the next test.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void classListDialogScrollsALongListWithinHalfTheScreen() throws Exception {
        Project project = new Project();
        List<Axis> classes = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            classes.add(new Axis(project));
        }
        project.getMainCatalog().setItems(classes);
        JDialog dialog = (JDialog) LauncherWindowsTest.open(project, 8);
        JTree tree = Launcher.find(dialog.getContentPane(), JTree.class).get(0);
        // The tree is taller than the screen while the dialog must not be. For a 1080-pixel screen
        // the dialog may be at most 1080 / 2 + 50 = 590 pixels high, so the tree has to scroll.
        assertTrue(tree.getPreferredSize().height > screen.height);
        assertTrue(dialog.getHeight() <= screen.height / 2 + 50, dialog.getBounds().toString());
    }

    @Test
    void documentWindowsColumnOptionsScrollWithinTheScreen() throws Exception {
        Project project = new Project();
        for (int i = 0; i < 120; i++) {
            project.getEventBus().getPages().add(new Page("P" + i, "p", project));
        }
        Window dialog = openColumnOptions(project);
        // The height limit is three quarters of the screen (810 pixels on a 1080-pixel screen),
        // and the whole dialog must lie inside the screen bounds.
        assertTrue(dialog.getHeight() <= screen.height * 3 / 4, dialog.getBounds().toString());
        assertTrue(screen.contains(dialog.getBounds()), dialog.getBounds().toString());
    }

    @Test
    void documentWindowsColumnOptionsOpenOnAProjectWithoutPages() throws Exception {
        Project project = new Project();
        project.getEventBus().update(new ArrayList<>()); // as the page editor leaves it when all pages are removed
        assertTrue(openColumnOptions(project) instanceof JDialog);
    }

    /** Opens the project's document window from the main window's launcher, then its column options. */
    private Window openColumnOptions(Project project) throws Exception {
        DocumentModel document = new DocumentModel(project, "doc");
        // The document is pinned before the main frame is made, and Launcher.row then finds its
        // row in the launcher.
        Session.addPinned(document);
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame3(project, gc));
        JFrame window = (JFrame) Launcher.open(main[0], Launcher.row(main[0], 2, document, 0));
        // Windows are captured before the click, so that Launcher.shown returns the new options
        // dialog.
        List<Window> before = new ArrayList<>(Arrays.asList(Window.getWindows()));
        for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
            for (MenuElement item : window.getJMenuBar().getMenu(m).getPopupMenu().getSubElements()) {
                if (((JMenuItem) item).getAction() instanceof OptionsAction) {
                    // invokeLater lets this thread go on to wait for the dialog while the click
                    // runs on the event thread.
                    SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
                }
            }
        }
        return Launcher.shown(before);
    }

    @Test
    void nodeTreesMenuHandsTheNodesCatalogSelectionToItsChildren() throws Exception {
        // The flag is added to the session catalog under a null parent.
        ResourceNode resource = new ResourceNode("", "", (ResourceNode) null);
        Session.getCatalog().addChild(null, resource);
        Project project = new Project();
        project.setBusy(true);
        Category5 group = new Category5(project.getPageManager(), "", "");
        ModelNode parent = ModelNode.create(project);
        ModelNode child = ModelNode.create(project);
        parent.addChild(child);
        group.addNode(parent);
        project.getPageManager().addGroup(group);
        // The flag is put on the parent, not the child, so the menu action has something to hand
        // down.
        parent.getFlags().add(resource);
        project.setBusy(false);
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame3(project, gc));
        JFrame frame = (JFrame) Launcher.open(main[0], 29);
        project.setBusy(true); // behind the licence check, as a licensed run edits
        try {
            SwingUtilities.invokeAndWait(() -> {
                JTree tree = Launcher.find(frame.getContentPane(), TooltipExpandableTree.class).get(0);
                // Expands row 1 and right-clicks row 2. The pressed event is marked as a popup
                // trigger with button 3, which opens the context menu.
                tree.expandRow(1);
                Rectangle row = tree.getRowBounds(2);
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.META_DOWN_MASK,
                        row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
                // The open popup is the first element of the menu selection path, and its second
                // item is clicked.
                JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
                ((JMenuItem) menu.getComponent(1)).doClick();
            });
        } finally {
            project.setBusy(false);
        }
        // After the action the flag is on the child only, and the parent still has its one child.
        assertTrue(child.getFlags().contains(resource));
        assertFalse(parent.getFlags().contains(resource));
        assertEquals(1, parent.getChildren().size());
    }
}
