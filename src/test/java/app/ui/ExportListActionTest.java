/*
 * Runs the list export through the real file chooser. It opens the window set for a new project,
 * takes the first TreeTablePanel5 found in a new window, and exports a two-item list twice. Mode 0
 * writes plain text, one name per line. Mode 1 writes quoted records in which a missing note
 * leaves an empty field. A helper thread answers each chooser by selecting the target file and
 * approving it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportListActionTest {

    @TempDir
    File dir;

    @Test
    void writesTheItemListAsTextAndAsTitleDetailRecords() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Project project = new Project();
        List<Window> before = List.of(Window.getWindows());
        SwingUtilities.invokeAndWait(() -> WindowLauncher.launch(project, new ArrayList<>(), null, null, "", gc));
        TreeTablePanel5 panel = null;
        for (Window w : Window.getWindows()) {
            if (!before.contains(w) && panel == null) {
                panel = find(w, TreeTablePanel5.class);
            }
        }
        DefaultListModel<Item2> model = new DefaultListModel<>();
        Item2 alpha = new Item2("alpha");
        alpha.setNote("first");
        model.addElement(alpha);
        model.addElement(new Item2("beta"));
        ListMouseHandler handler = new ListMouseHandler(panel, new JList<>(model), model);

        assertEquals(List.of("alpha", "beta"), Files.readAllLines(export(handler, 0, "list.txt").toPath()));
        String csv = Files.readString(export(handler, 1, "list.csv").toPath());
        // Each record holds the quoted name, then the quoted note or nothing, then a trailing
        // comma, so the last field is empty for both items.
        assertEquals(List.of("\"alpha\",\"first\",", "\"beta\",,"), csv.lines().toList());
        for (Window w : Window.getWindows()) {
            if (!before.contains(w)) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
        }
    }

    /**
     * join waits at most five seconds, and the file is returned whether or not a chooser was
     * answered, so a missing export shows up as a read failure in the caller.
     */
    private File export(ListMouseHandler handler, int mode, String name) throws Exception {
        File target = new File(dir, name);
        // Polls every 100 ms for a showing window that holds a JFileChooser, queues the choice on
        // the event thread, and then ends; an interrupt also ends it.
        Thread chooser = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    JFileChooser c = w.isShowing() ? find(w, JFileChooser.class) : null;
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
        });
        chooser.start();
        // invokeAndWait blocks while the chooser is open, which is why the answer has to come from
        // another thread.
        SwingUtilities.invokeAndWait(() -> new ExportListAction(handler, mode).actionPerformed(null));
        chooser.join(5000);
        return target;
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component x : c.getComponents()) {
            if (type.isInstance(x)) {
                return type.cast(x);
            }
            if (x instanceof Container) {
                T found = find((Container) x, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
