/*
 * Builds one main window for a project: a launcher tree of three action groups, plus a toolbar
 * that repeats the first three launcher actions and every report action and ends with the
 * project's history. Most actions are lambdas wrapped by action(), which shows a wait cursor and
 * logs any Exception instead of passing it on. Helper methods ask for an input file, an output
 * file or a database connection, and skip the step when none is given. The static resourceKey
 * records the active project; closing a window clears it only when it still names that window's
 * project.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Main window of a project: its launcher tree and toolbar open the project's files, reports and windows.
 */
public class MainFrame3 implements ExitListener {
    /**
     * The string form of the project marked active through setActive. It is shared by every
     * MainFrame3 and is null when no project is marked.
     */
    private static String resourceKey;

    private final Project project;
    private final JFrame frame;

    interface WindowOpener {
        void open(Project project, ExitListener listener, String title, GraphicsConfiguration gc) throws Exception;
    }

    public MainFrame3(Project project, GraphicsConfiguration gc) {
        this.project = project;
        frame = Messages.createFrame(project.toString(), gc);
        // The frame ignores the close button itself and leaves closing to the window listener
        // added next.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new RenderWindowListener(this, null));

        MenuTreeBuilder launcher = new MenuTreeBuilder(project);
        // The first group holds project, file and session actions; each loop over visible
        // documents adds entries tagged with that document.
        launcher.beginGroup("", "");
        // New and open each create a further MainFrame3 on its own project instead of replacing
        // this one; these three actions are kept in variables because the toolbar adds them again.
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
        launcher.addAction("", action(() -> openWith(this::openSession)));
        // Unlike the previous entry, this one takes the session file from a FileLocator built on
        // the session title rather than from a chooser.
        launcher.addAction("", action(() -> openSession(new FileLocator(Session.getTitleName()).locate(gc()))));
        launcher.addAction("", action(() -> openWith(RelationFileReader::load)));
        launcher.addAction("", action(() -> openWith(RuleSet2::parseFile)));
        launcher.addAction("", action(() -> openWith(file -> loadReport(file, null))));
        launcher.addAction("", action(() -> mergeStyles(null)));
        // This loop runs once, over the documents visible in the Session when the window is built;
        // documents that become visible later get no entries here.
        for (DocumentModel document : Session.getVisibleList()) {
            launcher.addActionWithState("", action(() -> openWith(file -> loadReport(file, document))), document);
            launcher.addActionWithState("", action(() -> mergeStyles(document)), document);
        }
        // One ExportAction4 is added per file in the message catalog, as it is and without the
        // action() wrapper.
        for (CachedFile file : Messages.getCatalog().getFiles()) {
            launcher.addAction("", new ExportAction4(frame, project, file));
        }
        launcher.endGroup();

        launcher.beginGroup("", "");
        // This array is also added to the toolbar below, so each report action appears in both
        // places; ReportDialog appears three times, differing only in its last argument of 0, 1 or
        // 2.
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
        // Database jobs run through withDatabase, which closes the connection after the job even
        // when the job throws.
        launcher.addAction("", action(() -> withDatabase(db -> new SchemaExporter(db, project).export())));
        launcher.addAction("", action(() -> withDatabase(db -> new SchemaLoader(db, project).loadAll())));
        launcher.addAction("", action(this::exportTranslations));
        // For each visible document, three entries write a report to a chosen UTF-8 file, and one
        // generates a database script over a chosen connection.
        for (DocumentModel document : Session.getVisibleList()) {
            launcher.addActionWithState("", action(() -> writeReport(out -> new HtmlReportWriter(project, document, out).writeDocument())), document);
            launcher.addActionWithState("", action(() -> writeReport(out -> new ReportWriter4(project, document, out).writeAll())), document);
            launcher.addActionWithState("", action(() -> writeReport(out -> writeSnapshot(document, out))), document);
            launcher.addActionWithState("", action(() -> withDatabase(db -> new SchemaScriptWriter(project, document)
                    .generateScript(db, project.getPageList(), project.getEventBus().getColumns(), gc()))), document);
        }
        launcher.endGroup();

        launcher.beginGroup("", "");
        // Every opener takes the same four inputs: the project, this frame as its exit listener, a
        // title and a screen. Window kinds with other constructor shapes are adapted by lambdas,
        // some of which ignore the listener or the screen, or also call a show method.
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
            // Each opener gets the frame title read when the entry is clicked, and gets this
            // MainFrame3 as its ExitListener, whose onExit below marks the project dirty on code 0
            // and refreshes the title.
            launcher.addAction("", action(() -> opener.open(project, this, frame.getTitle(), gc())));
        }
        // One editor entry is added per LayerType value, as for MainWindow3 and MainWindow4 below,
        // so every value gets its own entry.
        for (LayerType layer : LayerType.values()) launcher.addAction("", action(() -> new RelationEditor(layer, project, this, frame.getTitle(), gc())));
        launcher.addAction("", action(() -> new SinglePaneWindow(project, this, frame.getTitle(), gc())));
        for (LayerType layer : LayerType.values()) launcher.addAction("", action(() -> new MainWindow3(project, this, layer, frame.getTitle(), gc())));
        for (LayerType layer : LayerType.values()) launcher.addAction("", action(() -> new MainWindow4(project, this, layer, frame.getTitle(), gc())));
        for (DocumentModel document : Session.getVisibleList()) launcher.addActionWithState("", action(() -> new MainWindow11(project, document, this, frame.getTitle(), gc())), document);
        launcher.addAction("", action(() -> showPanel(new TreePanel(project, frame.getTitle()))));
        // The graph is rebuilt and its layout enabled before showPanel wraps it and packs the
        // dialog.
        launcher.addAction("", action(() -> {
            LayeredGraphPanel graph = new LayeredGraphPanel(project);
            graph.rebuild();
            graph.setLayoutEnabled(true);
            showPanel(new JScrollPane(graph));
        }));
        launcher.addAction("", action(() -> new TableEditDialog(project, frame, this, frame.getTitle())));
        launcher.addAction("", action(() -> new DetailsDialog(project, project.getEventBus().getCurrentPage(), project.getRendererCopy().getItems(), gc())));
        launcher.addAction("", action(() -> new ChoiceDialog(project, null, gc())));
        launcher.addAction("", action(() -> showPanel(new DoubleFieldsPanel(project))));
        launcher.addAction("", action(() -> showPanel(new JScrollPane(new PlanePanelController(project).getTree()))));
        launcher.addAction("", action(() -> showPanel(new JScrollPane(new TypeTree(project, new HashSet<>(), Project.isReadOnly(project))))));
        launcher.addAction("", action(() -> {
            ListTreePanel classes = new ListTreePanel(project.getMainCatalog().getClasses(), new HashSet<>());
            showPanel(new DetailScrollPane(classes, classes));
        }));
        launcher.endGroup();
        // The launcher tree is built only after all three groups are closed, and it fills the
        // centre of the frame.
        frame.getContentPane().add(new JScrollPane(launcher.build(frame.getTitle())), BorderLayout.CENTER);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(newAction);
        toolBar.add(openAction);
        toolBar.add(saveAction);
        // A 10-pixel strut separates the first three actions from the reports, and the glue pushes
        // the project history to the far end.
        toolBar.add(Box.createHorizontalStrut(10));
        for (Action report : reports) {
            toolBar.add(report);
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(project.getHistory());
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);

        Strings.fit(frame);
        frame.setLocation(WindowLocations.locationFor(gc));
        // The stored layout is restored after the default size and location are set, so those two
        // calls cannot overwrite what it restores.
        LayoutStore.restore(project, frame);
        frame.setVisible(true);
        project.showSummary(frame);
    }

    interface Step {
        void run() throws Exception;
    }

    /**
     * An Exception from the step is logged rather than thrown, so popWait still runs and the
     * launcher stays usable after a failed step.
     */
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

    /** Shows a panel in a plain dialog of the main window. */
    private JDialog showPanel(Component panel) {
        // A non-modal dialog owned by the frame and at least 400 by 300 in size; for example, a
        // panel that packs to 250 by 500 gives a 400 by 500 dialog.
        JDialog dialog = new JDialog(frame, frame.getTitle());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.pack();
        dialog.setSize(Math.max(dialog.getWidth(), 400), Math.max(dialog.getHeight(), 300));
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * The configuration is read on each call, so a lambda uses the screen the frame is on when it
     * is clicked, not the one it opened on.
     */
    private GraphicsConfiguration gc() {
        return frame.getGraphicsConfiguration();
    }

    private void openProject() throws Exception {
        // A null document leaves everything as it is; otherwise a new window opens on a project
        // built from the chosen document.
        Document document = project.getFactory().select(0, gc());
        if (document != null) {
            new MainFrame3(new Project(document, false, gc()), gc());
        }
    }

    interface FileStep {
        void run(File file) throws Exception;
    }

    interface OutputStep {
        void run(PrintWriter out) throws Exception;
    }

    interface DatabaseStep {
        void run(DatabaseConnection db) throws Exception;
    }

    /** Asks for the file to write, as the report items do, and writes it. */
    private void writeReport(OutputStep step) throws Exception {
        // A null file ends the step without writing; otherwise the writer is closed even when the
        // step throws.
        File file = project.getFactory().chooseSaveFile(frame.getTitle(), "", "", gc());
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            step.run(out);
        }
    }

    /** Asks for the file to read, as the report definition item does, and reads it. */
    private void openWith(FileStep step) throws Exception {
        File file = project.getFactory().chooseExportFile(project, frame.getTitle(), gc());
        if (file != null) {
            step.run(file);
        }
    }

    /** Asks for the connection, as the other database jobs do, and runs the job on it. */
    private void withDatabase(DatabaseStep step) throws Exception {
        // A null holder, or a holder without a database, skips the job; the finally block closes
        // the connection whether or not the job throws.
        ConnectionHolder holder = ConnectionDialog2.show(new ConnectionHolder(), Session.getTitleName(), gc());
        DatabaseConnection db = holder == null ? null : holder.getDatabase();
        if (db != null) {
            try {
                step.run(db);
            } finally {
                db.close();
            }
        }
    }

    private void exportMatchTable() throws Exception {
        writeReport(out -> new MatchTableWriter(project, out).writeItems(Session.getPrimaryCatalog().getEntriesFor(project)));
    }

    private void writeSnapshot(DocumentModel document, PrintWriter out) {
        JsonNode root = JsonNode.createMap();
        // The snapshot is serialized into a fresh map node, with its format chosen from the
        // maturity in the project's document state, and then printed as JSON in one piece.
        new SnapshotBuilder(project, document, Format.forFilter(project.getDocumentState().getMaturity())).serialize(root);
        out.print(root.toJson());
    }

    private void exportTranslations() {
        File file = project.getFactory().chooseSaveFile(frame.getTitle(), "", "", gc());
        if (file != null) {
            TranslationTable table = new TranslationTable();
            // Each message key is stored with its current text under the name of the default
            // locale, for example en_US.
            for (String key : Messages.getKeys()) {
                table.store(key, Messages.get(key), java.util.Locale.getDefault().toString());
            }
            table.export(file, frame);
        }
    }

    /** A session file: its project opens in a main window of its own. */
    private void openSession(File file) throws Exception {
        if (file != null) {
            SessionLoader loader = new SessionLoader(file.getPath(), gc());
            // A window opens only when the loader produced a session, and that session becomes the
            // project of the new MainFrame3.
            if (loader.session != null) {
                new MainFrame3(loader.session, gc());
            }
        }
    }

    private void loadReport(File file, DocumentModel document) throws Exception {
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            ReportLoader loader = new ReportLoader(project, in);
            // Without a document the report loads as a whole; with one, loadWithScope is given
            // that document.
            if (document == null) {
                loader.load();
            } else {
                loader.loadWithScope(document);
            }
        }
    }

    /** Merges another project's styles in, as ProfileMerger merges its profile. */
    private void mergeStyles(DocumentModel document) throws Exception {
        Document doc = project.getFactory().select(0, gc());
        if (doc == null) {
            return;
        }
        // The source project is opened with true as its second argument, unlike the false used by
        // other opens here, and is given no frame.
        Project source = new Project(doc, true, gc());
        source.setFrame((JFrame) null);
        StyleMerger merger = document == null ? new StyleMerger(project, source, gc()) : new StyleMerger(project, source, document, gc());
        // release runs only after apply returns normally.
        merger.apply();
        merger.release();
    }

    private void runReportDefinition() throws Exception {
        File input = project.getFactory().chooseExportFile(project, frame.getTitle(), gc());
        // The output file is asked for only after an input was chosen, and a null for either skips
        // the run.
        File output = input == null ? null : project.getFactory().chooseSaveFile(frame.getTitle(), "", "", gc());
        if (output != null) {
            new FileReporter(project, input, output).execute(null);
        }
    }

    @Override
    public void onExit(int code) {
        // Exit code 0 marks the project dirty; for any code, the title is then refreshed from the
        // project and the frame is brought to the front.
        if (code == 0) {
            project.markDirty();
        }
        frame.setTitle(project.toString());
        frame.toFront();
    }

    private void handleClose(GraphicsConfiguration gc) {
        // A modified project closes only when confirmDiscard agrees; otherwise the window stays
        // open and nothing is detached or saved.
        if (project.isModified() && !project.confirmDiscard(gc)) {
            return;
        }
        // State is detached and the layout saved before the active key is cleared and the frame
        // disposed.
        project.detachState(gc);
        LayoutStore.save(project);
        setActive(this, false);
        frame.dispose();
    }

    /**
     * These static accessors let other classes in the package reach a window's frame, its project
     * and its close logic.
     */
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

    /**
     * Activation stores the project's string form. Deactivation clears the key only while it still
     * holds this project's string, so closing an inactive window leaves another window's key in
     * place. Two projects with equal strings share one key.
     */
    static void setActive(MainFrame3 owner, boolean active) {
        if (active) {
            resourceKey = owner.project.toString();
        } else if (resourceKey != null && resourceKey.equals(owner.project.toString())) {
            resourceKey = null;
        }
    }
}
