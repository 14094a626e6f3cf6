package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportIoTest {

    @TempDir
    File dir;

    @Test
    void reportMenuExportsTheProjectReportFile() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        MainFrame3[] started = new MainFrame3[1];
        Project project = new Project();
        project.setName("Alpha");
        project.setVersion("2");
        SwingUtilities.invokeAndWait(() -> started[0] = new MainFrame3(project, gc));
        JMenu reports = MainFrame3.getFrame(started[0]).getJMenuBar().getMenu(1);
        File target = new File(dir, "report.csv");
        approve(target);
        SwingUtilities.invokeAndWait(() -> reports.getItem(15).doClick());
        List<String> lines = Files.readAllLines(target.toPath());
        assertTrue(lines.get(0).contains(String.valueOf(java.time.Year.now().getValue())));
        assertEquals(",\"Alpha\",\"2\",", lines.get(1));
        SwingUtilities.invokeAndWait(() -> MainFrame3.handleCloseOf(started[0], gc));
    }

    private static void approve(File target) {
        new Thread(() -> {
            for (int n = 0; n < 100; n++) {
                for (Window w : Window.getWindows()) {
                    JFileChooser c = w.isShowing() ? find(w) : null;
                    if (c != null) {
                        SwingUtilities.invokeLater(() -> {
                            c.setSelectedFile(target);
                            c.approveSelection();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    private static JFileChooser find(Container c) {
        for (Component x : c.getComponents()) {
            if (x instanceof JFileChooser) {
                return (JFileChooser) x;
            }
            if (x instanceof Container) {
                JFileChooser found = find((Container) x);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
