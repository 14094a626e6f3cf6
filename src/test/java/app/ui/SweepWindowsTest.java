/*
 * Builds several windows and dialogs on fresh projects and checks that each one shows, keeps its
 * size or reacts to its buttons. Windows are created and disposed on the event thread through
 * invokeAndWait. A new window is told apart by comparing Window.getWindows() with a list taken
 * before the action. Two recursive helpers search a container depth first, one for the first
 * button whose action passes a test and one for the first table.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SweepWindowsTest {

    private static final GraphicsConfiguration GC = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();

    @Test
    void theResultDialogKeepsTheHalfScreenSizeItIsGiven() throws Exception {
        JDialog[] dialog = new JDialog[1];
        JFrame owner = new JFrame(GC);
        // The expected size comes from Strings.sizeFor on the same owner with 50 and 50, so the
        // dialog must still have that size once it is showing.
        SwingUtilities.invokeAndWait(() -> dialog[0] = ResultDialog2.getDialog(new ResultDialog2(new Project(), null, owner, "")));
        assertTrue(dialog[0].isShowing());
        assertEquals(Strings.sizeFor(owner, 50, 50), dialog[0].getSize());
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    @Test
    void theWindowGroupShowsTheLayoutView() throws Exception {
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame3(new Project(), GC));
        List<Window> before = Arrays.asList(Window.getWindows());
        // Group 2, row 27 of the launcher is the item under test; it must produce exactly one new
        // showing window.
        SwingUtilities.invokeAndWait(() -> Launcher.click(main[0], 2, 27));
        List<Window> shown = new ArrayList<>(Arrays.asList(Window.getWindows()));
        shown.removeAll(before);
        // New windows that are not showing are dropped, so only a visible new window counts.
        shown.removeIf(w -> !w.isShowing());
        assertEquals(1, shown.size());
        SwingUtilities.invokeAndWait(() -> {
            shown.get(0).dispose();
            MainFrame3.getFrame(main[0]).dispose();
        });
    }

    private static AbstractButton buttonOf(Container root, Predicate<Action> action) {
        for (Component c : root.getComponents()) {
            // getAction may return null; both predicates used here, an identity comparison and an
            // instanceof test, reject null.
            if (c instanceof AbstractButton && action.test(((AbstractButton) c).getAction())) {
                return (AbstractButton) c;
            }
            // A match in a nested container is searched for twice, once to test for it and once to
            // return it; both searches give the same button.
            if (c instanceof Container && buttonOf((Container) c, action) != null) {
                return buttonOf((Container) c, action);
            }
        }
        return null;
    }

    @Test
    void theSelectionDialogOpensOnAProjectWithNodes() throws Exception {
        JDialog[] dialog = new JDialog[1];
        JFrame owner = new JFrame(GC);
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            // The group and its node are added while the project is marked busy, and the mark is
            // cleared before the dialog is built.
            project.setBusy(true);
            Category5 group = new Category5(project.getPageManager(), "", "");
            group.addNode(ModelNode.create(project));
            project.getPageManager().addGroup(group);
            project.setBusy(false);
            dialog[0] = SelectionDialog2.getDialog(new SelectionDialog2(project, null, owner, ""));
        });
        assertTrue(dialog[0].isShowing());
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    private static JTable tableOf(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JTable) {
                return (JTable) c;
            }
            if (c instanceof Container && tableOf((Container) c) != null) {
                return tableOf((Container) c);
            }
        }
        return null;
    }

    @Test
    void theModeButtonSwitchesItsFilterAndReloadsEverySingleAnalysisView() throws Exception {
        // Each of the two passes opens a new frame on a new project, so the mode button is checked
        // on more than one view in the same run.
        for (int open = 0; open < 2; open++) {
            AnalysisFrame[] analysis = new AnalysisFrame[1];
            SwingUtilities.invokeAndWait(() -> analysis[0] = new AnalysisFrame(new Project(), 0, null, "", GC));
            JFrame frame = AnalysisFrame.getFrame(analysis[0]);
            List<Object> reloads = new ArrayList<>();
            // Every table model event is recorded, and any event after the click counts as a
            // reload.
            tableOf(frame.getContentPane()).getModel().addTableModelListener(reloads::add);
            // The mode button is found by comparing its action by identity with the action the
            // frame returns.
            AbstractButton button = buttonOf(frame.getContentPane(), a -> a == AnalysisFrame.getThreatModeAction(analysis[0]));
            SwingUtilities.invokeAndWait(button::doClick);
            // Tree model flag 2 is set after the first click and cleared after the second, so the
            // button toggles it.
            assertTrue(AnalysisFrame.getTreeModel(analysis[0]).isFlag(2));
            assertFalse(reloads.isEmpty());
            SwingUtilities.invokeAndWait(button::doClick);
            assertFalse(AnalysisFrame.getTreeModel(analysis[0]).isFlag(2));
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void theCategoryButtonOfASingleAnalysisViewAsksForTheCategoriesAndReloadsTheView() throws Exception {
        AnalysisFrame[] analysis = new AnalysisFrame[1];
        SwingUtilities.invokeAndWait(() -> analysis[0] = new AnalysisFrame(new Project(), 0, null, "", GC));
        JFrame frame = AnalysisFrame.getFrame(analysis[0]);
        List<Object> reloads = new ArrayList<>();
        tableOf(frame.getContentPane()).getModel().addTableModelListener(reloads::add);
        AbstractButton confirm = buttonOf(frame.getContentPane(), a -> a instanceof ConfirmAction);
        List<Window> before = Arrays.asList(Window.getWindows());
        // invokeLater rather than invokeAndWait, because the click opens a dialog that would block
        // the wait until it was answered. The test polls for the dialog instead, for at most 50
        // tries of 100 ms.
        SwingUtilities.invokeLater(confirm::doClick);
        JDialog asked = null;
        for (int i = 0; i < 50 && asked == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (!before.contains(w) && w instanceof JDialog && w.isShowing()) {
                    asked = (JDialog) w;
                }
            }
        }
        // The dialog's button whose action is a ToolbarAction answers the question.
        SwingUtilities.invokeAndWait(buttonOf(asked.getContentPane(), a -> a instanceof ToolbarAction)::doClick);
        // An empty task waits until the events queued by the answer, such as the reload, have run
        // before reloads is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(reloads.isEmpty());
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}
