/*
 * Opens a NodeTreeFrame on a project with one node named first and checks how an edit ends: the
 * first toolbar button keeps a rename and passes 0 to the exit callback, the last one undoes it
 * and passes 1, and closing an unchanged frame passes 1. open builds the project and finds the new
 * frame, collect records its tree and toolbar buttons, and rename edits the tree's last row
 * through its model.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NodeTreeFrameTest {
    /**
     * Each value passed to the frame's exit callback, in the order passed.
     */
    private final List<Integer> exits = new ArrayList<>();
    private Project project;
    private ModelNode node;
    private JFrame frame;
    private JTree tree;
    /**
     * The tests take the first of these as the button that keeps a rename and the last as the one
     * that undoes it.
     */
    private final List<AbstractButton> buttons = new ArrayList<>();

    private void open() {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        project = new Project();
        project.setBusy(true);
        Category5 group = new Category5(project.getPageManager(), "", "");
        node = ModelNode.create(project);
        group.addNode(node);
        node.setName("first");
        project.getPageManager().addGroup(group);
        project.setBusy(false);
        // Windows open before the frame is built; any new one found afterwards is taken as the
        // frame.
        Set<Window> before = new HashSet<>(List.of(Window.getWindows()));
        new NodeTreeFrame(project, exits::add, "", gc);
        for (Window window : Window.getWindows()) {
            if (!before.contains(window)) {
                frame = (JFrame) window;
            }
        }
        collect(frame.getContentPane());
        // Expanding the first row shows the node, which rename then takes as the last visible row.
        tree.expandRow(0);
    }

    private void collect(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTree) {
                tree = (JTree) c;
            }
            if (c instanceof AbstractButton && c.getParent() instanceof JToolBar) {
                buttons.add((AbstractButton) c);
            }
            if (c instanceof Container) {
                collect((Container) c);
            }
        }
    }

    private void rename(String name) {
        TreePath path = tree.getPathForRow(tree.getRowCount() - 1);
        // valueForPathChanged edits the row through the model, as a finished cell edit would,
        // without opening an editor.
        tree.getModel().valueForPathChanged(path, name);
    }

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void okKeepsARenameAndCancelUndoesIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            open();
            assertTrue(frame.isShowing());
            // behind the licence check: the project is marked loading while the edit runs
            project.setBusy(true);
            // An empty name leaves the node's name as it was.
            rename("");
            assertEquals("first", node.getName());
            rename("second");
            assertEquals("second", node.getName());
            // The first toolbar button keeps the rename and passes 0.
            buttons.get(0).doClick();
            project.setBusy(false);
            assertEquals(List.of(0), exits);
            assertEquals("second", node.getName());
            assertFalse(frame.isDisplayable());

            // collect appends, so the list is emptied before the second frame's buttons are added;
            // otherwise get(0) would find the first frame's button.
            buttons.clear();
            open();
            project.setBusy(true);
            rename("second");
            // The last button undoes the rename back to first and passes 1.
            buttons.get(buttons.size() - 1).doClick();
            project.setBusy(false);
            assertEquals(List.of(0, 1), exits);
            assertEquals("first", node.getName());
        });
    }

    @Test
    void closingUnchangedCancels() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            open();
            // Closing with no rename made passes 1, as the undoing button does.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            assertEquals(List.of(1), exits);
            assertFalse(frame.isDisplayable());
        });
    }
}
