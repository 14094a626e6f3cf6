/*
 * Starts the main window on a project that holds LOG and PHYS entries and catalog items, clicks
 * rows of its window group, and checks that each window opened shows the data of its own layer
 * only. start builds the project and fills both Session catalogs, open returns the window a click
 * showed, and items reads the item rows of a data table. After each test every window is disposed
 * and both catalogs are reset, since the catalogs are reached through Session and would otherwise
 * keep this test's items.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** MainWindow3 and MainWindow4 open from the main window's window group, one row a layer, on that layer's data. */
class LayerWindowsTest {

    /**
     * The items each catalog is filled with; the data table test expects exactly these, in this
     * order.
     */
    private final List<Item2> logItems = List.of(new Item2("log"));
    private final List<Item2> physItems = List.of(new Item2("phys1"), new Item2("phys2"));

    @AfterEach
    void close() {
        Session.getLogCatalog().reset();
        Session.getPhysCatalog().reset();
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Builds an entry of the layer with one attribute that carries a FileIndex access list, adds
     * it to the project's layer and returns it so a node can take it as data.
     */
    private static Component2 entry(Project project, LayerType layer) {
        Component2 entry = new Component2(layer, project, "", "");
        ResourceNode attribute = new ResourceNode("", "", (ResourceNode) null);
        attribute.setAccessList(new FileIndex());
        entry.getAttributes().add(attribute);
        project.getLayer(layer).addEntry(entry);
        return entry;
    }

    /** Starts the main window on a project with two LOG and three PHYS entries, each in a node of its layer. */
    private MainFrame3 start() {
        MainFrame3 main = Main.start(new ArgParser(new String[0]),
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        Project project = MainFrame3.getProject(main);
        // The pages, nodes and entries are built while the project is marked busy, and the mark is
        // cleared before the window is used.
        project.setBusy(true);
        Category5 group = new Category5(project.getPageManager(), "", "");
        ModelNode logNode = ModelNode.create(project);
        ModelNode physNode = ModelNode.create(project);
        group.addNode(logNode);
        group.addNode(physNode);
        project.getPageManager().addGroup(group);
        // The LOG node gets two entries and the PHYS node three; the route table test expects
        // exactly these row counts.
        logNode.setData(LayerType.LOG, Set.of(entry(project, LayerType.LOG), entry(project, LayerType.LOG)));
        physNode.setData(LayerType.PHYS, Set.of(entry(project, LayerType.PHYS), entry(project, LayerType.PHYS),
                entry(project, LayerType.PHYS)));
        // Each catalog holds only its own list, so a window that showed the other layer's catalog
        // would fail the comparison.
        logItems.forEach(Session.getLogCatalog()::addEntry);
        physItems.forEach(Session.getPhysCatalog()::addEntry);
        project.setBusy(false);
        return main;
    }

    /**
     * Clicks a row of group 2 on the calling thread and returns the first new window that is
     * showing, or null if none is; it looks right after the click, so it relies on the click
     * opening the window before it returns.
     */
    private static JFrame open(MainFrame3 main, int row) {
        Set<Window> before = new HashSet<>(List.of(Window.getWindows()));
        Launcher.click(main, 2, row);
        for (Window window : Window.getWindows()) {
            if (!before.contains(window) && window.isShowing()) {
                return (JFrame) window;
            }
        }
        return null;
    }

    /** The items the data table shows once all its tree rows are open. */
    private static List<Object> items(JFrame frame) {
        ExpandableTree tree = DataTablePanel.getTree(Launcher.find(frame.getContentPane(), DataTablePanel.class).get(0));
        List<Object> items = new ArrayList<>();
        // getRowCount grows as rows expand, so the loop also reaches the rows each expansion
        // reveals; rows whose node holds no Item2 are skipped.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
            Object value = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
            if (value instanceof Item2) {
                items.add(value);
            }
        }
        return items;
    }

    @Test
    void dataTableWindowShowsTheItemsOfItsLayersCatalog() throws Exception {
        // All of this runs on the event thread, since every step creates or reads Swing
        // components.
        SwingUtilities.invokeAndWait(() -> {
            MainFrame3 main = start();
            // the MainWindow3 rows follow the three relation editors (rows 39-41) and the editor window (42): LOG, PHYS, TEMPEST
            assertEquals(logItems, items(open(main, 43)));
            // Row 44 is the PHYS window, which must list both PHYS items in the order they were
            // added.
            assertEquals(physItems, items(open(main, 44)));
        });
    }

    @Test
    void routeTableWindowShowsTheRoutesOfItsLayersEntries() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MainFrame3 main = start();
            // the MainWindow4 rows follow the MainWindow3 rows: LOG, PHYS, TEMPEST
            for (LayerType layer : List.of(LayerType.LOG, LayerType.PHYS)) {
                // The row is 46 plus the layer's ordinal, so this holds only while the layers
                // stand in the enum in the same order as their rows.
                ItemTableModel model = (ItemTableModel) Launcher.find(open(main, 46 + layer.ordinal()).getContentPane(),
                        ItemTable.class).get(0).getModel();
                // Two rows for LOG and three for PHYS, one for each entry start put into that
                // layer's node.
                assertEquals(layer == LayerType.LOG ? 2 : 3, model.getRowCount());
                for (int row = 0; row < model.getRowCount(); row++) {
                    // Every row must belong to an entry of the window's own layer, so no other
                    // layer's routes appear.
                    assertEquals(layer, model.itemAt(row).getOwner().getLayer());
                }
            }
        });
    }
}
