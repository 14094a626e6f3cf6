/*
 * Opens the main window, fills its project with four groups of rated nodes on two pages, then
 * opens an editor window and drives its selection menu item by item, checking which node each item
 * selects. The setup runs once for the class, and every test shares the same window, panel and
 * catalog. For that reason most clicks start from the root row, and the NEXT and RESET clicks
 * continue from the current selection. A background thread answers the options dialogs the items
 * open. close stops that thread, disposes both windows and resets the catalog.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The navigators of an editor window's selection menu, on a project with rated nodes in groups. */
class SelectionMenuTest {

    /**
     * Indices of the items in the editor window's second menu; if the menu's order changes, these
     * must change with it.
     */
    private static final int RELEVANT = 7, VALID = 8, RANGE = 9, FIRST_CHILD = 11, CHANGED = 12, MATCH = 14,
            BELOW = 15, NEXT = 16, RESET = 17;

    private static MainFrame3 main;
    private static Project project;
    private static JFrame frame;
    private static TreeTablePanel5 panel;
    private static Thread answering;

    @BeforeAll
    static void open() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        MainFrame3[] started = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> started[0] = Main.start(new ArgParser(new String[0]), gc));
        main = started[0];
        project = MainFrame3.getProject(main);
        project.setBusy(true);
        project.getPrinterQueue().setEnabled(Standard.PILAR, true);
        Page p0 = project.getEventBus().getRootPage();
        p0.setName("P0");
        Page p1 = new Page(project);
        p1.setName("P1");
        project.getEventBus().add(p1);
        Category3 layer = project.getDocumentIndex().getDefaultGroup();
        // groups of nodes with a rating on each page; N3 stands alone
        String[][] groups = {{"G0", "N00 L4 L4", "N01 L4 L4"}, {"G1", "N10 L4 L4", "N11 L3 L1"},
            {"G2", "N20 L1 L4", "N21 L4 L4"}, {"N3 L3 L1"}};
        // Each row is a node name followed by its ratings on P0 and P1. The first row of a group
        // becomes its parent and is added to the catalog as an entry, and the later rows become
        // that parent's children, so N3 is an entry with no children. A row holding only a name,
        // such as G0, gets no rating.
        for (String[] group : groups) {
            Item2 parent = null;
            for (String row : group) {
                String[] w = row.split(" ");
                Item2 item = new Item2(w[0]);
                Session.getPrimaryCatalog().register(w[0], item);
                if (parent == null) {
                    Session.getPrimaryCatalog().addEntry(item);
                    parent = item;
                } else {
                    parent.addChild(item);
                }
                if (w.length > 1) {
                    // The second word is the rating on P0 and the third the rating on P1, so N11
                    // goes from L3 to L1 and N20 from L1 to L4.
                    project.getPrinter().apply(item, layer, p0, Rating.valueOf(w[1]));
                    project.getPrinter().apply(item, layer, p1, Rating.valueOf(w[2]));
                }
            }
        }
        // Only G2 gets a note, set on P0.
        project.getMonitor().setNote(layer, Session.getPrimaryCatalog().getEntry("G2"), p0, "note");
        project.setBusy(false);

        // the editor window's row follows the 39 windows and one relation editor a layer type
        frame = (JFrame) Launcher.open(main, 39 + LayerType.values().length);
        // The first tree table panel in the frame is the one whose selection every test reads.
        panel = Launcher.find(frame.getContentPane(), TreeTablePanel5.class).get(0);
        answering = new Thread(SelectionMenuTest::answerDialogs);
        answering.setDaemon(true);
        answering.start();
    }

    /** Answers each options dialog with OK: the first two pages, ascending, and a threshold of L2. */
    private static void answerDialogs() {
        while (!Thread.currentThread().isInterrupted()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // A combo box counts as the threshold when its first item is Rating.ANY; every
                    // other combo box keeps its default.
                    for (JComboBox<?> box : Launcher.find((Container) w, JComboBox.class)) {
                        if (box.getItemAt(0) == Rating.ANY) {
                            box.setSelectedItem(Rating.L2);
                        }
                    }
                    // The first button with text is clicked later, on the event thread, and
                    // buttons without text are skipped. A dialog that is still showing on the next
                    // pass, 200 ms later, is answered again.
                    for (JButton b : Launcher.find((Container) w, JButton.class)) {
                        if (!b.getText().isEmpty()) {
                            SwingUtilities.invokeLater(b::doClick);
                            break;
                        }
                    }
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @AfterAll
    static void close() throws Exception {
        // The interrupt ends the answering loop either at its check or while it sleeps.
        answering.interrupt();
        SwingUtilities.invokeAndWait(frame::dispose);
        SwingUtilities.invokeAndWait(MainFrame3.getFrame(main)::dispose);
        // Resets the primary catalog that open filled, so its nodes do not stay behind for later
        // tests.
        Session.getPrimaryCatalog().reset();
    }


    /** Clicks the selection menu's item from the root row and gives the name of the node then selected. */
    private static String click(int item, boolean fromRoot) throws Exception {
        // Menu 1 is the selection menu.
        JMenu menu = frame.getJMenuBar().getMenu(1);
        if (fromRoot) {
            SwingUtilities.invokeAndWait(() -> panel.getController().setSelectionRow(0));
        }
        // If the item opens a modal dialog, this wait lasts until the answering thread closes that
        // dialog.
        SwingUtilities.invokeAndWait(menu.getItem(item)::doClick);
        TreePath path = panel.getController().getSelectionPath();
        // The selected node's user object as text, or null once a reset has cleared the selection.
        return path == null ? null : String.valueOf(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
    }

    @Test
    void relevantSelectsTheNodeWhoseRatingDropsFromPageToPage() throws Exception {
        // N3 and N11 both fall from L3 to L1; the node expected is N3.
        assertEquals("N3", click(RELEVANT, true));
    }

    @Test
    void validSelectsTheNextNodeWithAValueAndTheNextItemStepsItOn() throws Exception {
        // N00 is the first rated node after the root. NEXT continues from the current selection,
        // so its clicks pass false.
        assertEquals("N00", click(VALID, true));
        assertEquals("N01", click(NEXT, false));
        assertEquals("N10", click(NEXT, false));
    }

    @Test
    void rangeSelectsTheNodeRatedLowerOnTheFirstChosenPage() throws Exception {
        // N20 is the only node rated lower on P0 (L1) than on P1 (L4).
        assertEquals("N20", click(RANGE, true));
    }

    @Test
    void firstChildSelectsAndExpandsTheNodeWithANoteOfTheGroup() throws Exception {
        assertEquals("G2", click(FIRST_CHILD, true));
        assertTrue(panel.getController().isExpanded(panel.getController().getSelectionPath()));
    }

    @Test
    void changedSelectsTheNodeRatedHigherOnTheNewPageThanOnTheOld() throws Exception {
        // the old page is the header clicked with the left button, the new one with the right
        SwingUtilities.invokeAndWait(() -> {
            panel.getRowModel().sortBy(project.getEventBus().getRootPage());
            panel.getRowModel().sortDescending(project.getEventBus().lookup(1));
        });
        // P0 is the old page and P1 the new one; N20, going from L1 to L4, is the only node rated
        // higher on P1.
        assertEquals("N20", click(CHANGED, true));
    }

    @Test
    void matchSelectsTheNextRatedNode() throws Exception {
        // From the root, N00 is the first node with a rating.
        assertEquals("N00", click(MATCH, true));
    }

    @Test
    void belowSelectsTheNodeRatedUnderTheChosenThreshold() throws Exception {
        // The answering thread sets the threshold to L2; N20, rated L1 on P0, is the node
        // expected.
        assertEquals("N20", click(BELOW, true));
    }

    @Test
    void resetCollapsesTheTreeAndClearsTheSelection() throws Exception {
        // FIRST_CHILD selects and expands G2 first, so the reset has an open node to collapse.
        click(FIRST_CHILD, true);
        assertNull(click(RESET, false));
        // Five rows remain: the root and the four top-level entries G0, G1, G2 and N3.
        assertEquals(5, panel.getController().getRowCount());
    }
}
