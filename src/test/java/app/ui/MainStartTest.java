/*
 * Starts the application with no arguments and checks the main window: it is visible, its launcher
 * tree has three groups, group 1 offers each expected create action, group 2 has rows, and
 * handleCloseOf disposes the frame.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

class MainStartTest {

    @Test
    void startsOnANewProjectIntoTheMainWindowWithItsLauncher() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        // A one-element array carries the started window out of the lambda run on the event
        // thread.
        MainFrame3[] started = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> started[0] = Main.start(new ArgParser(new String[0]), gc));

        JFrame frame = MainFrame3.getFrame(started[0]);
        assertTrue(frame.isVisible());
        assertEquals(3, ((TreeNode) Launcher.tree(started[0]).getModel().getRoot()).getChildCount());

        List<Class<?>> reports = new ArrayList<>();
        // Collects the action class of every row in group 1; containsAll allows further actions
        // and any order.
        for (int i = 0; i < Launcher.count(started[0], 1); i++) {
            MenuItem item = (MenuItem) ((DefaultMutableTreeNode) Launcher.group(started[0], 1).getChildAt(i)).getUserObject();
            reports.add(MenuItem.getAction(item).getClass());
        }
        assertTrue(reports.containsAll(List.of(CreateReportAction.class, CreateFullReportAction.class,
                CreateDocumentAction.class, CreateFormAction.class, CreateChartAction.class, CreateNoteAction.class,
                CreateLinkAction.class, CreateTableAction.class, CreateScopedReportAction.class)));
        assertTrue(Launcher.count(started[0], 2) > 0);

        // The close runs on the event thread; with the new project the frame must end up no longer
        // displayable.
        SwingUtilities.invokeAndWait(() -> MainFrame3.handleCloseOf(started[0], gc));
        assertTrue(!frame.isDisplayable());
    }
}
