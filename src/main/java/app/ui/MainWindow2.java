package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MainWindow2 implements CommandOwner {
    private final boolean readOnly;
    private final boolean includeAll;
    private final boolean excludeChecked;
    private final boolean showHidden;
    private final ExitListener listener;
    private final String title;
    private final JFrame frame;
    private boolean closed;
    private final Project project;
    private final EntryStore session;
    private Map<ModelNode, Collection<RowBinding>> entryCache;
    private final RowSelectRenderer itemList;
    private final JTable table;
    private final Columns tableModel;
    private final Set selection;
    private final UndoHistory history;
    private final long startTime;
    private final SortAction sortAction;
    private final CopyAction copyAction;
    private final PasteAction pasteAction;
    private static final String[] labels;

    // Decodes the packed label table when the class is loaded.
    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        nextChunk: while (true) {
            if (packedLength == 0) { labels = decoded; break; }
            int key = 32;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int nextPass = -1;
            while (true) {
                int pass = nextPass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean readyToCheck = charCount > 1;
                while (true) {
                    if (readyToCheck) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (pass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue nextChunk;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            key = 85;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            nextPass = 0;
                            break;
                        }
                        readyToCheck = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 119;
                                break;
                            case 1:
                                salt = 50;
                                break;
                            case 2:
                                salt = 119;
                                break;
                            case 3:
                                salt = 100;
                                break;
                            case 4:
                                salt = 113;
                                break;
                            case 5:
                                salt = 18;
                                break;
                            default:
                                salt = 78;
                                break;
                        }
                        chars[position] = (char) (current ^ (key ^ salt));
                        index++;
                        if (key != 0) {
                            readyToCheck = true;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }
    }

    public MainWindow2(Project project, ExitListener listener, String title, GraphicsConfiguration gc) {
        int flag = Flags.getGuardFlag();
        this.closed = false;
        this.history = new UndoHistory();
        this.listener = listener;
        this.project = project;
        this.readOnly = !Project.isWritable(project);
        this.session = project.getReportService();
        this.includeAll = project.getDocumentState().isIncludeAll();
        this.excludeChecked = project.getDocumentState().isExcludeChecked();
        this.showHidden = project.getDocumentState().isShowHidden();
        if(this.includeAll || this.excludeChecked) {
            this.session.recompute();
        }

        this.session.update();
        this.startTime = this.session.getVersion();
        this.title = title;
        this.frame = Messages.createFrame(this.title, gc);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new BrowserWindowCloseListener(this, null));
        Container contentPane = this.frame.getContentPane();
        ZoomInAction zoomInAction = new ZoomInAction(this);
        this.sortAction = new SortAction(this);
        this.copyAction = new CopyAction(this);
        this.pasteAction = new PasteAction(this);
        this.createMenus();
        this.itemList = new RowSelectRenderer(project, TreeBuilder.buildTree(project));
        this.itemList.setTreeAdapter(new ClassNodeFilter(new Class[]{RowBinding.class, Binding.class, TreeItem.class}));
        this.itemList.setCellRenderer(new NodeRenderer(project));
        this.tableModel = new Columns(project, this.itemList, this.history);
        this.selection = this.tableModel.createSelection();
        this.table = new JTable(this.tableModel);
        int rowht = ThemeDefaults.getScaledSizeA();
        this.table.setRowHeight(rowht);
        this.itemList.setRowHeight(rowht);
        this.table.setGridColor(Color.LIGHT_GRAY);
        TableColumnModel colModel = this.table.getColumnModel();
        JTableHeader header = new TooltipTableHeader(colModel, this.tableModel.history);
        header.setReorderingAllowed(false);
        this.table.setTableHeader(header);
        this.table.addMouseListener(new TableMouseHandler2(this));
        header.addMouseListener(new HeaderClickListener2(this, colModel));
        this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        this.table.setColumnSelectionAllowed(true);
        this.table.setRowSelectionAllowed(true);
        if(!this.readOnly && !this.includeAll) {
            KeyboardShortcuts.bindZoomIn(this.table, zoomInAction);
            KeyboardShortcuts.bindCopy(this.table, this.sortAction);
            KeyboardShortcuts.bindCut(this.table, this.copyAction);
            KeyboardShortcuts.bindPaste(this.table, this.pasteAction);
        }

        JScrollPane scrollPane = new JScrollPane(this.table);
        contentPane.add(scrollPane, Strings.position(contentPane, scrollPane, labels[1]));
        this.createToolBar();
        this.table.setDefaultRenderer(Color.class, new ColorCellRenderer());
        DateRenderer dateRenderer = new DateRenderer(project);
        ShadedCellRenderer defRenderer = new ShadedCellRenderer(project, this.tableModel);
        int i = 0;

        for(int count = colModel.getColumnCount(); i < count; ++i) {
            TableColumn tc = colModel.getColumn(i);
            int realIndex = this.table.convertColumnIndexToModel(i);
            if(flag == 0) {
                return;
            }

            if(realIndex == Columns.COL_CHECK) {
                tc.setMinWidth(20);
                tc.setPreferredWidth(20);
                tc.setMaxWidth(20);
            } else if(realIndex == Columns.COL_NAME) {
                tc.setPreferredWidth(400);
                tc.setCellRenderer(this.itemList);
            } else if(realIndex == Columns.COL_ICON) {
                tc.setMinWidth(20);
                tc.setPreferredWidth(20);
                tc.setMaxWidth(20);
            } else if(realIndex == Columns.COL_COUNT) {
                tc.setMinWidth(30);
                tc.setPreferredWidth(30);
                tc.setMaxWidth(30);
                tc.setCellRenderer(new IntRenderer(0));
            } else if(realIndex == Columns.COL_DATE) {
                tc.setPreferredWidth(50);
                tc.setCellRenderer(dateRenderer);
            } else {
                tc.setPreferredWidth(50);
                tc.setCellRenderer(defRenderer);
            }
        }

        ComponentSizes.applyFrameSize(this.frame);
        LayoutStore.restoreLayout(project, this.frame);
    }

    private void createMenus() {
        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);
        JMenu grpMenu = new JMenu(Messages.localize(labels[6], TextStyle.Sentence));
        menuBar.add(grpMenu);
        grpMenu.add(new NewAction(this));
        grpMenu.add(this.sortAction);
        grpMenu.add(this.copyAction);
        grpMenu.add(this.pasteAction);
        if(!this.readOnly) {
            JMenu fileMenu = new JMenu(Messages.localize(labels[2], TextStyle.Sentence));
            menuBar.add(fileMenu);
            fileMenu.add(new ExportAction(this));
            fileMenu.add(new ImportAction(this));
            JMenu helpMenu = new JMenu(Messages.localize(labels[0], TextStyle.Sentence));
            menuBar.add(helpMenu);
            helpMenu.add(new HelpAction(this));
        }

        JMenu viewMenu = new JMenu(labels[4]);
        menuBar.add(viewMenu);
        viewMenu.add(new ToggleAction(this));
        if(!this.readOnly) {
            viewMenu.add(new ResetAction(this));
        }

    }

    private void createToolBar() {
        IntSpinner spinner = new IntSpinner(1, 1);
        spinner.setMaximumSize(spinner.getPreferredSize());
        JCheckBox chkAuto = new JCheckBox(labels[5]);
        SelectionListener chkListener = new SelectionListener(spinner, this.itemList, this.table, chkAuto);
        spinner.setChangeListener(chkListener);
        chkAuto.addItemListener(chkListener);
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(spinner);
        bar.add(chkAuto);
        if(!this.readOnly) {
            bar.add(Box.createHorizontalGlue());
            UndoAction undoAction = new UndoAction(this);
            RedoAction redoAction = new RedoAction(this);
            this.history.setActions(undoAction, redoAction);
            bar.add(undoAction);
            bar.add(redoAction);
        }

        bar.add(Box.createHorizontalGlue());
        if(!this.readOnly) {
            bar.add(this.project.getHistory());
            bar.add(Box.createHorizontalStrut(10));
        }

        bar.add(new RefreshAction(this));
        bar.add(Icons.createToolbarItem());
        if(!this.readOnly) {
            bar.add(new SettingsAction(project, frame));
        }

        this.frame.add(bar, Strings.position(this.frame, bar, labels[3]));
    }

    private RowBinding toRow(Object selected) {
        try {
            TreeItem item = (TreeItem)selected;
            if(item.getBinding().getExpression() != null) {
                return null;
            } else {
                RowBinding key = item.getBinding();
                return key;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void applyAll() {
        int i = Flags.getExitFlag();
        Set candidates;
        if(this.selection.isEmpty()) {
            candidates = new HashSet();
            for (Category5 group : this.project.getPageManager().getGroups()) for (ModelNode root : group.getNodes()) this.addFromItem(candidates, root);
            if(i != 0) {
                candidates = this.collectSelected();
            }
        } else {
            candidates = this.collectSelected();
        }

        Iterator iter = candidates.iterator();

        do {
            if(!iter.hasNext()) {
                return;
            }

            RowBinding key = (RowBinding)iter.next();
            this.applyTo(key.getKey(), key.getColumn());
        } while(i == 0);

    }

    private Set<RowBinding> collectSelected() {
        int i = Flags.getExitFlag();
        HashSet candidates = new HashSet();
        Iterator iter = this.selection.iterator();

        do {
            if(!iter.hasNext()) {
                break;
            }

            Object item = iter.next();
            if(item instanceof Folder) {
                this.addFromCategory(candidates, (Folder)item);
                if(i == 0) {
                    continue;
                }
            }

            if(item instanceof Category5) {
                this.addFromAlbum(candidates, (Category5)item);
                if(i == 0) {
                    continue;
                }
            }

            if(item instanceof ModelNode) {
                this.addFromItem(candidates, (ModelNode)item);
                if(i == 0) {
                    continue;
                }
            }

            if(this.toRow(item) != null) {
                candidates.add(this.toRow(item));
            }
        } while(i == 0);

        return candidates;
    }

    private void addFromCategory(Set<RowBinding> candidates, Folder fset) {
        int i = Flags.getGuardFlag();
        Iterator iter = fset.getGroups().iterator();

        while(iter.hasNext()) {
            Category5 folder = (Category5)iter.next();
            this.addFromAlbum(candidates, folder);
            if(i == 0) {
                break;
            }
        }

    }

    private void addFromAlbum(Set<RowBinding> candidates, Category5 folder) {
        int i = Flags.getGuardFlag();
        Iterator iter = folder.getNodes().iterator();

        while(iter.hasNext()) {
            ModelNode item = (ModelNode)iter.next();
            this.addFromItem(candidates, item);
            if(i == 0) {
                break;
            }
        }

    }

    private void addFromItem(Set<RowBinding> candidates, ModelNode item) {
        int i = Flags.getGuardFlag();
        if(item.isHidden() || item.isExpanded()) {
            return;
        }

        if(item.hasChildren()) {
            Iterator categories = item.getChildren().iterator();

            while(categories.hasNext()) {
                ModelNode sub = (ModelNode)categories.next();
                this.addFromItem(candidates, sub);
                if(i == 0) {
                    return;
                }

                if(i == 0) {
                    break;
                }
            }

            if(i != 0) {
                return;
            }
        }

        Iterator categoryIter = this.project.getCategories().iterator();

        do {
            if(!categoryIter.hasNext()) {
                return;
            }

            Category cat = (Category)categoryIter.next();
            RowBinding binding = this.session.findEntry(item, cat);
            if(binding != null) {
                candidates.add(binding);
            }
        } while(i != 0);

    }

    private void applyTo(ModelNode item, Category category) {
        if(this.shouldApply(item, category)) {
            TableDataLoader savePoint = new TableDataLoader(this.session, item, category, this.tableModel);
            this.history.add(savePoint);
            savePoint.captureSaveSnapshot();
            this.session.refreshEntry(item, category, this.entriesFor(item));
            savePoint.captureLoadSnapshot();
        }

    }

    private Collection<RowBinding> entriesFor(ModelNode item) {
        if(this.entryCache == null) {
            this.entryCache = this.session.computeAllEntries((FileIndex)null);
        }

        return this.entryCache.get(item);
    }

    private boolean shouldApply(ModelNode item, Category category) {
        return category.isUniversal()?true:(this.excludeChecked?!item.isManual(category):this.includeAll);
    }

    public void perform(javax.swing.Action action) {
        if (action instanceof UndoAction) {
            this.history.undo();
        } else if (action instanceof RedoAction) {
            this.history.redo();
        } else if (action instanceof CopyAction || action instanceof SortAction) {
            TableClipboard.copy(this.table);
        } else if (action instanceof PasteAction && !this.readOnly) {
            TableClipboard.paste(this.table);
            this.tableModel.fireTableDataChanged();
        } else if (action instanceof RefreshAction) {
            this.tableModel.fireTableDataChanged();
        }
    }

    private void close() {
        if(!this.closed) {
            this.project.clearCaches();
            if(this.listener != null) {
                this.listener.onExit(0);
            }

            LayoutStore.saveLayout(this.project);
            this.closed = true;
        }
    }

    private void cancel() {
        if(!this.closed) {
            this.session.rebuild();
            if(this.listener != null) {
                this.listener.onExit(1);
            }

            LayoutStore.saveLayout(this.project);
            this.closed = true;
        }
    }

    private boolean hasChanged() {
        return !this.readOnly && this.session.getVersion() > this.startTime;
    }

    static boolean isReadOnly(MainWindow2 window) {
        return window.readOnly;
    }

    static Set getSelection(MainWindow2 window) {
        return window.selection;
    }

    static Columns getTableModel(MainWindow2 window) {
        return window.tableModel;
    }

    static boolean isIncludeAll(MainWindow2 window) {
        return window.includeAll;
    }

    static JTable getTable(MainWindow2 window) {
        return window.table;
    }

    static UndoHistory getHistory(MainWindow2 window) {
        return window.history;
    }

    static Project getProject(MainWindow2 window) {
        return window.project;
    }

    static JFrame getFrame(MainWindow2 window) {
        return window.frame;
    }

    static String getTitle(MainWindow2 window) {
        return window.title;
    }

    static boolean isExcludeChecked(MainWindow2 window) {
        return window.excludeChecked;
    }

    static EntryStore getSession(MainWindow2 window) {
        return window.session;
    }

    static RowSelectRenderer getItemList(MainWindow2 window) {
        return window.itemList;
    }

    static void refreshFrom(MainWindow2 window) {
        window.applyAll();
    }

    static void collectCategory(MainWindow2 window, Set candidates, Folder layers) {
        window.addFromCategory(candidates, layers);
    }

    static void doClose(MainWindow2 window) {
        window.close();
    }

    static boolean hasChangedOf(MainWindow2 window) {
        return window.hasChanged();
    }

    static void doCancel(MainWindow2 window) {
        window.cancel();
    }

    static Collection entriesOf(MainWindow2 window, ModelNode node) {
        return window.entriesFor(node);
    }
}
