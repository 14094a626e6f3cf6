/*
 * Tests the RelationEditor for the LOG layer and the windows opened from it. firstTree finds the
 * editor's entry tree depth-first. One test checks the tree lists each entry with its assigned
 * nodes. Two open the entry editor from the tree's item menu, once to close it plainly and once to
 * close it after a change and answer yes, keeping the change. A last test closes a ReviewDialog
 * through its window event. Project edits are wrapped in setBusy, and all Swing work runs on the
 * event thread except where a modal question must be answered from the test thread.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RelationEditorTest {

    /**
     * Disposes every window after each test, so the before-and-after window searches in later
     * tests start clean.
     */
    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Depth-first search in component order: returns the first ExpandableTree found, looking
     * inside containers, or null when there is none.
     */
    private static ExpandableTree firstTree(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof ExpandableTree) {
                return (ExpandableTree) child;
            }
            if (child instanceof Container) {
                ExpandableTree found = firstTree((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void leftTreeListsTheLayersEntriesWithTheNodesAssignedToEach() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            // The entry, group and node are set up under the busy flag, which is cleared before
            // the editor is built.
            project.setBusy(true);
            Component2 entry = new Component2(LayerType.LOG, project, "", "");
            project.getLayer(LayerType.LOG).addEntry(entry);
            Category5 group = new Category5(project.getPageManager(), "", "");
            ModelNode node = ModelNode.create(project);
            group.addNode(node);
            project.getPageManager().addGroup(group);
            // Assigns the entry to the node for the LOG layer, which is what the tree is expected
            // to show as the entry's child.
            node.setData(LayerType.LOG, Set.of(entry));
            project.setBusy(false);

            RelationEditor editor = new RelationEditor(LayerType.LOG, project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            JFrame frame = RelationEditor.frameOf(editor);
            ExpandableTree tree = firstTree(frame.getContentPane());
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            assertSame(project.getLayer(LayerType.LOG), root.getUserObject());
            // The last child of the layer root is taken as the entry just added; other children
            // may come before it.
            DefaultMutableTreeNode entryNode = (DefaultMutableTreeNode) root.getChildAt(root.getChildCount() - 1);
            assertEquals(1, entryNode.getChildCount());
            assertSame(node, ((DefaultMutableTreeNode) entryNode.getChildAt(0)).getUserObject());
            // Renders the node row as a leaf at row 2 without checking the result; the test fails
            // only if rendering throws.
            tree.getCellRenderer().getTreeCellRendererComponent(tree, entryNode.getChildAt(0), false, false, true, 2, false);
        });
    }

    @Test
    void itemMenuOpensTheEntryEditorWhichCloses() throws Exception {
        Project project = new Project();
        JDialog dialog = openEntryEditor(project);
        SwingUtilities.invokeAndWait(() -> {
            // The first text field holds the entry's name, "e", as set in openEntryEditor.
            assertEquals("e", Launcher.find(dialog.getContentPane(), JTextField.class).get(0).getText());
            Launcher.button(dialog.getContentPane(), CloseAction.class).doClick();
            assertFalse(dialog.isDisplayable());
        });
    }

    @Test
    void closingAChangedEntryEditorAsksAndKeepsTheChangeWhenToldTo() throws Exception {
        Project project = new Project();
        // The project stays busy until after the dialog has closed and the answer has been
        // applied.
        project.setBusy(true); // behind the licence check, at the editor's making and at the rename
        JDialog dialog = openEntryEditor(project);
        // Changing the name gives the editor an unsaved change to ask about on closing.
        SwingUtilities.invokeAndWait(() -> Launcher.find(dialog.getContentPane(), JTextField.class).get(0).setText("f"));
        // Called from the test thread, because the question dialog is modal; closeAnswering waits
        // for it and then answers yes.
        Launcher.closeAnswering(dialog, JOptionPane.YES_OPTION);
        project.setBusy(false);
        assertFalse(dialog.isDisplayable());
        // Yes keeps the change, so the layer must now hold an entry named "f".
        assertNotNull(project.getLayer(LayerType.LOG).findEntry("f"));
    }

    @Test
    void closingTheReviewWindowClosesItAsACancelAndNotTheProgram() throws Exception {
        Project project = new Project();
        // The project is left busy for the rest of this test.
        project.setBusy(true);
        ModelNode node = ModelNode.create(project);
        List<Integer> codes = new java.util.ArrayList<>();
        List<Window> before = Arrays.asList(Window.getWindows());
        // The constructor is expected to show the dialog's own frame; codes collects each value
        // passed to the callback.
        SwingUtilities.invokeAndWait(() -> new ReviewDialog(codes::add, node, LayerType.LOG,
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        // The review frame is the window that was absent before construction.
        JFrame frame = (JFrame) Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w)).findFirst().orElseThrow();
        // Closing this window must not end the program.
        assertNotEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // The single callback value 1 is what the test name calls a cancel.
        assertEquals(List.of(1), codes);
        assertFalse(frame.isDisplayable());
    }

    /** Opens the editor of the entry "e" from the item menu of the relation editor's entry tree. */
    private static JDialog openEntryEditor(Project project) throws Exception {
        // The caller's busy state is saved and restored, so a caller that set busy itself keeps it
        // on return.
        boolean busy = project.isBusy();
        project.setBusy(true);
        Component2 entry = new Component2(LayerType.LOG, project, "e", "");
        project.getLayer(LayerType.LOG).addEntry(entry);
        project.setBusy(busy);
        JDialog[] dialog = new JDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            RelationEditor editor = new RelationEditor(LayerType.LOG, project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            ExpandableTree tree = firstTree(RelationEditor.frameOf(editor).getContentPane());
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            // Expanding the root shows its entry rows, so getPathBounds below finds a visible row.
            tree.expandPath(new TreePath(root));
            // The last child of the root is taken as the entry "e" just added.
            Rectangle r = tree.getPathBounds(new TreePath(((DefaultMutableTreeNode) root.getChildAt(root.getChildCount() - 1)).getPath()));
            // A right button press with the popup-trigger flag set, near the row's top-left
            // corner, opens the tree's item menu.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            // The popup opened by the press is the first element of the menu selection path.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            List<Window> before = Arrays.asList(Window.getWindows());
            ((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
            // The entry editor is the window that was absent before the menu click; it is taken to
            // be a JDialog.
            dialog[0] = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w)).findFirst().orElseThrow();
        });
        return dialog[0];
    }
}
