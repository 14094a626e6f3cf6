package app.ui;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Main window of a project: its launcher tree and toolbar open the project's files, reports and windows.
 */
public class MainFrame3 implements ExitListener {
    private static String resourceKey;

    private final Project project;
    private final JFrame frame;

    interface WindowOpener {
        void open(Project project, ExitListener listener, String title, GraphicsConfiguration gc) throws Exception;
    }

    public MainFrame3(Project project, GraphicsConfiguration gc) {
        this.project = project;
        frame = Messages.createFrame(project.toString(), gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new RenderWindowListener(this, null));

        MenuTreeBuilder launcher = new MenuTreeBuilder(project);
        launcher.beginGroup("", "");
        Action newAction = action(() -> new MainFrame3(new Project(), gc()));
        Action openAction = action(this::openProject);
        Action saveAction = action(() -> project.confirmDiscard(gc()));
        launcher.addAction("", newAction);
        launcher.addAction("", openAction);
        launcher.addAction("", saveAction);
        launcher.addAction("", action(() -> project.selectAndOpen(0, gc())));
        launcher.addAction("", action(() -> ProfileMerger.merge(0, project, gc())));
        launcher.addAction("", action(() -> FileOpener.openFile(project, gc())));
        launcher.addAction("", action(() -> handleClose(gc())));
        for (CachedFile file : Messages.getCatalog().getFiles()) {
            launcher.addAction("", new ExportAction4(frame, project, file));
        }
        launcher.endGroup();

        launcher.beginGroup("", "");
        Action[] reports = {
            new CreateReportAction(this), new CreateFullReportAction(this), new CreateDocumentAction(this),
            new CreateFormAction(this), new CreateChartAction(this), new CreateNoteAction(this),
            new CreateLinkAction(this), new CreateTableAction(this), new CreateScopedReportAction(this),
            action(() -> new TreeReportWriter(project, gc())),
            action(this::exportMatchTable),
            action(() -> new WindowReport(frame, project.getPageManager())),
            action(() -> new ReportDialog(frame, project.getPageManager(), 0)), action(() -> new ReportDialog(frame, project.getPageManager(), 1)), action(() -> new ReportDialog(frame, project.getPageManager(), 2)),
            action(() -> ReportIo.runExport(frame, project)),
            action(() -> ReportIo.runImport(frame, project)),
            action(() -> ReportExporter.exportReport(project, gc())),
            action(this::runReportDefinition),
            action(() -> DatabaseExporter.exportDatabase(false, gc())), action(() -> ScriptGenerator.exportScript(ObjectKind.BIB, gc())), action(() -> ScriptGenerator.runScript(ObjectKind.BIB, gc())),
            action(() -> BibliographyDb.exportByType(ObjectKind.BIB, gc())), action(() -> BibliographyDb.deleteByType(ObjectKind.BIB, gc())), action(() -> BibliographyDb.loadBibliography(gc())),
            action(() -> ReportWriter3.exportPlacements(null, project, null, null, gc())), action(() -> ReportWriter3.exportPlacementRows(null, project, null, null, gc())), action(() -> ReportWriter3.exportSummaries(null, project, null, null, gc())), action(() -> ReportWriter3.exportSummaryRows(null, project, null, null, gc()))
        };
        for (Action report : reports) {
            launcher.addAction("", report);
        }
        launcher.endGroup();

        launcher.beginGroup("", "");
        WindowOpener[] windows = {
            MainFrame::new, MainFrame2::new, MainWindow::new, MainWindow2::new, MainWindow5::new,
            MainWindow6::new, MainWindow9::new, TreeFrame::new, TreeWindow::new, TreeEditorFrame::new,
            NodeTreeFrame::new, EditFrame::new, EntryListFrame::new, ListWindow::new, DateEditorFrame::new,
            SelectionFrame::new, TableWindow2::new, ResultTableDialog::new, BrowserFrame::new, TabbedFrame::new,
            (p, l, t, g) -> new AnalysisFrame(p, 0, l, t, g),
            (p, l, t, g) -> new AnalysisFrame(p, 1, l, t, g),
            (p, l, t, g) -> new MappingDialog(p, l, t),
            (p, l, t, g) -> new TablePanel2(p, l, frame, t),
            (p, l, t, g) -> new ResultDialog2(p, l, frame, t),
            (p, l, t, g) -> new SelectionDialog2(p, l, frame, t),
            (p, l, t, g) -> new SelectionDialog3(p, l, frame, t),
            (p, l, t, g) -> new LayoutView(p, t, frame).setVisible2(true),
            TableModelHolder::new, TreePanel3::new,
            (p, l, t, g) -> new WeightedScoreDialog(Category2.class, p, l, frame, t),
            (p, l, t, g) -> new TreeTableWindow(p, l, LayerType.LOG, t, g), (p, l, t, g) -> new TreeTableWindow(p, l, LayerType.PHYS, t, g),
            (p, l, t, g) -> new DiagramWindow(p, t, frame).setVisible(true),
            (p, l, t, g) -> new TabbedWindow(p, 1, l, frame, t),
            (p, l, t, g) -> new AppWindow(frame, p, DisplayMode.IMPACT, 0, l, t),
            (p, l, t, g) -> new GroupingPanel(frame, p, DisplayMode.RISK, 0, l, t),
            EditorWindow::new,
            (p, l, t, g) -> new AboutDialog(frame, p, null).show()
        };
        for (WindowOpener opener : windows) {
            launcher.addAction("", action(() -> opener.open(project, this, frame.getTitle(), gc())));
        }
        for (LayerType layer : LayerType.values()) launcher.addAction("", action(() -> new RelationEditor(layer, project, this, frame.getTitle(), gc())));
        launcher.addAction("", action(() -> new SinglePaneWindow(project, this, frame.getTitle(), gc())));
        launcher.endGroup();
        frame.getContentPane().add(new JScrollPane(launcher.build(frame.getTitle())), BorderLayout.CENTER);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(newAction);
        toolBar.add(openAction);
        toolBar.add(saveAction);
        toolBar.add(Box.createHorizontalStrut(10));
        for (Action report : reports) {
            toolBar.add(report);
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(project.getHistory());
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);

        Strings.fit(frame);
        frame.setLocation(WindowLocations.locationFor(gc));
        LayoutStore.restore(project, frame);
        frame.setVisible(true);
        project.showSummary(frame);
    }

    interface Step {
        void run() throws Exception;
    }

    private Action action(Step step) {
        return new AbstractAction("") {
            @Override
            public void actionPerformed(ActionEvent event) {
                WaitCursor.pushWait(frame);
                try {
                    step.run();
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }
                WaitCursor.popWait(frame);
            }
        };
    }

    private GraphicsConfiguration gc() {
        return frame.getGraphicsConfiguration();
    }

    private void openProject() throws Exception {
        Document document = project.getFactory().select(0, gc());
        if (document != null) {
            new MainFrame3(new Project(document, false, gc()), gc());
        }
    }

    private void exportMatchTable() throws Exception {
        File file = project.getFactory().chooseSaveFile(frame.getTitle(), "", "", gc());
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            new MatchTableWriter(project, out).writeItems(Session.getPrimaryCatalog().getEntriesFor(project));
        }
    }

    private void runReportDefinition() throws Exception {
        File input = project.getFactory().chooseExportFile(project, frame.getTitle(), gc());
        File output = input == null ? null : project.getFactory().chooseSaveFile(frame.getTitle(), "", "", gc());
        if (output != null) {
            new FileReporter(project, input, output).execute(null);
        }
    }

    @Override
    public void onExit(int code) {
        if (code == 0) {
            project.markDirty();
        }
        frame.setTitle(project.toString());
        frame.toFront();
    }

    private void handleClose(GraphicsConfiguration gc) {
        if (project.isModified() && !project.confirmDiscard(gc)) {
            return;
        }
        project.detachState(gc);
        LayoutStore.save(project);
        setActive(this, false);
        frame.dispose();
    }

    static JFrame getFrame(MainFrame3 owner) {
        return owner.frame;
    }

    static Project getProject(MainFrame3 owner) {
        return owner.project;
    }

    static String getResourceKey() {
        return resourceKey;
    }

    static void handleCloseOf(MainFrame3 owner, GraphicsConfiguration gc) {
        owner.handleClose(gc);
    }

    static void setActive(MainFrame3 owner, boolean active) {
        if (active) {
            resourceKey = owner.project.toString();
        } else if (resourceKey != null && resourceKey.equals(owner.project.toString())) {
            resourceKey = null;
        }
    }
}
