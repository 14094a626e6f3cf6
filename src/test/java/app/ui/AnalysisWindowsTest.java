/*
 * Swing tests for the analysis frame, the tabbed window and the result views. They build windows
 * on the event thread through SwingUtilities.invokeAndWait and dispose them afterwards. Helpers
 * search a container tree for a component type or for buttons, collect the windows a click opened,
 * build an item table panel with every row highlighted, and send presses straight to a mouse
 * listener. The tests check which tab shows first and what the run button's popup holds. They also
 * check which items the panels report while rows are highlighted, how a shift-click spreads a
 * checked state, the tabbed window's layout, and which rows a grouped tree export writes.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class AnalysisWindowsTest {

    /**
     * Searches depth-first in component order, testing each child before its descendants; the
     * first match wins, and null comes back when nothing in the tree matches.
     */
    private static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the windows that appear, and are showing, after the click runs on the event thread;
     * invokeAndWait makes the click finish before the second snapshot is taken.
     */
    private static List<Window> opened(Runnable click) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        SwingUtilities.invokeAndWait(click);
        List<Window> after = new ArrayList<>(Arrays.asList(Window.getWindows()));
        after.removeAll(before);
        // Windows that are made but not shown, such as an owner JFrame passed to a constructor,
        // are dropped from the result.
        after.removeIf(w -> !w.isShowing());
        return after;
    }

    @Test
    void theAnalysisButtonShowsTheMenuOfTheShownTable() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        JFrame[] frame = new JFrame[1];
        // A one-slot array carries the frame out of the lambda, which cannot assign a local
        // variable.
        SwingUtilities.invokeAndWait(() -> frame[0] = AnalysisFrame.getFrame(new AnalysisFrame(new Project(), 1, null, "", gc)));
        JTabbedPane tabs = find(frame[0].getContentPane(), JTabbedPane.class);
        assertTrue(tabs.getTabCount() >= 3);
        assertTrue(tabs.getSelectedComponent() instanceof ItemTableSimplePanel);

        AbstractButton run = null;
        // If several buttons carry a RunAction, the last one found in depth-first order is kept.
        for (AbstractButton b : findAll(frame[0].getContentPane())) {
            if (b.getAction() instanceof RunAction) {
                run = b;
            }
        }
        assertNotNull(run);
        SwingUtilities.invokeAndWait(run::doClick);
        // A path of length one means the popup is open with none of its items armed.
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        assertEquals(1, path.length);
        JPopupMenu menu = (JPopupMenu) path[0];
        assertTrue(menu.isVisible());
        assertEquals(run, menu.getInvoker());
        assertTrue(((JMenuItem) menu.getComponent(0)).getAction() instanceof ToggleMenuAction);
        assertTrue(((JMenuItem) menu.getComponent(2)).getAction() instanceof MenuAction);
        // Clearing the shared MenuSelectionManager path before disposing keeps the open popup from
        // carrying over into later tests.
        SwingUtilities.invokeAndWait(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            frame[0].dispose();
        });
    }

    @Test
    void theCheckedItemsOfTheLastTwoTablesAreTheirHighlightedRowsWhileRowsAreHighlighted() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Node2 item = new StateController(null, null, null);
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = AnalysisFrame.getFrame(new AnalysisFrame(new Project(), 1, null, List.of(item), "", gc));
            JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class);
            // Walks only the last two tabs: with five tabs, tab indices 3 and 4.
            for (int tab = tabs.getTabCount() - 2; tab < tabs.getTabCount(); tab++) {
                ItemTablePanel2 panel = (ItemTablePanel2) tabs.getComponentAt(tab);
                for (JTable table : Launcher.find(panel, JTable.class)) {
                    // Row 0 is highlighted in every table of the panel except its main table;
                    // collectItems(false) must then report just the one item.
                    if (table != ItemTablePanel2.getTable(panel)) {
                        table.setRowSelectionInterval(0, 0);
                    }
                }
                // the open and export of checked items ask with the flag false
                assertEquals(List.of(item), panel.collectItems(false), tabs.getComponentAt(tab).getClass().getName());
            }
            frame.dispose();
        });
    }

    /** A table panel of a tabbed window over one item, its rows highlighted, as made on the event thread. */
    private static <T extends ItemTablePanel> T highlighted(Project project, Binding2 item,
            java.util.function.BiFunction<TabbedWindow, ItemSelector, T> panel) {
        // Builds a TabbedWindow with a no-op exit listener and a fresh owner frame, and passes the
        // factory a selector over a mutable one-item list. selectAll then highlights every row of
        // every table in the panel it made.
        TabbedWindow window = new TabbedWindow(project, 1, code -> { }, new JFrame(), "");
        T made = panel.apply(window, new ItemSelector(project, new ArrayList<>(List.of(item)), new FilterSpec(project)));
        for (JTable table : Launcher.find(made, JTable.class)) {
            table.selectAll();
        }
        return made;
    }

    private static Binding2 shownItem(Project project) {
        // Un-hides the category's effect in the project before binding a StateController to it.
        Category column = new Category("column", "", null);
        project.setEffectHidden(column, false);
        return new NodeBinding(new StateController(ModelNode.create(project), column, null));
    }

    @Test
    void allItemsOfTheItemTablesAreTheirHighlightedRowsWhileRowsAreHighlighted() throws Exception {
        Project project = new Project();
        Binding2 item = shownItem(project);
        SwingUtilities.invokeAndWait(() -> {
            // deleting all items asks with the flag false
            assertEquals(List.of(item), highlighted(project, item, (w, s) -> new ItemTablePanel(w, null, s))
                    .getSelectedItems(false));
            // The compact panel must report the same item under the same flag.
            assertEquals(List.of(item), highlighted(project, item, CompactItemTablePanel::new).getSelectedItems(false));
            // Disposes every window, including the owner frames and tabbed windows that
            // highlighted created.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void theItemsOfTheListTableAskedWithTheFlagFalseAreItsHighlightedRowsWhileRowsAreHighlighted() throws Exception {
        Project project = new Project();
        Binding2 item = shownItem(project);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(List.of(item), highlighted(project, item, ListTablePanel::new).getSelectedItems(false));
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Presses the first column of the table's row, shift held or not, to the handler. */
    private static void press(JTable table, MouseListener handler, int row, boolean shift) {
        java.awt.Rectangle cell = table.getCellRect(row, table.convertColumnIndexToView(0), true);
        // The press lands one pixel inside the cell's top-left corner, with button 1 and no popup
        // trigger; only the shift mask varies.
        handler.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, shift ? InputEvent.SHIFT_DOWN_MASK : 0,
                cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void aShiftClickOnAnItemTableGivesTheAnchorRowsStateToTheRowsUpToIt() throws Exception {
        Project project = new Project();
        List<Binding2> items = new ArrayList<>(List.of(shownItem(project), shownItem(project), shownItem(project)));
        // the event class loads before a window shows: its loading and a first pointer crossing can deadlock
        Class.forName(MouseEvent.class.getName());
        SwingUtilities.invokeAndWait(() -> {
            TabbedWindow window = new TabbedWindow(project, 1, code -> { }, new JFrame(), "");
            ItemTablePanel panel = new ItemTablePanel(window, null, new ItemSelector(project, items, new FilterSpec(project)));
            JTable table = ItemTablePanel.getTable(panel);
            BindingTableModel model = ItemTablePanel.getModel(panel);
            // Picks the RowSelectionHandler3 from the table's mouse listeners; get fails the test
            // if none is installed.
            MouseListener handler = Arrays.stream(table.getMouseListeners())
                    .filter(RowSelectionHandler3.class::isInstance).findFirst().get();
            press(table, handler, 0, false);
            // Row 0 becomes the anchor, and the shift-press on row 2 gives rows 0 to 2 the
            // anchor's checked state, so all three end checked.
            press(table, handler, 2, true);
            assertEquals(List.of(true, true, true), List.of(model.isSelected(0), model.isSelected(1), model.isSelected(2)));
            press(table, handler, 2, false);
            // The same spread works upward, with row 2 as the anchor and the shift-press on row 0.
            press(table, handler, 0, true);
            assertEquals(List.of(true, true, true), List.of(model.isSelected(0), model.isSelected(1), model.isSelected(2)));
            // an unchecked anchor unchecks the rows up to the click
            press(table, handler, 0, false);
            // After row 0 is made the anchor, its state is set to unchecked and row 2's to
            // checked. The shift-press on row 2 must then spread row 0's unchecked state over rows
            // 0 to 2, overriding row 2.
            model.setRowSelected(0, false);
            model.setRowSelected(2, true);
            press(table, handler, 2, true);
            assertEquals(List.of(false, false, false), List.of(model.isSelected(0), model.isSelected(1), model.isSelected(2)));
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // the same on the analysis window's item table
        List<Node2> nodes = List.of(new StateController(null, null, null), new StateController(null, null, null),
                new StateController(null, null, null));
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = AnalysisFrame.getFrame(new AnalysisFrame(project, 1, null, nodes, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
            JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class);
            ItemTablePanel2 panel = (ItemTablePanel2) tabs.getComponentAt(tabs.getTabCount() - 1);
            JTable table = ItemTablePanel2.getTable(panel);
            ItemListModel model = ItemTablePanel2.getTableModel(panel);
            // A RowDragHandler is built directly instead of being searched for among the table's
            // listeners, and it receives the same presses.
            RowDragHandler handler = new RowDragHandler(panel, null);
            press(table, handler, 0, false);
            model.setRowSelected(0, false);
            model.setRowSelected(2, true);
            press(table, handler, 2, true);
            // Same trace as above: anchor row 0 unchecked, row 2 checked, and a shift-press on row
            // 2 leaves all three unchecked.
            assertEquals(List.of(false, false, false),
                    List.of(model.isRowSelected(0), model.isRowSelected(1), model.isRowSelected(2)));
            frame.dispose();
        });
    }

    /**
     * Unlike find, collects every AbstractButton at any depth in component order, including
     * buttons nested inside other buttons.
     */
    private static List<AbstractButton> findAll(Container root) {
        List<AbstractButton> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton) {
                found.add((AbstractButton) c);
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c));
            }
        }
        return found;
    }

    @Test
    void theResultViewsAndTheTabbedWindowShowTheirTables() throws Exception {
        Project project = new Project();
        JFrame owner = new JFrame();
        ExitListener listener = code -> { };

        List<Window> results = opened(() -> new AppWindow(owner, project, DisplayMode.IMPACT, 0, listener, ""));
        assertEquals(1, results.size());
        // The new result window's first table holds one row for a new project.
        assertEquals(1, find((Container) results.get(0), JTable.class).getRowCount());
        JMenu resultMenu = ((JFrame) results.get(0)).getJMenuBar().getMenu(0);
        // Clicking the first item of the first menu must leave the window showing.
        SwingUtilities.invokeAndWait(resultMenu.getItem(0)::doClick);
        assertTrue(results.get(0).isShowing());

        List<Window> grouped = opened(() -> new GroupingPanel(owner, project, DisplayMode.RISK, 0, listener, ""));
        assertEquals(1, grouped.size());
        assertEquals(1, find((Container) grouped.get(0), JTable.class).getRowCount());

        List<Window> tabbed = opened(() -> new TabbedWindow(project, 1, listener, owner, ""));
        assertEquals(1, tabbed.size());
        JTabbedPane tabs = find((Container) tabbed.get(0), JTabbedPane.class);
        assertTrue(tabs.getComponentAt(0) instanceof ItemTablePanel);
        // The second-to-last tab holds the compact panel, while the list panel is the one selected
        // when the window opens.
        assertTrue(tabs.getComponentAt(tabs.getTabCount() - 2) instanceof CompactItemTablePanel);
        assertTrue(tabs.getSelectedComponent() instanceof ListTablePanel);
        // a tool bar added before the content stands above it
        Container content = ((JFrame) tabbed.get(0)).getContentPane();
        JToolBar bar = (JToolBar) content.getComponent(0);
        assertEquals(tabs, content.getComponent(1));
        // A positive height and a bottom edge at or above the tab pane's top confirm that the bar
        // is laid out above the tabs, not overlapping them.
        assertTrue(bar.getHeight() > 0 && bar.getY() + bar.getHeight() <= tabs.getY());

        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    @Test
    void theGroupedTableExportsTheAncestorsOfAMarkedRowPastAnExpandedSiblingAbove() throws Exception {
        Project project = new Project();
        GroupingPanel[] panel = new GroupingPanel[1];
        // Opening the panel through opened runs its constructor on the event thread; the array
        // carries the panel out.
        opened(() -> panel[0] = new GroupingPanel(new JFrame(), project, DisplayMode.RISK, 0, code -> { }, ""));
        DefaultMutableTreeNode root = TreeNodeData.zoneKindNode(LayerType.LOG);
        DefaultMutableTreeNode sibling = TreeNodeData.zoneKindNode(LayerType.PHYS);
        DefaultMutableTreeNode marked = TreeNodeData.zoneKindNode(LayerType.TEMPEST);
        sibling.add(TreeNodeData.zoneKindNode(LayerType.PHYS));
        root.add(sibling);
        // Builds root with two children: sibling, which has one child of its own, and marked.
        root.add(marked);
        File file = File.createTempFile("export", ".csv");
        // The temp file is removed when the JVM exits; both exports write to it.
        file.deleteOnExit();
        SwingUtilities.invokeAndWait(() -> {
            RowSelectRenderer tree = panel[0].getTree();
            ((DefaultTreeModel) tree.getModel()).setRoot(root);
            tree.expandPath(new TreePath(sibling.getPath()));
            // With sibling expanded, the visible rows are root, sibling, sibling's child and
            // marked: four in all.
            assertEquals(4, tree.getRowCount());
            // Marks only the last row, through the panel's selected-node collection.
            panel[0].getSelectedNodes().add(marked);
            try {
                // the header, the root and the marked row; the sibling and its child stay out
                new ReportTableModel(panel[0], DisplayMode.RISK, null).export("csv", file);
                assertEquals(3, Files.readAllLines(file.toPath()).size());
                new TreeTableModel3(panel[0], DisplayMode.RISK, new LayerName("", "", 0)).export("csv", file);
                // The second export targets the same file and must again yield three lines, which
                // holds only if export replaces the contents rather than appending.
                assertEquals(3, Files.readAllLines(file.toPath()).size());
            } catch (IOException e) {
                // The lambda passed to invokeAndWait cannot throw IOException, so it is rethrown
                // unchecked.
                throw new UncheckedIOException(e);
            }
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
