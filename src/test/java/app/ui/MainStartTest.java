package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainStartTest {

    @Test
    void startsOnANewProjectIntoTheMainWindowWithItsMenus() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        MainFrame3[] started = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> started[0] = Main.start(new ArgParser(new String[0]), gc));

        JFrame frame = MainFrame3.getFrame(started[0]);
        assertTrue(frame.isVisible());
        JMenuBar menuBar = frame.getJMenuBar();
        assertEquals(3, menuBar.getMenuCount());

        List<Class<?>> reports = new ArrayList<>();
        JMenu reportMenu = menuBar.getMenu(1);
        for (int i = 0; i < reportMenu.getItemCount(); i++) {
            Action action = reportMenu.getItem(i).getAction();
            reports.add(action.getClass());
        }
        assertTrue(reports.containsAll(List.of(CreateReportAction.class, CreateFullReportAction.class,
                CreateDocumentAction.class, CreateFormAction.class, CreateChartAction.class, CreateNoteAction.class,
                CreateLinkAction.class, CreateTableAction.class, CreateScopedReportAction.class)));
        assertTrue(menuBar.getMenu(2).getItemCount() > 0);

        SwingUtilities.invokeAndWait(() -> MainFrame3.handleCloseOf(started[0], gc));
        assertTrue(!frame.isDisplayable());
    }
}
