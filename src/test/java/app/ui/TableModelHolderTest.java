/*
 * Tests a table window built from a project whose one group holds one node, with one layer
 * registered in the shared catalog. The tests check that the table has a node column plus one
 * column for that layer, that a toggle action flips the model's enabled state, that Ctrl-modified
 * plus and minus keys step the node's style level, and that a details action opens a new window
 * while closing the frame reports 1. Each test calls open on the event thread first, and
 * removeLayer runs after each test to unregister the layer and dispose every window, so the next
 * test starts clean.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TableModelHolderTest {
    /**
     * The same instance is added to CatalogRegistry in open and removed in removeLayer, so the
     * removal finds it; it is also the key passed to leaf.getStyle.
     */
    private final LayerName layer = new LayerName("", "", 0);
    /**
     * Receives every value the holder passes to its exit callback, so a test can assert which
     * codes were reported and in what order.
     */
    private final List<Integer> exits = new ArrayList<>();
    private Project project;
    private ModelNode leaf;

    /**
     * The whole setup runs inside invokeAndWait so the Swing components are made on the event
     * thread; the one-element array carries the holder out, since a lambda can only capture
     * effectively final locals.
     */
    private TableModelHolder open() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        TableModelHolder[] holder = new TableModelHolder[1];
        SwingUtilities.invokeAndWait(() -> {
            CatalogRegistry.getEntries().add(layer);
            project = new Project();
            project.setBusy(true);
            Category5 group = new Category5(project.getPageManager(), "", "");
            leaf = ModelNode.create(project);
            group.addNode(leaf);
            project.getPageManager().addGroup(group);
            project.setBusy(false);
            holder[0] = new TableModelHolder(project, exits::add, "", gc);
            JTable table = TableModelHolder.getTable(holder[0]);
            // The first refresh gives the table its rows. The loop rereads getRowCount on each
            // pass, so rows revealed by an expansion are also expanded, and the second refresh
            // lets the table pick up those new rows.
            TableModelHolder.getModel(holder[0]).fireTableDataChanged();
            for (int row = 0; row < table.getRowCount(); row++) {
                ((StripedTreeRow) table.getDefaultRenderer(javax.swing.JTree.class)).expandRow(row);
            }
            TableModelHolder.getModel(holder[0]).fireTableDataChanged();
        });
        return holder[0];
    }

    @AfterEach
    void removeLayer() {
        CatalogRegistry.getEntries().remove(layer);
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Scans the rows and compares each with the leaf by identity; it returns -1 when the leaf is
     * not on a visible row.
     */
    private int leafRow(TableModelHolder holder) {
        JTable table = TableModelHolder.getTable(holder);
        for (int row = 0; row < table.getRowCount(); row++) {
            if (TableModelHolder.getModel(holder).rowNode(row) == leaf) {
                return row;
            }
        }
        return -1;
    }

    /**
     * Selects column 1, the layer's column, and calls each key listener directly rather than
     * posting the event, so the keys are handled before this method returns.
     */
    private void press(TableModelHolder holder, int row, int key, char c) {
        JTable table = TableModelHolder.getTable(holder);
        table.changeSelection(row, 1, false, false);
        for (KeyListener listener : table.getKeyListeners()) {
            listener.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, key, c));
        }
    }

    @Test
    void showsEachNodeWithAColumnPerLayerAndTogglesTheView() throws Exception {
        TableModelHolder holder = open();
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(TableModelHolder.getFrame(holder).isShowing());
            assertEquals(2, TableModelHolder.getTable(holder).getColumnCount());
            // Above 0, not just non-negative: some row comes before the leaf once the tree is
            // expanded.
            assertTrue(leafRow(holder) > 0);
            HighlightTableModel model = TableModelHolder.getModel(holder);
            ToggleViewAction toggle = new ToggleViewAction(holder);
            // The toggle reads nothing from the event, so null is passed; two calls check that it
            // turns off and then back on.
            toggle.actionPerformed(null);
            assertFalse(model.isEnabled());
            toggle.actionPerformed(null);
            assertTrue(model.isEnabled());
        });
    }

    @Test
    void plusAndMinusKeysStepTheNodesEffectInItsCell() throws Exception {
        TableModelHolder holder = open();
        SwingUtilities.invokeAndWait(() -> {
            int row = leafRow(holder);
            // behind the licence check: the project is marked loading while the keys are pressed
            project.setBusy(true);
            press(holder, row, KeyEvent.VK_PLUS, '+');
            press(holder, row, KeyEvent.VK_PLUS, '+');
            // Two pluses give level 1, and one minus brings it back to 0.
            assertEquals(1, leaf.getStyle(layer).getLevel());
            press(holder, row, KeyEvent.VK_MINUS, '-');
            project.setBusy(false);
            assertEquals(0, leaf.getStyle(layer).getLevel());
            // The layer cell must hold the same style object that the node returns for the layer.
            assertEquals(leaf.getStyle(layer), TableModelHolder.getTable(holder).getValueAt(row, 1));
        });
    }

    @Test
    void detailsOfALeafOpenItsLayoutAndClosingUnchangedCancels() throws Exception {
        TableModelHolder holder = open();
        SwingUtilities.invokeAndWait(() -> {
            // Snapshot of the open windows, so a window that is showing and not in this set must
            // be the one the details action opened.
            Set<Window> before = new HashSet<>(List.of(Window.getWindows()));
            TableModelHolder.getTable(holder).changeSelection(leafRow(holder), 1, false, false);
            new ShowDetailsAction(holder).actionPerformed(null);
            boolean opened = false;
            for (Window window : Window.getWindows()) {
                opened |= !before.contains(window) && window.isShowing();
            }
            assertTrue(opened);
            JFrame frame = TableModelHolder.getFrame(holder);
            // Dispatching WINDOW_CLOSING runs the frame's close handling at once. With nothing
            // changed, the frame is disposed and 1 is the only code reported.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            assertFalse(frame.isDisplayable());
            assertEquals(List.of(1), exits);
        });
    }
}
