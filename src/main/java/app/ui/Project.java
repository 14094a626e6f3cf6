/*
 * Holds the state of one open project and hands it to the rest of the UI. The no-argument
 * constructor builds the per-project stores, layer sets and registries, and the document
 * constructor then opens a file through them and logs the change count. Most public methods return
 * a field, forward to the view filter or to another method here, or create a helper on first use
 * and keep it until a clear or reset call drops it. Opening and reloading go through
 * confirmDiscard, selectAndOpen and reloadState, which check isAllowed, a permission flag cached
 * per project. A static strict-mode flag, shared by every project, limits how many elements
 * several loops here visit.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Project {
    /**
     * Built with this project as its owner when the object is created, and returned unchanged by
     * getProgressModel.
     */
    private final Measure2 value = new NoneMeasure(this);
    /**
     * Created on first use by getRenderer or getRendererCopy, closed by clearSessionData and set
     * to null by clearCaches, so the next call builds a fresh one.
     */
    private SessionHolder sessionHolder;
    /**
     * Created on first use by getLayout or getLayoutCopy, released by clearSessionData and set to
     * null by clearCaches, in the same way as sessionHolder.
     */
    private WorkbookHolder workbookHolder;
    private FileChooserHelper fileChooser;
    private final History history;
    private String name;
    private String version;
    private String title;
    /**
     * Result of toString, built on first call; setName and setVersion set it to null so the next
     * toString formats it again.
     */
    private String cachedString;
    private HeaderList options;
    private final ChangeClock changeClock;
    private Folder layerManager;
    private final ColumnList columns;
    private final BonusRegistry bonuses;
    private final EntryStore entryStore;
    private final SnapshotStore snapshots;
    private final VersionedStore versioned;
    private final Category4 categories;
    private final ItemList items;
    private final CategoryRegistry2 categoryRegistry;
    private final NodeTree tree;
    private final LayerSet logLayers;
    private final LayerSet physLayers;
    private final LayerSet tempestLayers;
    private final Catalog catalog;
    private final NoticeManager notices;
    private final ScopeHolder scopeHolder;
    private final CurveInterpolator curves;
    private OptionNames optionNames;
    private final ViewFilter viewFilter;
    private boolean debug;
    private boolean trace;
    /**
     * Null until isAllowed computes it for a project that is not busy; after that, isAllowed
     * returns this value without working it out again.
     */
    private Boolean cachedAllowed;
    /**
     * Filled by buildReport and shown by showSummary, which does nothing while this is null or
     * empty.
     */
    private String reportText;
    private LayoutEngine layoutEngine;
    private final DependencyGraph dependencyGraph;
    private final CopyFlags toolbar;
    /**
     * Saved index state that buildReport compares against the session's current security model.
     */
    private Manifest indexState;
    private final RuleIndex ruleIndex;
    /**
     * Filled on demand by getSearchIndex and emptied by runTask, which makes the next
     * getSearchIndex call rebuild it.
     */
    private final Selection selection = new Selection();
    private boolean busy;
    private RowSource2 rowSource;
    private final TaskList taskList = new TaskList(this);
    private final ItemSet itemSet = new ItemSet(this);
    private ScaleResolver resolver;
    private final UndoHistory undoStack = new UndoHistory();
    private TreeModelBuilder2 treeBuilder;
    private WindowWatchdog watchdog;
    private ThreatLogger logger;
    private boolean dirty;
    private boolean encrypted;
    private boolean expired;
    private String text = "";
    private String secondaryText = "";
    /**
     * Six entries in the order setMetadata takes its arguments: edition date, build date, edition
     * name, editor name, editor contact, manual.
     */
    private String[] metadata = {};
    private final ConfigWriter configWriter = new ConfigWriter();
    private final HeaderList propertyTable = new HeaderList();
    private final HeaderList tools = new HeaderList();
    private final HeaderList primaryMappings = new HeaderList();
    private final HeaderList secondaryMappings = new HeaderList();
    private final HeaderList mappings = new HeaderList();
    private final HeaderList scripts = new HeaderList();
    private final HeaderList builtins = new HeaderList();
    private final HeaderList reports = new HeaderList();
    private JFrame frame;
    private FileIndex fileIndex;
    /**
     * Emptied together with analyses in clearSessionData; its size decides whether that call
     * writes a log line.
     */
    private final Map<Category3, PolicyEvaluator> evaluators = new HashMap<>();
    /**
     * Two-level cache from document to group to analysis, filled by getAnalysis, thinned one group
     * at a time by forgetGroup and emptied by clearSessionData.
     */
    private final Map<DocumentModel, Map<Category3, MethodAnalysis>> analyses = new HashMap<>();
    private EntryStore2 entryStore2;
    /**
     * One holder per layer type, created on demand by getSideChannel; this map is package-visible,
     * unlike the other maps here.
     */
    final Map<LayerType, CategoryHolder> categoryHolders = new HashMap<>();
    private final ItemRegistry itemRegistry = new ItemRegistry(this);
    private boolean flagged = false;
    /**
     * One registry per layer type, created on demand by getSideChannelAlt.
     */
    private final Map<LayerType, LinkRegistry> linkRegistries = new HashMap<>();
    /**
     * One group per layer type, created by zoneOf through computeIfAbsent.
     */
    private final Map<LayerType, ScenarioGroup> zones = new HashMap<>();
    private final CryptoPolicy cryptoPolicy = new CryptoPolicy(this);
    /**
     * Documents known to this project, keyed by document name. registerFile and resolveDocument
     * fill it and findFile reads it first, so the first entry stored under a name is the one kept.
     */
    private final Map<String, DocumentModel> documents = new HashMap<>();
    /**
     * Names of ConfirmedTopic documents that findFile has found in the local map.
     */
    private final Set<String> rejectedNames = new HashSet<>();
    private PageFormat pageFormat;
    /**
     * Starts empty, so every option accessor below reads false until setOption turns that option
     * on.
     */
    private final Set<Option> enabledOptions = EnumSet.noneOf(Option.class);
    private FileExporter exporter;
    private GroupDirectory groupDirectory;
    private final CommentDialog commentDialog = new CommentDialog();
    /**
     * Static, so a change made through one project affects all of them. The static initializer and
     * buildReport set it back to false.
     */
    private static boolean strictMode;
    /**
     * Filled once by the static initializer. Its entries are used below both as format patterns
     * and as message keys for Messages.getString.
     */
    private static final String[] STRINGS;

    //decodes the string table
    static {
        // All 49 slots start as empty strings, so an index that no segment fills still reads as a
        // non-null string.
        String[] table = new String[49];
        java.util.Arrays.fill(table, "");
        int count = 0;
        // Each part is a run of segments. The first segment's length comes from firstLengths; each
        // later segment is preceded by one char giving its length.
        String[] parts = { "", "" };
        int[] firstLengths = { 3, 4 };
        // keys holds one XOR key per part; mask is cycled over the positions in a segment with
        // period 7.
        int[] keys = { 91, 7 };
        int[] mask = { 36, 119, 86, 62, 101, 86, 29 };
        // Strict mode is set to false here, before any instance can read it.
        setStrictMode(false);
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            int length = firstLengths[part];
            int pos = 0;
            while (true) {
                // An empty part yields no segments and leaves the table slots for it untouched.
                if (data.isEmpty()) break;
                char[] chars = data.substring(pos, pos + length).toCharArray();
                int index = 0;
                do {
                    // Each char is XORed with the part's key and with the mask entry for its
                    // position modulo 7, so position 8 uses mask[1].
                    chars[index] ^= keys[part] ^ mask[index % 7];
                    index++;
                } while (index < chars.length);
                // Results go into consecutive slots, so the strings from part 1 follow those from
                // part 0 in the table.
                table[count++] = new String(chars).intern();
                pos += length;
                // The part ends once pos reaches its end; otherwise the char at pos gives the
                // length of the next segment.
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
                pos++;
            }
        }
        STRINGS = table;
    }

    public Project() {
        this.version = "";
        // While busy is true, isAllowed returns true for this project without caching anything, so
        // helpers built during construction see permission granted; busy is cleared again at the
        // end.
        setBusy(true);
        this.scopeHolder = new ScopeHolder(this);
        this.history = new History(this);
        this.categories = new Category4();
        this.items = new ItemList(this);
        this.fileChooser = new FileChooserHelper();
        this.options = new HeaderList(ConfigLoader.getRegistry());
        this.changeClock = new ChangeClock(this);
        this.curves = new CurveInterpolator(this);
        this.viewFilter = new ViewFilter();
        this.toolbar = new CopyFlags();
        // Assigned here although the field is declared further down; Java allows this because it
        // is a final field set in the constructor.
        this.fileStore = new FileStore(this);
        this.layerManager = new Folder(this);
        this.columns = new ColumnList();
        this.bonuses = new BonusRegistry(this);
        this.entryStore = new EntryStore(this);
        this.snapshots = new SnapshotStore(this);
        this.versioned = new VersionedStore(this);
        this.logLayers = new LayerSet(LayerType.LOG, this);
        this.physLayers = new LayerSet(LayerType.PHYS, this);
        this.tempestLayers = new LayerSet(LayerType.TEMPEST, this);
        this.categoryRegistry = new CategoryRegistry2(this);
        this.tree = new NodeTree(this);
        this.catalog = new Catalog(this);
        this.notices = new NoticeManager(this);
        this.dependencyGraph = new DependencyGraph(this);
        this.ruleIndex = new RuleIndex(this);
        // Runs after every store above exists. The call also creates the OptionNames helper,
        // because getDocumentState builds it on first use.
        getDocumentState().load();
        setBusy(false);
    }

    public Project(Document document, boolean selectFile, GraphicsConfiguration config) throws CancelledException {
        // Everything is built first; the recent-files helper for the given document then replaces
        // the default chooser.
        this(); //create everything
        this.fileChooser = RecentFiles.addRecent(document);

        //open document
        if (!document.open(this, selectFile, config)) {
            // A failed open ends construction with CancelledException, so the caller never
            // receives a project whose document did not open.
            throw new CancelledException();
        }

        //post-open initialization
        layerManager.onUpdate();
        // After the page manager is updated, the change clock's current value is appended to a
        // localized message and logged.
        Collection<?> changeCnt = changeClock.getCurrentValue();
        ReportLog.logWithMenuUpdate(LogLevel.INFO, Messages.getString(STRINGS[31]) + STRINGS[35] + changeCnt);
    }

    public String getName2() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setName(String name) {
        // Null or empty names are ignored and the previous name is kept.
        if (name == null || name.isEmpty()) {
            return;
        }
        //fire event if name changed
        if (this.name != null && !this.name.equals(name)) {
            getExportService().logModelAdded(this.name, name);
        }
        this.name = name;
        this.cachedString = null; //force refresh of getting toString()
    }

    public void setVersion(String version) {
        // Only null is ignored; an empty version is accepted.
        if (version == null) {
            return;
        }
        //fire event if version changed
        if (this.version != null && !this.version.equals(version)) {
            getExportService().logModelChanged(name, version);
        }
        this.version = version;
        this.cachedString = null; //force refresh of getting toString()
    }

    public Folder getPageManager() {
        return layerManager;
    }

    public ColumnList getSessionStore() {
        return columns;
    }

    public BonusRegistry getTimerService() {
        return bonuses;
    }

    public EntryStore getReportService() {
        return entryStore;
    }

    public SnapshotStore getAlertService() {
        return snapshots;
    }

    public Category4 getConfigStore() {
        return categories;
    }

    public ItemList getNetworkService() {
        return items;
    }

    public CategoryRegistry2 getEventBus() {
        return categoryRegistry;
    }

    public NodeTree getDocumentIndex() {
        return tree;
    }

    @Override
    public String toString() {
        // Formatted once from name and version with pattern STRINGS[26]; the cached result stays
        // until a setter clears it.
        if (cachedString == null) {
            cachedString = String.format(STRINGS[26], name, version);
        }
        return cachedString;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    public JFrame getFrame() {
        return frame;
    }

    public void showSummary(JFrame frame) {
        // No dialog appears until buildReport has produced text.
        if (reportText == null || reportText.isEmpty()) {
            return;
        }

        // The title is built from the edition name and the default environment, the same pattern
        // and arguments buildReport uses in its scope section.
        String title = String.format(STRINGS[30], EditionInfo.getEditionName(), Environment.getDefault());
        JOptionPane.showMessageDialog(frame, reportText, title, JOptionPane.INFORMATION_MESSAGE, EditionInfo.getLogoIcon());
    }

    public boolean confirmDiscard(GraphicsConfiguration config) {
        //return true if safe to open file
        if (!isAllowed(this)) {
            return true;
        }

        if (isTrace()) {
            return false;
        }

        //update history
        if (EditionInfo.isEnterpriseEdition() || EditionInfo.isTrialEdition()) {
            entryStore.recompute();
            snapshots.reset();
        }

        //special logic to handle External files
        Document document = fileChooser.getBackend();
        // An external document whose source differs from the project name goes through the store-1
        // file selection, and it is re-attached only if that selection succeeds.
        if (document instanceof ExternalDocument) {
            ExternalDocument extFile = (ExternalDocument) document;
            if (!name.equals(extFile.getSource())) {
                boolean ok = selectAndOpen(1, config);
                if (ok) {
                    extFile.reopen(config); //attach to external file
                }
                return ok;
            }
        }

        // Any other existing backend is reopened in place; on success the project is marked clean,
        // the chooser is re-registered and the state is reattached.
        if (document != null) {
            boolean ok = document.open(this, config);
            if (ok) {
                dirty = false;
                fileChooser = RecentFiles.addRecent(document);
                reloadState(config);
            }
            return ok;
        }

        //display Yes/No/Cancel dialog
        if (FeatureFlags.isStrict() && FeatureFlags.isLegacy()) {
            Object[] options = { Messages.getString(STRINGS[6]), Messages.getString(STRINGS[43]), Messages.getString(STRINGS[15]) };
            int ans = JOptionPane.showOptionDialog(Messages.getParentComponent(config), cachedString,
                    Messages.getString(STRINGS[23]), JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
            // Answer 0 opens store 0 and answer 1 opens store 1. The third button, or closing the
            // dialog (which gives -1), returns false.
            if (ans == 0) {
                return selectAndOpen(0, config);
            } else if (ans == 1) {
                return selectAndOpen(1, config);
            } else {
                return false;
            }
        } else {
            // Without the dialog, legacy mode always picks store 1 and every other mode picks
            // store 0.
            if (FeatureFlags.isLegacy()) {
                return selectAndOpen(1, config);
            } else {
                return selectAndOpen(0, config);
            }
        }
    }

    public boolean selectAndOpen(int store, GraphicsConfiguration config) {
        Document document;
        try {
            document = fileChooser.selectWith(store, name, config);
            // A null selection means the user cancelled, and false is returned.
            if (document == null) {
                return false;
            }

            if (EditionInfo.isEnterpriseEdition() || EditionInfo.isTrialEdition()) {
                entryStore.recompute();
            }
            // Snapshots are reset in every edition here, unlike confirmDiscard, which resets them
            // only in enterprise and trial editions.
            snapshots.reset();

            if (document instanceof FileDocument) {
                // A file whose name ends with STRINGS[32] is exported into this project instead of
                // being opened, and false is returned.
                if (((FileDocument) document).getFile().getName().endsWith(STRINGS[32])) {
                    ((FileDocument) document).exportTo(this);
                    return false;
                }
            }

            // A choice of 0 stops the open with false before trace is cleared.
            if (document.choose(STRINGS[44], config) == 0) {
                return false;
            }
            // Trace is cleared before open runs, so trace mode is off while the document loads.
            this.trace = false;
            if (!document.open(this, config)) {
                return false;
            }

            // These steps run only after a successful open: mark clean, register as recent,
            // reattach state.
            dirty = false;
            this.fileChooser = RecentFiles.addRecent(document);
            reloadState(config);
        } catch (IOException ex) {
            DialogReporter.reportExceptionFor(this, STRINGS[17], ex);
            return false;
        } catch (CancelledException ex) {
            return false;
        }
        return true;
    }

    public FileChooserHelper getFactory() {
        return fileChooser;
    }

    public Document getCurrentState() {
        return fileChooser.getBackend();
    }

    private final Map<String, Map<String, String>> actionStates = new HashMap<>();

    /** The settings of each optional action, by its key. */
    public Map<String, Map<String, String>> getActionStates() {
        return actionStates;
    }

    public void setHeaders(HeaderList headers) {
        this.options = headers;
    }

    public HeaderList getOptions() {
        return options;
    }

    public void setOptions(HeaderList options) {
        this.options = options;
    }

    public Flags3 getRenderer() {
        // Built on first use; after clearCaches sets the holder to null, the next call builds a
        // new one.
        if (sessionHolder == null) {
            sessionHolder = new SessionHolder(this);
        }
        return sessionHolder.getSession();
    }

    public Flags4 getRendererCopy() {
        if (sessionHolder == null) {
            sessionHolder = new SessionHolder(this);
        }
        // The view is reset before it is returned, so the caller gets it in its reset state.
        Flags4 copy = sessionHolder.getView();
        copy.reset();
        return copy;
    }

    public RouteCache getLayout() {
        if (workbookHolder == null) {
            workbookHolder = new WorkbookHolder(this);
        }
        return workbookHolder.getWorkbook();
    }

    public Sheet getLayoutCopy() {
        if (workbookHolder == null) {
            workbookHolder = new WorkbookHolder(this);
        }
        // The sheet is reset before it is returned, the same as getRendererCopy.
        Sheet copy = workbookHolder.getSheet();
        copy.reset();
        return copy;
    }

    public History getHistory() {
        return history;
    }

    public ChangeClock getPrinter() {
        return changeClock;
    }

    public void setFileIndex(FileIndex mdlt) {
        // Ignored when isAllowed fails. A null value is stored and clears the index, but only a
        // non-null value is logged.
        if (!isAllowed(this)) {
            return;
        }

        this.fileIndex = mdlt;
        if (mdlt != null) {
            ReportLog.logFormatted(LogLevel.INFO, STRINGS[8], getName2(), mdlt.toString());
        }
    }

    public FileIndex getCurrentTheme() {
        return fileIndex;
    }

    public FileIndex getThemeOrDefault() {
        // Falls back to the session's security model when no index has been set for this project.
        if (fileIndex == null) {
            return Session.getSecurityModel();
        } else {
            return fileIndex;
        }
    }

    public Catalog getMonitor() {
        return catalog;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // When StringJoin.isNullOrEmpty accepts the title, it is stored as null instead.
        if (StringJoin.isNullOrEmpty(title)) {
            this.title = null;
        }
    }

    public void setTypeHidden(LayerName typName, boolean choose) {
        viewFilter.setTypeHidden(typName, choose);
    }

    public boolean isTypeHidden(LayerName typName) {
        return viewFilter.isTypeHidden(typName);
    }

    public boolean isTypeVisible(LayerName typName) {
        return viewFilter.isTypeVisible(typName);
    }

    public List<LayerName> getVisibleItems() {
        return viewFilter.getTypes();
    }

    public BitSet getItemBits() {
        return viewFilter.getTypeIndexBits();
    }

    public void setKindHidden(ResourceNode node, boolean choose) {
        viewFilter.setKindHidden(node, choose);
    }

    public boolean isKindHidden(ResourceNode node) {
        return viewFilter.isKindHidden(node);
    }

    public boolean containsKind(ResourceNode node) {
        return viewFilter.containsKind(node);
    }

    public void setEffectHidden(Category catX, boolean choose) {
        viewFilter.setEffectHidden(catX, choose);
    }

    public boolean isEffectHidden(Category catX) {
        return viewFilter.isEffectHidden(catX);
    }

    public boolean isEffectVisible(Category catX) {
        // Null and hidden categories both return true. Otherwise the children are checked
        // recursively. In lenient mode the result is true as soon as one child returns true and
        // false if none does; in strict mode the first child's result is returned as is. A
        // category with no children returns false.
        boolean expr = isStrictMode();
        if (catX == null) {
            return true;
        }
        if (isEffectHidden(catX)) {
            return true;
        }

        boolean show = false;
        for (Category child : catX.getChildren()) {
            boolean addChild = isEffectVisible(child);
            if (expr) {
                show = addChild; return show;
            }
            if (addChild) {
                return true;
            }
            if (expr) {
                break;
            }
        }
        return show;
    }

    public List<Category> getEffects() {
        return viewFilter.getEffects();
    }

    public BitSet getEffectIndexBits() {
        return viewFilter.getEffectIndexBits();
    }

    public void setModifierHidden(Comment modifier,
            boolean hidden) {
        viewFilter.setModifierHidden(modifier, hidden);
    }

    public boolean isModifierHidden(Comment modifier) {
        return viewFilter.isModifierHidden(modifier);
    }

    public boolean isModifierVisible(Comment modifier) {
        return viewFilter.isModifierVisible(modifier);
    }

    /**
     * Package-private hooks that hand persistence of the hidden and visible sets to the view
     * filter.
     */
    void save(CompactDocumentWriter writer) {
        viewFilter.save(writer);
    }

    void load(Node node) {
        viewFilter.load(node);
    }

    private final FileStore fileStore;

    public FileStore getFileStore() {
        return fileStore;
    }

    public OptionNames getDocumentState() {
        //lazy constructor
        if (optionNames == null) {
            optionNames = new OptionNames(this);
        }
        return optionNames;
    }

    public CurveInterpolator getSearchPane() {
        return curves;
    }

    /** The project file's own text, its second text, and whether its validity has run out. */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isExpired() {
        return expired;
    }

    /** The project file's edition date, build date, edition name, editor name and contact, and manual. */
    public void setMetadata(String editionDate, String buildDate, String editionName, String editorName,
            String editorContact, String manual) {
        this.metadata = new String[] { editionDate, buildDate, editionName, editorName, editorContact, manual };
    }

    public ConfigWriter getConfigWriter() {
        return configWriter;
    }

    public HeaderList getPropertyTable() {
        return propertyTable;
    }

    public HeaderList getTools() {
        return tools;
    }

    public HeaderList getPrimaryMappings() {
        return primaryMappings;
    }

    public HeaderList getSecondaryMappings() {
        return secondaryMappings;
    }

    public HeaderList getMappings() {
        return mappings;
    }

    public HeaderList getScripts() {
        return scripts;
    }

    public HeaderList getBuiltins() {
        return builtins;
    }

    public HeaderList getReports() {
        return reports;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isModified() {
        return dirty;
    }

    public VersionedStore getClipboard() {
        return versioned;
    }

    public void reloadState(GraphicsConfiguration config) {
        // Does nothing when isAllowed fails or there is no backend; otherwise the backend attaches
        // to the given graphics configuration.
        if (!isAllowed(this)) {
            return;
        }
        Document document = fileChooser.getBackend();
        if (document != null) {
            document.attach(config);
        }
    }

    public void detachState(GraphicsConfiguration config) {
        // The counterpart of reloadState, with the same guards, calling detach instead of attach.
        if (!isAllowed(this)) {
            return;
        }
        Document document = fileChooser.getBackend();
        if (document != null) {
            document.detach(config);
        }
    }

    public LayoutEngine getHelpIndex() {
        //lazy constructor
        if (layoutEngine == null) {
            layoutEngine = new LayoutEngine(this);
        }
        return layoutEngine;
    }

    public void buildReport(String fileURL, String filePath, String nearestDate,
            String metaDataScopeChosen, String metaDataScopeDefault, String metaDataLabelDefused) {
        StringBuilder sb = new StringBuilder();

        boolean verbose = isStrictMode();

        sb.append(STRINGS[11]);
        sb.append(STRINGS[29]);
        sb.append(STRINGS[13]);
        sb.append(String.format(STRINGS[3], PrefStore.getIntSetting(), PrefStore.getStringSetting()));
        sb.append(STRINGS[14]);
        sb.append(STRINGS[46]);
        sb.append(STRINGS[36]);
        sb.append(STRINGS[28]);
        sb.append(String.format(STRINGS[34], name, version));
        if (nearestDate != null) {
            // nearestDate must be a decimal long; any other text makes Long.parseLong throw
            // NumberFormatException.
            sb.append(String.format(STRINGS[42], Long.parseLong(nearestDate)));
        }
        sb.append(STRINGS[0]);
        // The build number is split into two parts: 1203 is formatted as 12 and 3.
        int appVersionNumber = Messages.getBuildNumber();
        sb.append(String.format(STRINGS[9], appVersionNumber / 100, appVersionNumber % 100)).append(STRINGS[22]);

        // The file section is written only when a URL is given. A missing path counts as unsaved,
        // and only then does the URL itself appear.
        if (fileURL != null) {
            sb.append(String.format(STRINGS[41], Messages.getString(STRINGS[2])));
            sb.append(STRINGS[39]);
            boolean unsaved = StringJoin.isNullOrEmpty(filePath);
            if (unsaved) {
                //file is unsaved
                sb.append(String.format(STRINGS[12], fileURL));
            }

            if (!unsaved || verbose) {
                sb.append(String.format(STRINGS[1], Session.getTitle()));
                sb.append(String.format(STRINGS[1], filePath));
                String actualScope = Session.getFileName();
                // A session file name that differs from the given path, ignoring case, gets its
                // own extra line.
                if (actualScope != null && !filePath.equalsIgnoreCase(actualScope)) {
                    sb.append(String.format(STRINGS[18], Messages.getString(STRINGS[10]), actualScope));
                }
            }
            sb.append(STRINGS[40]);
            sb.append(STRINGS[22]);
            sb.append(STRINGS[22]);
        }

        // An empty default scope falls back to the current environment, and a null chosen scope
        // falls back to the current edition name.
        if (StringJoin.isNullOrEmpty(metaDataScopeDefault)) {
            metaDataScopeDefault = Environment.getDefault();
        }
        sb.append(String.format(STRINGS[38], Messages.getString(STRINGS[47])));
        sb.append(STRINGS[37]);

        if (metaDataScopeChosen == null) {
            metaDataScopeChosen = EditionInfo.getEditionName();
        }
        if (metaDataScopeDefault == null) {
            metaDataScopeDefault = Environment.getDefault();
        }

        // When both scopes match the current edition and environment, one line is written, and
        // verbose adds the detail lines. Otherwise the chosen values are written next to the
        // current ones.
        if (metaDataScopeChosen.equals(EditionInfo.getEditionName()) && metaDataScopeDefault.equalsIgnoreCase(Environment.getDefault())) {
            sb.append(String.format(STRINGS[25], metaDataScopeChosen, metaDataScopeDefault));
            if (verbose) {
                sb.append(String.format(STRINGS[1], String.format(STRINGS[5], metaDataScopeChosen, metaDataScopeDefault)));
                sb.append(String.format(STRINGS[33], Messages.getString(STRINGS[45]), String.format(STRINGS[30], EditionInfo.getEditionName(), Environment.getDefault())));
            }
        } else {
            sb.append(String.format(STRINGS[1], String.format(STRINGS[5], metaDataScopeChosen, metaDataScopeDefault)));
            sb.append(String.format(STRINGS[33], Messages.getString(STRINGS[45]), String.format(STRINGS[30], EditionInfo.getEditionName(), Environment.getDefault())));
        }
        sb.append(STRINGS[27]);
        sb.append(STRINGS[22]);
        sb.append(STRINGS[22]);

        String defTopicName = Messages.getDefaultName();
        // The label section follows the same pattern, using the default topic name when no label
        // is given.
        if (StringJoin.isNullOrEmpty(metaDataLabelDefused)) {
            metaDataLabelDefused = defTopicName;
        }
        sb.append(String.format(STRINGS[38], Messages.getString(STRINGS[4])));
        sb.append(STRINGS[37]);
        if (metaDataLabelDefused.equals(defTopicName)) {
            sb.append(String.format(STRINGS[1], metaDataLabelDefused));
            if (verbose) {
                sb.append(String.format(STRINGS[1], metaDataLabelDefused));
                sb.append(String.format(STRINGS[33], Messages.getString(STRINGS[45]), defTopicName));
            }
        } else {
            sb.append(String.format(STRINGS[1], metaDataLabelDefused));
            sb.append(String.format(STRINGS[33], Messages.getString(STRINGS[45]), defTopicName));
        }
        sb.append(STRINGS[27]);
        sb.append(STRINGS[22]);
        sb.append(STRINGS[22]);

        sb.append(String.format(STRINGS[38], Messages.getString(STRINGS[24])));
        sb.append(STRINGS[37]);
        FileIndex mdlt = Session.getSecurityModel();
        // With no saved index state, or with a session model that reports no change from it, the
        // current model is written; otherwise the saved and current values are both written.
        if (indexState == null || !mdlt.hasChanged(indexState)) {
            sb.append(String.format(STRINGS[1], mdlt));

            if (verbose) {
                sb.append(String.format(STRINGS[1], indexState));
                sb.append(String.format(STRINGS[33], Messages.getString(STRINGS[45]), mdlt));
            }
        } else {
            sb.append(String.format(STRINGS[1], indexState));
            sb.append(String.format(STRINGS[33], Messages.getString(STRINGS[45]), mdlt));
        }
        sb.append(STRINGS[27]);
        sb.append(STRINGS[22]);
        sb.append(STRINGS[19]);

        reportText = sb.toString();

        // At debug level 0, strict mode is switched back off, so verbose output lasts for one
        // report unless debugging is on.
        if (Messages.getDebugLevel() == 0) {
            setStrictMode(false);
        }
    }

    public DependencyGraph getStatusBar() {
        return dependencyGraph;
    }

    public CopyFlags getToolbar() {
        return toolbar;
    }

    public void saveDefaults(CompactDocumentWriter writer) {
        viewFilter.saveHidden(writer);
    }

    public NoticeManager getAudit() {
        return notices;
    }

    public void setIndexState(Manifest state) {
        indexState = state;
    }

    public RuleIndex getBookmarks() {
        return ruleIndex;
    }

    public ScopeHolder getLayerSetHolder() {
        return scopeHolder;
    }

    public ScenarioGroup zoneOf(LayerType kind) {
        // Creates the group for a type the first time that type is asked for, passing the type to
        // the ScenarioGroup constructor.
        return zones.computeIfAbsent(kind, ScenarioGroup::new);
    }

    public LayerSet getLayerSet(LayerType type) {
        // The three handled types map to their fields and any other type returns null; a null type
        // makes the enum switch throw NullPointerException.
        switch (type) {
            case LOG:
                return logLayers;
            case TEMPEST:
                return tempestLayers;
            case PHYS:
                return physLayers;
            default:
                return null;
        }
    }

    public boolean hasChannel(LayerType mode) {
        // Without a layer for the mode, false is returned. Otherwise the search index, which may
        // be built by this call, decides by closure membership.
        ResourceNode layer = Session.getModeLayer(mode);
        if (layer == null) {
            return false;
        } else {
            return getSearchIndex().isInClosure(layer);
        }
    }

    public void notifyAllListeners() {
        // In lenient mode, every entry of the log, phys and tempest sets is cleared, in that
        // order. In strict mode each loop clears one entry and breaks before switching sets: with
        // five log entries, log entries one to three are cleared and the other sets are untouched.
        boolean expr = isStrictMode();
        Iterator<?> listeners = logLayers.getEntriesOrDefault().iterator();

        //in strict mode the same iterator carries over to the next loop
        while (true) {
            if (listeners.hasNext()) {
                ((Component2) listeners.next()).clearEntries();
                if (expr) {
                    break;
                }
                continue;
            }
            listeners = physLayers.getEntriesOrDefault().iterator();
            break;
        }
        while (true) {
            if (listeners.hasNext()) {
                ((Component2) listeners.next()).clearEntries();
                if (expr) {
                    break;
                }
                continue;
            }
            listeners = tempestLayers.getEntriesOrDefault().iterator();
            break;
        }
        while (listeners.hasNext()) {
            ((Component2) listeners.next()).clearEntries();
            if (expr) {
                break;
            }
        }
    }

    public void runTask() {
        try {
            // Emptying the selection makes the next getSearchIndex call rebuild it; any exception
            // from clear is swallowed.
            selection.clear();
        } catch (Exception ex) {
            //ignored
        }
    }

    public Selection getSearchIndex() {
        boolean strict = isStrictMode();
        //lazy constructor
        if (selection.isEmpty()) {
            if (getDocumentIndex() == null) {
                return selection; //contains zero items
            }

            for (Category3 group : getDocumentIndex().getAllNodes()) {
                Collection<ResourceNode> eProps = group.getInheritedKeys();
                for (ResourceNode eProp : eProps) {
                    selection.add(eProp);
                    if (strict) {
                        break;
                    }
                }
                if (strict) {
                    break;
                }
            }
        }
        return selection;
    }

    public Resolver getSchemaRegistry() {
        return tree.getTracker();
    }

    public Resolver getLinks() {
        return getSchemaRegistry();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public static boolean isAllowed(Project project) {
        // A null project, or a project that is busy, is allowed without caching anything.
        if (project == null) {
            return true;
        }
        if (project.isBusy()) {
            return true;
        }

        // Computed once per project: it needs a licensed edition with trace and debug both off.
        // Later calls to setTrace or setDebug do not touch the cached value.
        if (project.cachedAllowed == null) {
            boolean allowed = !EditionInfo.isUnlicensed() && !project.isTrace() && !project.isDebug();
            project.cachedAllowed = allowed;
        }
        return project.cachedAllowed;
    }

    public RowSource2 getLayoutEngine() {
        //lazy constructor
        if (rowSource == null) {
            rowSource = new RowSource2(this);
        }
        return rowSource;
    }

    public CommentDialog getDialogs() {
        return commentDialog;
    }

    public GroupDirectory getGroupDirectory() {
        if (groupDirectory == null) {
            // Created on first use with an empty name.
            groupDirectory = new GroupDirectory("");
        }
        return groupDirectory;
    }

    public RowSource2 getStore() {
        return getLayoutEngine();
    }

    public TaskList getSelectionModel() {
        return taskList;
    }

    public ItemSet getFilterModel() {
        return itemSet;
    }

    public Scale lookupScale(ModelNode node, Category catX, Page page) {
        // Returns null without creating a resolver while there is none and the item set is empty;
        // otherwise the resolver is created on demand.
        if (resolver == null && itemSet.isEmpty()) {
            return null;
        }
        if (resolver == null) {
            resolver = new ScaleResolver(this);
        }
        return resolver.lookup(node, catX, page);
    }

    public void storeScale(ModelNode node, Category catX, Page page, Scale scale) {
        // A null node, category, page or scale makes the call do nothing. Unlike lookupScale, it
        // creates the resolver even when the item set is empty.
        if (node == null || catX == null || page == null) {
            return;
        }
        if (scale == null) {
            return;
        }
        if (resolver == null) {
            resolver = new ScaleResolver(this);
        }
        resolver.store(node, catX, page, scale);
    }

    public MethodAnalysis getAnalysis(DocumentModel cluster, Category3 page) {
        // Two-level lookup by document and then group. On a miss, the inner map or the analysis
        // over Canvas.bind(page, cluster) is created and stored, so the same pair returns the same
        // instance until clearSessionData or forgetGroup removes it.
        Map<Category3, MethodAnalysis> arrowblocks = analyses.get(cluster);
        if (arrowblocks == null) {
            //cache miss: add new
            arrowblocks = new HashMap<>();
            analyses.put(cluster, arrowblocks);
        }
        MethodAnalysis arrowblock = arrowblocks.get(page);
        if (arrowblock == null) {
            Canvas data = Canvas.bind(page, cluster);
            //cache miss: add new
            arrowblock = new MethodAnalysis(data);
            arrowblocks.put(page, arrowblock); //lazy update
        }
        return arrowblock;
    }

    public TreeModelBuilder2 getRenderCache() {
        if (treeBuilder == null) {
            treeBuilder = new TreeModelBuilder2(this);
        }
        return treeBuilder;
    }

    public void clearRenderCache() {
        //simply release reference
        treeBuilder = null;
    }

    public Measure2 getProgressModel() {
        return value;
    }

    public boolean isModeOne() {
        // The mode comes from OptionNames, which is created on first use if needed.
        return getDocumentState().getMode() == 1;
    }

    public boolean isModeTwo() {
        return getDocumentState().getMode() == 2;
    }

    public UndoHistory getUndoStack() {
        return undoStack;
    }

    public void refreshRows() {
        // refreshRows, releaseResources and resetResources each call the node toggles, the element
        // toggles, the catalog and the item list, in that order.
        NodeToggle.refreshFor(this);
        ElementToggle.refreshFor(this);
        catalog.refresh();
        items.initAll();
    }

    public void releaseResources() {
        NodeToggle.reloadFor(this);
        ElementToggle.reloadFor(this);
        catalog.reload();
        items.flushAll();
    }

    public void resetResources() {
        NodeToggle.clearFor(this);
        ElementToggle.clearFor(this);
        catalog.clear();
        items.resetAll();
    }

    public void startWorker() {
        // Skipped when LayoutStore reports no layout for this project. The watchdog is created and
        // started once, and each later call points it at the current window and touches it.
        if (!LayoutStore.isAvailable(this)) {
            return;
        }
        if (watchdog == null) {
            watchdog = new WindowWatchdog(null);
            watchdog.start();
        }
        Window window = LayoutStore.getWindow(this);
        watchdog.setWindow(window);
        watchdog.touch();
    }

    public void stopWorker() {
        // Finishes the watchdog and drops it, so the next startWorker creates and starts a new
        // one.
        if (watchdog != null) {
            watchdog.finish();
            watchdog = null;
        }
    }

    public boolean hasDefaultTag() {
        // Looks up the policy node named STRINGS[48] and checks it against the flags of each root.
        // In lenient mode any root with the flag gives true; in strict mode the first root
        // decides; with no roots the result is false.
        boolean lenient = isLenient();
        ResourceNode policy = Session.getCatalog().findNode(STRINGS[48]);
        for (ModelNode root : getPageManager().getAllItems()) {
            boolean set = root.getFlags().hasFlag(policy);
            if (!lenient) {
                return set;
            }
            if (set) {
                return true;
            }
            if (!lenient) {
                break;
            }
        }
        return false;
    }

    public void markDirty() {
        dirty = true;
    }

    public void refreshAll() {
        // Marks the project dirty, then invalidates the views (which already detaches them once),
        // resets every group, resets the page manager, and detaches the views again.
        markDirty();
        refreshViews();
        saveAllDocuments();
        closeCurrentSession();
        detachViews();
    }

    public void refreshViews() {
        // Invalidates the dependency graph, clears the relations of every root, then drops cached
        // views.
        if (dependencyGraph != null) {
            dependencyGraph.invalidate();
        }
        Iterable<ModelNode> roots = layerManager.getAllItems();
        for (ModelNode root : roots) {
            root.clearRelations();
        }
        detachViews();
    }

    public void saveAllDocuments() {
        if (tree == null) {
            return;
        }
        Iterable<Category3> groups = tree.getAllNodes();
        // Calls reset on each group in the tree; nothing is written by this method itself.
        for (Category3 group : groups) {
            group.reset();
        }
    }

    public void closeCurrentSession() {
        layerManager.reset();
    }

    public void detachViews() {
        // Unfreezes the entry store before the caches are dropped.
        entryStore.unfreeze();
        clearCaches();
    }

    public void clearCaches() {
        // Logs only when at least one holder existed. Both holders are then dropped and each
        // group's result cache is cleared.
        if (sessionHolder != null || workbookHolder != null) {
            ReportLog.logFormatted(LogLevel.INFO, STRINGS[21], Messages.getString(STRINGS[16]));
        }
        sessionHolder = null;
        workbookHolder = null;
        clearDocumentCaches();
    }

    public void clearDocumentCaches() {
        if (getDocumentIndex() == null) {
            return;
        }
        Iterable<Category3> groups = getDocumentIndex().getAllNodes();
        for (Category3 group : groups) {
            group.clearResultCache();
        }
    }

    public void reset() {
        clearCaches();
    }

    /** the group a model node belongs to, or null */
    public Category3 getOwnerFeatureFor(ModelNode node) {
        // Scans groups in index order and returns the first one whose owned grants contain the
        // node.
        for (Category3 group : getDocumentIndex().getAllNodes()) {
            if (group.getOwnedGrants().contains(node)) {
                return group;
            }
        }
        return null;
    }

    public Category3 getFeatureFor(ModelNode node) {
        return getOwnerFeatureFor(node);
    }

    /** drops the analyses kept for a group */
    public void forgetGroup(Category3 group) {
        // Removes the group's entry from every document's map, leaving the maps themselves in
        // place, even if they become empty.
        for (Map<Category3, MethodAnalysis> byGroup : analyses.values()) {
            byGroup.remove(group);
        }
    }

    public void clearSessionData() {
        // Unlike clearCaches, the holders are closed and released here but their references are
        // kept, so later getters reuse the same holder objects.
        if (!evaluators.isEmpty()) {
            ReportLog.logFormatted(LogLevel.INFO, STRINGS[20], Messages.getString(STRINGS[7]));
        }
        evaluators.clear();
        analyses.clear();
        if (sessionHolder != null) {
            sessionHolder.close();
        }
        if (workbookHolder != null) {
            workbookHolder.release();
        }
    }

    public EntryStore2 getSpellChecker() {
        //lazy constructor
        if (entryStore2 == null) {
            entryStore2 = new EntryStore2(this);
        }
        return entryStore2;
    }

    public CategoryHolder getSideChannel(LayerType mode) {
        // One holder per mode, created and stored the first time that mode is asked for.
        CategoryHolder typSession = categoryHolders.get(mode);
        if (typSession == null) {
            typSession = new CategoryHolder(this, mode);
            categoryHolders.put(mode, typSession);
        }
        return typSession;
    }

    public boolean containsGroup(Category3 group) {
        if (group == null) {
            return false;
        }
        // System groups are looked up in the item registry and every other group in the node tree.
        if (group.isSystem()) {
            return itemRegistry.contains(group);
        }
        return tree.containsNode(group);
    }

    public boolean containsNode(ModelNode node) {
        if (node == null) {
            return false;
        }
        return layerManager.containsItem(node);
    }

    public Category3 findNamedEntry(String name) {
        // The tree is searched first, so a tree node wins over a registry entry with the same
        // name.
        Category3 group = tree.findNode(name);
        if (group != null) {
            return group;
        }

        group = findMeta(name);
        if (group != null) {
            return group;
        }
        return null;
    }

    public void addItem(MissingNodeError item) {
        itemRegistry.add(item);
    }

    public MissingNodeError getEntryMeta(ModelNode node) {
        return itemRegistry.getByKey(node);
    }

    public MissingNodeError getOrCreateItem(ModelNode node) {
        return itemRegistry.getOrCreate(node);
    }

    public void putItem(ModelNode node, MissingNodeError item) {
        itemRegistry.put(node, item);
    }

    public MissingNodeError findMeta(String name) {
        return itemRegistry.getByName(name);
    }

    public Collection<? extends Category3> getMetaEntries() {
        return itemRegistry.getItems();
    }

    public void setDebug(boolean set) {
        // Trace is set to the same value, so turning debug off also turns trace off; history is
        // refreshed once for each flag.
        debug = set;
        history.refresh();
        setTrace(debug);
    }

    public void setTrace(boolean set) {
        trace = set;
        history.refresh();
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTrace() {
        return trace;
    }

    public void toggleFlag() {
        flagged = !flagged;
    }

    public boolean isNotFlagged() {
        return !flagged;
    }

    public LinkRegistry getSideChannelAlt(LayerType mode) {
        LinkRegistry typSession = linkRegistries.get(mode);
        if (typSession == null) {
            typSession = new LinkRegistry(this, mode);
            linkRegistries.put(mode, typSession);
        }
        return typSession;
    }

    public CryptoPolicy getPrinterQueue() {
        return cryptoPolicy;
    }

    public Collection<DocumentModel> getOpenFiles() {
        // In lenient mode, every global document is passed to registerFile, which skips names
        // already known; in strict mode nothing is added. Returns a live view of the map's values.
        boolean lenient = isLenient();
        Iterator<DocumentModel> files = DocumentModel.getAllDocuments().iterator();
        while (files.hasNext()) {
            DocumentModel file = files.next();
            if (!lenient) {
                break;
            }
            registerFile(file);
        }
        return documents.values();
    }

    public Collection<DocumentModel> getVisibleFiles() {
        // Keeps the documents the crypto policy enables; in strict mode only the first document is
        // examined.
        boolean strict = isStrictMode();
        List<DocumentModel> visible = new ArrayList<>();
        Iterator<DocumentModel> files = getOpenFiles().iterator();
        while (files.hasNext()) {
            DocumentModel file = files.next();
            if (cryptoPolicy.isEnabledFor(file)) {
                visible.add(file);
            }
            if (strict) {
                break;
            }
        }
        return visible;
    }

    public DocumentModel resolveDocument(DocumentModel model) {
        boolean strict = isStrictMode();
        // Null gives null. On a miss, a root model is wrapped in a new DocumentModel (in strict
        // mode the model itself is kept), a non-root model is stored as is, and the result is
        // cached under the model's name.
        if (model == null) {
            return null;
        }

        //search in local session
        DocumentModel file = findFile(model.getName());
        if (file == null) {
            if (model.isRoot()) {
                file = new DocumentModel(this, model);
                if (strict) {
                    file = model;
                }
            } else {
                file = model;
            }
            //cache reference
            documents.put(model.getName(), file);
        }
        return file;
    }

    public DocumentModel findFile(String name) {
        // Null or empty names give null. After the local map, the lookup tries global aliases and
        // then ConfirmedTopic.openConfirmed.
        if (name == null || name.isEmpty()) {
            return null;
        }

        //search in local session
        DocumentModel doc = documents.get(name);
        trackName(name, doc);
        if (doc != null) {
            return doc;
        }

        //search open files
        doc = DocumentModel.findByAlias(name);
        if (doc == null) {
            doc = ConfirmedTopic.openConfirmed(this, name);
        }
        // Returns the map entry rather than the document found: a plain document X is stored as a
        // new DocumentModel(this, X), and that wrapper is returned.
        registerFile(doc);
        return documents.get(name);
    }

    private void trackName(String name, DocumentModel file) {
        // Records a ConfirmedTopic's name the first time it is seen; repeated names are left as
        // they are.
        if (file == null) {
            return;
        }
        if (!(file instanceof ConfirmedTopic)) {
            return;
        }
        if (!rejectedNames.add(file.getName())) {
            return;
        }
    }

    public void registerFile(DocumentModel model) {
        boolean lenient = isLenient();
        if (model == null) {
            return;
        }
        String name = model.getName();
        // The first registration of a name wins and later ones are ignored.
        if (documents.containsKey(name)) {
            return;
        }

        // A ConfirmedTopic is stored directly in lenient mode; in strict mode it is then replaced
        // by a wrapper, as every other model is.
        if (model instanceof ConfirmedTopic) {
            documents.put(name, model);
            if (lenient) {
                return;
            }
        }
        documents.put(name, new DocumentModel(this, model));
    }

    public boolean isFileVisible(DocumentModel file) {
        return cryptoPolicy.isEnabledFor(file);
    }

    public ThreatLogger getExportService() {
        if (logger == null) {
            logger = new ThreatLogger(this);
        }
        return logger;
    }

    public ScopedOptions limitsFor(Category3 group, DocumentModel file) {
        return scopedOptionsFor(group, file);
    }

    public ScopedOptions scopedOptionsFor(Category3 group, DocumentModel file) {
        // May create the session holder on the way, through getRenderer.
        return getRenderer().optionsFor(group, file);
    }

    public List<Category3> getPageList() {
        return tree.getAllNodes();
    }

    public List<Category3> getAllPages() {
        // A fresh list of the tree's groups followed by the registry's entries, so editing it
        // changes neither source.
        List<Category3> list = new ArrayList<>(tree.getAllNodes());
        list.addAll(getMetaEntries());
        return list;
    }

    public FileExporter getPluginHost() {
        if (exporter == null) {
            exporter = new FileExporter(this);
        }
        return exporter;
    }

    public static void setStrictMode(boolean verbose) {
        // Static, so it changes behaviour for every project; buildReport may reset it at debug
        // level 0.
        strictMode = verbose;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    public static boolean isCommercial() {
        return EditionInfo.isPaidEdition();
    }

    public static boolean isVerbose() {
        return isStrictMode();
    }

    public static boolean isLenient() {
        return !isStrictMode();
    }

    public static boolean isEditable(Project project) {
        return isAllowed(project);
    }

    public static boolean isReadOnly(Project project) {
        return isAllowed(project);
    }

    public static boolean isWritable(Project project) {
        return isAllowed(project);
    }

    public static boolean isEditingAllowed(Project project) {
        return isAllowed(project);
    }

    public static boolean isFull(Project project) {
        return isAllowed(project);
    }

    public static boolean isLicensed(Project project) {
        return isAllowed(project);
    }

    public static boolean isOpen(Project project) {
        return isAllowed(project);
    }

    public static boolean isReady(Project project) {
        return isAllowed(project);
    }

    public static boolean isActive(Project project) {
        return isAllowed(project);
    }

    public boolean isEditable() {
        return isAllowed(this);
    }

    public boolean isEditMode() {
        return isAllowed(this);
    }

    public boolean isReadOnly() {
        // The negation of isAllowed for this project.
        return !isAllowed(this);
    }

    public boolean isDemo() {
        return EditionInfo.isUnlicensed();
    }

    public boolean isStrict() {
        return isStrictMode();
    }

    public String getName() {
        return name;
    }

    public boolean isActive(Category3 group) {
        return containsGroup(group);
    }

    public boolean isRegistered(Category3 group) {
        return containsGroup(group);
    }

    public boolean isAccessible(Category3 group) {
        return containsGroup(group);
    }

    public boolean isIncluded(Category3 group) {
        return containsGroup(group);
    }

    public boolean isIncluded(ModelNode node) {
        return containsNode(node);
    }

    public boolean isAttached(ModelNode node) {
        return containsNode(node);
    }

    public boolean isVisibleFor(ModelNode node) {
        return containsNode(node);
    }

    public void report(MissingNodeError error) {
        addItem(error);
    }

    public void attachMeta(ModelNode node, MissingNodeError meta) {
        putItem(node, meta);
    }

    public NodeTree getNodeTree() {
        return tree;
    }

    public EntryStore getEntryStore() {
        return entryStore;
    }

    public ChangeClock getClock() {
        return changeClock;
    }

    public Flags3 getCurrentCatalog() {
        return getRenderer();
    }

    public Flags3 getSpec() {
        return getRenderer();
    }

    public RouteCache getCurrentSession() {
        return getLayout();
    }

    public FileIndex getSecurityModel() {
        return getThemeOrDefault();
    }

    public FileChooserHelper getSession() {
        return getFactory();
    }

    public OptionNames getProjectSettings() {
        return getDocumentState();
    }

    public DocumentModel getDocument(String name) {
        return findFile(name);
    }

    public DocumentModel documentFor(DocumentModel model) {
        return resolveDocument(model);
    }

    public DocumentModel resolve(DocumentModel model) {
        return resolveDocument(model);
    }

    public DocumentModel resolveView(DocumentModel model) {
        return resolveDocument(model);
    }

    public List<DocumentModel> getModels() {
        return new ArrayList<>(getOpenFiles());
    }

    public MethodAnalysis analyze(DocumentModel model, Category3 group) {
        return getAnalysis(model, group);
    }

    public MethodAnalysis createAnalysis(DocumentModel model, Category3 group) {
        return getAnalysis(model, group);
    }

    public MethodAnalysis contextFor(DocumentModel model, Category3 group) {
        return getAnalysis(model, group);
    }

    public LayerSet getLayer(LayerType type) {
        return getLayerSet(type);
    }

    public LayerSet layerFor(LayerType type) {
        return getLayerSet(type);
    }

    public LayerSet forLayer(LayerType type) {
        return getLayerSet(type);
    }

    public LayerSet stateFor(LayerType type) {
        return getLayerSet(type);
    }

    public LayerSet columnsOf(StyleCategory kind) {
        // The kind is cast to LayerType; any other StyleCategory throws ClassCastException.
        return getLayerSet((LayerType) kind);
    }

    public LayerSet getCatalogFor(LayerType type) {
        return getLayerSet(type);
    }

    public LayerSet getSection(LayerType type) {
        return getLayerSet(type);
    }

    public LayerSet getLayerFor(LayerType type) {
        return getLayerSet(type);
    }

    public LayerSet getModeLayer(LayerType type) {
        return getLayerSet(type);
    }

    public LayerSet findGroup(LayerType type) {
        return getLayerSet(type);
    }

    public List<Category> getCategories() {
        return getEffects();
    }

    public BitSet getEnabledIds() {
        // A new set per call, with one bit set for the id of each effect the view filter returns.
        BitSet ids = new BitSet();
        for (Category c : getEffects()) {
            ids.set(c.getId());
        }
        return ids;
    }

    public boolean hasCategory(Category category) {
        return !isEffectHidden(category);
    }

    public boolean includes(Category category) {
        return !isEffectHidden(category);
    }

    public boolean isVisible(Category category) {
        return !isEffectHidden(category);
    }

    public boolean isCategoryShown(Category category) {
        return !isEffectHidden(category);
    }

    public boolean isColumnAllowed(Category category) {
        return !isEffectHidden(category);
    }

    public boolean accepts(Category category) {
        return !isEffectHidden(category);
    }

    public boolean accepts(LayerName type) {
        return isTypeVisible(type);
    }

    public boolean accepts(ResourceNode node) {
        return !isKindHidden(node);
    }

    public boolean accepts(Comment modifier) {
        return !isModifierHidden(modifier);
    }

    public boolean isLayerAllowed(LayerName type) {
        return isTypeVisible(type);
    }

    public boolean isEnabledFor(LayerName type) {
        return isTypeVisible(type);
    }

    public boolean isSelected(LayerName type) {
        return isTypeVisible(type);
    }

    public void setLayerSelected(LayerName type, boolean selected) {
        // Selection is the inverse of hidden, so selecting a type calls setTypeHidden with false.
        setTypeHidden(type, !selected);
    }

    public Scale resolveScale(ModelNode node, Category category, Page page) {
        return lookupScale(node, category, page);
    }

    public Locale getLocale() {
        return Labels.getLocale();
    }

    public int[] getSharedState() {
        return Component2.getSharedState();
    }

    public PageFormat getPageFormat() {
        // The printer job's default page is taken on first call and reused after that.
        if (pageFormat == null) {
            pageFormat = PrinterJob.getPrinterJob().defaultPage();
        }
        return pageFormat;
    }

    /**
     * Each constant backs one accessor below that reads enabledOptions.
     */
    public enum Option {
        AMOUNT, BOOLEAN_VALUES, SESSION, STATUS, TOTALS, ADVANCED, BANDED, BINDING_MODE, BOOLEAN_MODE, BRACKETED, COMPACT, DESCENDING, DETAILED, ENABLED, EXTENDED, FULL_PRECISION, LEGACY, MAX_AGGREGATION, NUMERIC_OUTPUT, PERCENT_MODE, RAW_MODE, RELATIVE, REVERSED, RISK_AWARE, SHOW_LABELS, SIMPLE, TREE_MODE, VALUE_ENABLED, BOOLEAN_RENDERER, COUNTS, KEYBOARD_EDITING, DISPLAY_PATH
    }

    public boolean isOption(Option option) {
        return enabledOptions.contains(option);
    }

    public void setOption(Option option, boolean on) {
        // Adding an option that is already on, or removing one that is already off, leaves the set
        // unchanged.
        if (on) {
            enabledOptions.add(option);
        } else {
            enabledOptions.remove(option);
        }
    }

    public boolean hasAmount() {
        return isOption(Option.AMOUNT);
    }

    public boolean hasBooleanValues() {
        return isOption(Option.BOOLEAN_VALUES);
    }

    public boolean hasSession() {
        return isOption(Option.SESSION);
    }

    public boolean hasStatus() {
        return isOption(Option.STATUS);
    }

    public boolean hasTotals() {
        return isOption(Option.TOTALS);
    }

    public boolean isAdvanced() {
        return isOption(Option.ADVANCED);
    }

    public boolean isBanded() {
        return isOption(Option.BANDED);
    }

    public boolean isBindingMode() {
        return isOption(Option.BINDING_MODE);
    }

    public boolean isBooleanMode() {
        return isOption(Option.BOOLEAN_MODE);
    }

    public boolean isBracketed() {
        return isOption(Option.BRACKETED);
    }

    public boolean isCompact() {
        return isOption(Option.COMPACT);
    }

    public boolean isDescending() {
        return isOption(Option.DESCENDING);
    }

    public boolean isDetailed() {
        return isOption(Option.DETAILED);
    }

    public boolean isEnabled() {
        return isOption(Option.ENABLED);
    }

    public boolean isExtended() {
        return isOption(Option.EXTENDED);
    }

    public boolean isFullPrecision() {
        return isOption(Option.FULL_PRECISION);
    }

    public boolean isLegacy() {
        return isOption(Option.LEGACY);
    }

    public boolean isMaxAggregation() {
        return isOption(Option.MAX_AGGREGATION);
    }

    public boolean isNumericOutput() {
        return isOption(Option.NUMERIC_OUTPUT);
    }

    public boolean isPercentMode() {
        return isOption(Option.PERCENT_MODE);
    }

    public boolean isRawMode() {
        return isOption(Option.RAW_MODE);
    }

    public boolean isRelative() {
        return isOption(Option.RELATIVE);
    }

    public boolean isReversed() {
        return isOption(Option.REVERSED);
    }

    public boolean isRiskAware() {
        return isOption(Option.RISK_AWARE);
    }

    public boolean isShowLabels() {
        return isOption(Option.SHOW_LABELS);
    }

    public boolean isSimple() {
        return isOption(Option.SIMPLE);
    }

    public boolean isTreeMode() {
        return isOption(Option.TREE_MODE);
    }

    public boolean getDisplayPath() {
        return isOption(Option.DISPLAY_PATH);
    }

    public boolean isValueEnabled() {
        return isOption(Option.VALUE_ENABLED);
    }

    public boolean useBooleanRenderer() {
        return isOption(Option.BOOLEAN_RENDERER);
    }

    public boolean usesCounts() {
        return isOption(Option.COUNTS);
    }

    public boolean usesKeyboardEditing() {
        return isOption(Option.KEYBOARD_EDITING);
    }

    public ItemList getChildren() {
        return items;
    }

    public List<Category> getColumns() {
        return getCategories();
    }

    public NodeTree getSecurityGroups() {
        return tree;
    }

    public SnapshotStore getSnapshot() {
        return snapshots;
    }

    public ItemList getMainCatalog() {
        return items;
    }

    public Folder getFileName() {
        return layerManager;
    }

    public ItemList getPrimaryCatalog() {
        return items;
    }

    public ItemList getCategoryMap() {
        return items;
    }

    public void flushPending() {
        // Runs the same toggle, catalog and item refresh as refreshRows.
        refreshRows();
    }

    public boolean isTopLevel(Comment modifier) {
        return isModifierVisible(modifier);
    }

    public Category4 getCardSet() {
        return categories;
    }
}
