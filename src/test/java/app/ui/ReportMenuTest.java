package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs each item of the main window's Report group as a user would: ticks every option, names the file, saves. */
class ReportMenuTest {

    @TempDir
    Path dir;

    /**
     * Written by the test thread and read on the event thread in answer, so volatile makes each
     * row's new target visible there.
     */
    private volatile File target;
    /**
     * Filled on the event thread by answer; cleared by the test before each row and read after the
     * row's dialogs are answered.
     */
    private final List<String> dialogs = new ArrayList<>();
    private Thread answering;

    @AfterEach
    void stopAnswering() {
        // Interrupting ends the polling loop. The thread is a daemon too, so it can't keep the JVM
        // alive.
        answering.interrupt();
    }

    @Test
    void eachReportRunsFromTheLauncherToItsFileOrWindow() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        MainFrame3[] started = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> started[0] = Main.start(new ArgParser(new String[0]), gc));
        // The reports open modal dialogs from within the click on the event thread; this thread
        // polls for them and answers each, so the clicks return.
        answering = new Thread(this::answerDialogs);
        answering.setDaemon(true);
        answering.start();
        Project project = MainFrame3.getProject(started[0]);
        project.setName("Alpha");
        project.setVersion("2");

        // the rows of the visible documents follow the others (see documentRowsWriteTheirFilesAndLoadersReadTheirs)
        int rows = Launcher.count(started[0], 1) - 4 * Session.getVisibleList().size();
        for (int i = 0; i < rows; i++) {
            target = dir.resolve("report" + i + ".html").toFile();
            dialogs.clear();
            // Row 18 first reads a report definition, so a file must already exist at the target
            // for it to read.
            if (i == 18) {
                java.nio.file.Files.writeString(target.toPath(), "<a/>");
            }
            int row = i;
            SwingUtilities.invokeAndWait(() -> Launcher.click(started[0], 1, row));
            // Gives the poller (every 100 ms) time to answer dialogs that a row opens after its
            // click has returned.
            Thread.sleep(300);
            if (i == 8) {
                // the gap report needs an analysis to report on; a new project has none
                assertTrue(dialogs.contains("options"), "report " + i);
            } else if (i >= 11 && i <= 14) {
                assertTrue(dialogs.contains("message"), "report " + i);
            } else if (i == 16 || i == 17) {
                // the import of a report file asks for the file to read; the project export asks to confirm,
                // then for the file, which it can't write (its encoding name is hidden)
                assertTrue(dialogs.contains("file"), "report " + i);
            } else if (i == 18) {
                // a report definition: the file to read, then the file to write; its sections are named by
                // hidden element names, so this one runs without a section
                assertTrue(dialogs.indexOf("file") != dialogs.lastIndexOf("file") && !dialogs.contains("error"),
                        "report " + i + " " + dialogs);
            } else if (i >= 19) {
                // the database jobs ask for a connection (the script export for its file too); no driver is present;
                // the translation table export (31) asks for its file, whose charset name is hidden
                assertTrue(dialogs.contains(i == 20 ? "file" : "error"), "report " + i + " " + dialogs);
            } else {
                // Every other row must write a non-empty file at the chosen target and show no
                // error.
                assertTrue(target.length() > 0, "report " + i + " wrote " + target + " after " + dialogs);
                assertTrue(!dialogs.contains("error"), "report " + i);
            }
            if (i == 15) {
                // the project report file: the date, then the project's name and version
                List<String> lines = java.nio.file.Files.readAllLines(target.toPath());
                assertTrue(lines.get(0).contains(String.valueOf(java.time.Year.now().getValue())));
                assertEquals(",\"Alpha\",\"2\",", lines.get(1));
            }
        }
        // The main window is closed through its own close handler, as a user closing it would.
        SwingUtilities.invokeAndWait(() -> MainFrame3.handleCloseOf(started[0], gc));
    }

    @Test
    void documentRowsWriteTheirFilesAndLoadersReadTheirs() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Project project = new Project();
        DocumentModel beta = new DocumentModel(project, "Beta");
        Session.addPinned(beta);
        MainFrame3[] started = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> started[0] = new MainFrame3(project, gc));
        answering = new Thread(this::answerDialogs);
        answering.setDaemon(true);
        answering.start();

        // a visible document's report rows: the HTML and module reports, the JSON snapshot (its names and
        // separators are hidden, and a new project has no groups), the schema script (it asks for a connection)
        for (int i = 0; i < 4; i++) {
            target = dir.resolve("document" + i + ".txt").toFile();
            dialogs.clear();
            // The row of the document's i-th report in group 1.
            int row = Launcher.row(started[0], 1, beta, i);
            SwingUtilities.invokeAndWait(() -> Launcher.click(started[0], 1, row));
            // Only the HTML and module reports are expected to write the document's name.
            if (i < 2) {
                assertTrue(java.nio.file.Files.readString(target.toPath()).contains("Beta"), "report " + i);
            }
            // The whole dialog sequence must match: the schema script shows a message, then an
            // error, and the others only the file chooser.
            assertEquals(i == 3 ? List.of("message", "error") : List.of("file"), dialogs, "report " + i);
        }
        // the file group's readers ask for their file; the session file stops at its hidden element names, the
        // file locator at its hidden start folder setting, the relation and rule files read every line as a comment
        // or an unknown statement, the report loader warns of its hidden column names, the style merges can't
        // open the other project (no project file can be opened)
        List<List<String>> expected = List.of(List.of("file"), List.of(), List.of("file"), List.of("file"),
                List.of("file", "error"), List.of("file", "error"), List.of("file", "error"), List.of("file", "error"));
        for (int i = 0; i < expected.size(); i++) {
            target = dir.resolve("input" + i + ".txt").toFile();
            // Every reader gets the same input: a session element whose root is the temporary
            // folder, then the line "a b".
            java.nio.file.Files.writeString(target.toPath(), "<session><root>" + dir + "</root></session>\na b\n");
            dialogs.clear();
            // the six readers follow the seven file rows; then the document's two
            int row = i < 6 ? 7 + i : Launcher.row(started[0], 0, beta, i - 6);
            SwingUtilities.invokeAndWait(() -> Launcher.click(started[0], 0, row));
            assertEquals(expected.get(i), dialogs, "file row " + row);
        }
        SwingUtilities.invokeAndWait(() -> MainFrame3.handleCloseOf(started[0], gc));
    }

    /**
     * Polls every 100 ms. A dialog still showing at the next poll is queued again, which answer
     * tolerates by checking isShowing first.
     */
    private void answerDialogs() {
        while (true) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing()) {
                    // Components are touched only on the event thread, so each answer is queued
                    // there.
                    SwingUtilities.invokeLater(() -> answer(window));
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A file chooser gets the current target and is approved. An option pane is recorded as
     * options, error or message and answered OK, with every box of an options panel ticked first.
     * Anything else counts as a message and is disposed.
     */
    private void answer(Window window) {
        // A dialog queued twice may already be closed by the earlier answer; returning keeps it
        // from being recorded twice.
        if (!window.isShowing()) {
            return;
        }
        for (Component c : components(window)) {
            if (c instanceof JFileChooser chooser) {
                dialogs.add("file");
                chooser.setSelectedFile(target);
                chooser.approveSelection();
                return;
            }
        }
        for (Component c : components(window)) {
            if (c instanceof JOptionPane pane) {
                boolean options = pane.getMessage() instanceof OptionsPanel2;
                dialogs.add(options ? "options" : pane.getMessageType() == JOptionPane.ERROR_MESSAGE ? "error" : "message");
                if (options) {
                    for (Component box : components((Container) pane.getMessage())) {
                        if (box instanceof JCheckBox check && !check.isSelected()) {
                            // doClick rather than setSelected, so the box's action listeners run
                            // as they would for a user's click.
                            check.doClick();
                        }
                    }
                }
                // Setting the value closes the pane's dialog with OK as the answer.
                pane.setValue(JOptionPane.OK_OPTION);
                return;
            }
        }
        dialogs.add("message");
        window.dispose();
    }

    /**
     * The whole component tree, depth first, each container before its children.
     */
    private static List<Component> components(Container container) {
        List<Component> all = new ArrayList<>();
        for (Component c : container.getComponents()) {
            all.add(c);
            if (c instanceof Container inner) {
                all.addAll(components(inner));
            }
        }
        return all;
    }
}
