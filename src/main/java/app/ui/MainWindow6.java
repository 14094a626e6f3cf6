package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class MainWindow6 implements Dismissable, CommandOwner {

    private static final String KEY_FIRST;

    private static final String KEY_SECOND;

    private static final String[] NAMES;

    private final Project context;

    private final Folder project;

    private final boolean readOnly;

    private JFrame frame;

    private String filePath;

    private final ExitListener callback;

    private DefaultTreeModel treeModel;

    private ExpandableTree tree;

    private boolean running;

    private final FileAction fileAction;

    private final QuitAction quitAction;

    private final SaveAction saveAction;

    private final TreeExpandAction expandAction;

    private final TreeExpandAction collapseAction;

    private final SortAction sortAction;

    private final CopyAction copyAction;

    private final PasteAction pasteAction;

    private final DeleteAction deleteAction;

    private final PropertiesAction propertiesAction;

    private final ToggleEnableAction enableAction;

    private final ToggleEnableAction disableAction;

    private final ZoomInAction zoomInAction;

    private final ZoomOutAction zoomOutAction;

    private final List<ModelNode> pendingItems = new ArrayList<>();

    private final HelpAction helpAction;

    private final PrintAction printAction;

    private final ExportAction exportAction;

    private PanelController statusBar;

    private IntSpinner slider;

    private final ElementSerializer store = new ElementSerializer();

    private int dismissDelay;

    private static final String[] STRING_TABLE;

    static {
        final String[] table = new String[28];
        java.util.Arrays.fill(table, "");
        int count = 0;
        //encoded data is split in chunks; each following chunk length is stored inline
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        boolean secondPart = false;
        while (true) {
            if (dataLength == 0) break;
            final int seed = secondPart ? 111 : 123;
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            secondPart = true;
        }
        STRING_TABLE = table;
        KEY_FIRST = Messages.lookup(STRING_TABLE[6]);
        KEY_SECOND = Messages.lookup(STRING_TABLE[20]);
        NAMES = new String[]{KEY_FIRST, KEY_SECOND};
    }

        public MainWindow6(Project context,
                           ExitListener callback,
                           String filePath,
                           GraphicsConfiguration gc) {
            this.context = context;
            this.project = context.getPageManager();
            this.callback = callback;
            this.readOnly = !Project.isEditingAllowed(context);

            final NewAction createSheet = new NewAction(this);
            fileAction = new FileAction(this);
            quitAction = new QuitAction(this);
            saveAction = new SaveAction(this);
            collapseAction = new TreeExpandAction(this, false);
            expandAction = new TreeExpandAction(this, true);
            sortAction = new SortAction(this);
            copyAction = new CopyAction(this);
            pasteAction = new PasteAction(this);

            deleteAction = new DeleteAction(this);
            propertiesAction = new PropertiesAction(this);
            enableAction = new ToggleEnableAction(this, true);
            disableAction = new ToggleEnableAction(this, false);
            zoomInAction = new ZoomInAction(this);
            zoomOutAction = new ZoomOutAction(this);
            final MergeNodesAction TMP_MERGE = new MergeNodesAction(this);
            helpAction = new HelpAction(this);
            printAction = new PrintAction(this);
            exportAction = new ExportAction(this);

            //template actions
            final TemplateAction addTemplate1 = new TemplateAction(this, STRING_TABLE[15]);
            final TemplateAction addTemplate2 = new TemplateAction(this, STRING_TABLE[23]);
            final TemplateAction addTemplate3 = new TemplateAction(this, STRING_TABLE[17]);
            
            //actions linked to keyboard shortcuts
            final ExpandKeyAction expandAll = new ExpandKeyAction(this);
            final ReloadKeyAction updateSheet = new ReloadKeyAction(this);
            final CopyKeyAction keyCopy = new CopyKeyAction(this);
            final PasteKeyAction keyPaste = new PasteKeyAction(this);
            final RenameKeyAction shortcut6 = new RenameKeyAction(this);

            try {
                project.saveState();
                running = false;
                this.filePath = filePath;

                //Frame definition
                frame = Messages.createFrame(this.filePath, gc);
                frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                frame.addWindowListener(new MainWindowListener(this));

                final Container panel = frame.getContentPane();
                final JMenuBar menu = new JMenuBar();
                frame.setJMenuBar(menu);

                final JMenu fileMenu = new JMenu(Messages.getText(STRING_TABLE[24], TextStyle.Sentence));
                menu.add(fileMenu);
                if (Project.isEditingAllowed(context)) {
                    fileMenu.add(createSheet);
                    fileMenu.add(fileAction);
                }
                fileMenu.add(quitAction);
                if (Project.isEditingAllowed(context)) {
                    fileMenu.add(saveAction);
                }

                final JMenu treeMenu = new JMenu(Messages.getText(STRING_TABLE[1], TextStyle.Sentence));
                menu.add(treeMenu);
                if (Project.isEditingAllowed(context)) {
                    final JMenu reorganizeMenu = new JMenu(Messages.lookup(STRING_TABLE[10]));
                    treeMenu.add(reorganizeMenu);
                    reorganizeMenu.add(collapseAction);
                    reorganizeMenu.add(expandAction);
                    reorganizeMenu.add(sortAction);
                    if (helpAction != null) {
                        treeMenu.add(helpAction);
                    }
                    treeMenu.add(printAction);
                    treeMenu.add(exportAction);
                }
                treeMenu.add(copyAction);
                treeMenu.add(TMP_MERGE);
                treeMenu.add(pasteAction);
                if (Project.isEditingAllowed(context)) {
                    treeMenu.add(deleteAction);
                    if (EditionInfo.isPaidEdition()) {
                        treeMenu.add(propertiesAction);
                    }
                }
                if (Project.isEditingAllowed(context)) {
                    final JMenu templateMenu = new JMenu(Messages.lookup(STRING_TABLE[12]));
                    treeMenu.add(templateMenu);
                    templateMenu.add(addTemplate1);
                    templateMenu.add(addTemplate2);
                    templateMenu.add(addTemplate3);
                }
                if (Project.isEditingAllowed(context)) {
                    final JMenu enableMenu = new JMenu(String.format(STRING_TABLE[19],
                            Messages.lookup(STRING_TABLE[11]),
                            Messages.lookup(STRING_TABLE[4])));
                    treeMenu.add(enableMenu);
                    enableMenu.add(enableAction);
                    enableMenu.add(disableAction);
                }
                if (Project.isEditingAllowed(context)) {
                    final JMenu zoomMenu = new JMenu(Messages.lookup(STRING_TABLE[3]));
                    treeMenu.add(zoomMenu);
                    zoomMenu.add(zoomInAction);
                    zoomMenu.add(zoomOutAction);
                }
                final JMenu aboutMenu = new JMenu(Messages.getText(STRING_TABLE[5], TextStyle.Sentence));
                menu.add(aboutMenu);
                aboutMenu.add(new AboutAction(frame));

                final JMenu pluginMenu = new JMenu(Messages.getText(STRING_TABLE[13], TextStyle.Sentence));
                menu.add(pluginMenu);
                pluginMenu.add(new IndexedAction(this, 0));
                pluginMenu.add(new IndexedAction(this, 1));
                if (EditionInfo.isPaidEdition()) {
                    pluginMenu.add(new IndexedAction(this, 2));
                }

                //populate tree
                this.tree = new TooltipTree(this, context, buildProjectNode(project));

                //enable tooltip
                final ToolTipManager manager = ToolTipManager.sharedInstance();
                this.dismissDelay = manager.getDismissDelay();
                manager.registerComponent(this.tree);
                manager.setDismissDelay(600000);

                if (helpAction != null) {
                    KeyboardShortcuts.bindCopy(this.tree, helpAction);
                }
                KeyboardShortcuts.bindCut(this.tree, printAction);
                KeyboardShortcuts.bindPaste(this.tree, exportAction);

                treeModel = (DefaultTreeModel) this.tree.getModel();
                this.tree.addSelectionRow(0);
                this.tree.addMouseListener(new TreeContextMenuListener(this));
                treeModel.addTreeModelListener(new NodeChangeListener(project));
                this.tree.setCellRenderer(new NodeRenderer(context));
                this.tree.expandSmallTree();
                final JScrollPane treepane = new JScrollPane(this.tree);
                this.statusBar = new PanelController(treepane, this.tree, Messages.lookup(STRING_TABLE[22]), frame);
                panel.add(treepane, Strings.position(panel, treepane, STRING_TABLE[26]));

                if (Project.isEditingAllowed(context)) {
                    //add shortcuts to manage nodes
                    final KeyStroke expandCode = KeyStroke.getKeyStroke(STRING_TABLE[2]);
                    this.tree.registerKeyboardAction(expandAll, STRING_TABLE[3], expandCode, JComponent.WHEN_FOCUSED);
                    final KeyStroke renameCode = KeyStroke.getKeyStroke(STRING_TABLE[16]);
                    this.tree.registerKeyboardAction(updateSheet, STRING_TABLE[0], renameCode, JComponent.WHEN_FOCUSED);
                    final KeyStroke cloneCode = KeyStroke.getKeyStroke(STRING_TABLE[8]);
                    this.tree.registerKeyboardAction(keyCopy, STRING_TABLE[21], cloneCode, JComponent.WHEN_FOCUSED);
                    final KeyStroke wrapCode = KeyStroke.getKeyStroke(STRING_TABLE[9]);
                    this.tree.registerKeyboardAction(keyPaste, STRING_TABLE[18], wrapCode, JComponent.WHEN_FOCUSED);
                    final KeyStroke relabelCode = KeyStroke.getKeyStroke(STRING_TABLE[25]);
                    this.tree.registerKeyboardAction(shortcut6, STRING_TABLE[14], relabelCode, JComponent.WHEN_FOCUSED);

                    //add drag and drop operations
                    final DragState dragState = new DragState(this, this.tree);
                    new TreeDragSource(dragState, DnDConstants.ACTION_MOVE);
                    new TreeDropListener(context, dragState);
                }

                this.slider = new IntSpinner(1, 1);
                slider.setMaximumSize(slider.getPreferredSize());
                slider.setChangeListener(new SelectionListener(slider, tree));

                final JToolBar toolbar = new JToolBar();
                toolbar.setFloatable(false);
                //addRefresh
                toolbar.add(new RefreshAction(this));
                toolbar.add(this.slider);
                //addExportAction
                toolbar.add(new JButton(new ExportToolbarAction(this)));
                //addProOnlyActions
                if (EditionInfo.isPaidEdition()) {
                    toolbar.add(Box.createHorizontalStrut(5));
                    toolbar.add(new JButton(new ImportToolbarAction(this)));
                }
                toolbar.add(Box.createHorizontalGlue());
                if (Project.isEditingAllowed(context)) {
                    toolbar.add(new BackAction(this));
                    toolbar.add(Box.createHorizontalStrut(10));
                    toolbar.add(context.getHistory());
                    toolbar.add(Box.createHorizontalStrut(10));
                }
                toolbar.add(new ListAction(this));
                toolbar.add(Icons.getIcon(STRING_TABLE[7]));
                if (Project.isEditingAllowed(context)) {
                    toolbar.add(new ToggleToolbarAction(this));
                }
                panel.add(toolbar, Strings.position(panel, toolbar, STRING_TABLE[27]));

                //adjust window to screen size
                Strings.applyWindowSize(frame);
                LayoutStore.restoreLayout(context, frame);
            } catch (Exception ex) {
                DialogReporter.reportError(this.filePath, (Throwable) ex);
            }
        }

        private DefaultMutableTreeNode buildProjectNode(final Folder project) {
            final Messages[] tmp = ViewNode.getHelpers();
            final DefaultMutableTreeNode root_node = new DefaultMutableTreeNode(project);
            for (final Category5 sheet : project.getGroups()) {
                if (tmp != null) return root_node;
                root_node.add(buildSheetNode(sheet));
                if (tmp != null) break;
            }
            return root_node;
        }

        private MutableTreeNode buildSheetNode(final Category5 sheet) {
            final Messages[] tmp = ViewNode.getHelpers();
            final DefaultMutableTreeNode sheet_node = new DefaultMutableTreeNode(sheet);
            for (final ModelNode item : sheet.getNodes()) {
                if (tmp != null) return sheet_node;
                sheet_node.add(buildItemNode(item));
                if (tmp != null) break;
            }
            return sheet_node;
        }

        private MutableTreeNode buildItemNode(final ModelNode item) {
            final Messages[] tmp = ViewNode.getHelpers();
            final DefaultMutableTreeNode item_node = new DefaultMutableTreeNode(item);
            for (final ModelNode child : item.getChildren()) {
                if (tmp != null) return item_node;
                item_node.add(buildItemNode(child));
                if (tmp != null) break;
            }
            return item_node;
        }

        private List<DefaultMutableTreeNode> getSelectedNodes() {
            final Messages[] tmp = ViewNode.getHelpers();
            final List<DefaultMutableTreeNode> nodes = new ArrayList<>();
            final int[] selectedRows = tree.getSelectionRows();
            if (selectedRows == null || selectedRows.length == 0) {
                return nodes;
            }
            Arrays.sort(selectedRows);
            for (final int selectedRow : selectedRows) {
                final TreePath treePath = tree.getPathForRow(selectedRow);
                if (tmp != null) return nodes;
                nodes.add((DefaultMutableTreeNode) treePath.getLastPathComponent());
                if (tmp != null) break;
            }
            return nodes;
        }

        private void shutdown() {
            //revert tooltip delay
            ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
            this.statusBar.close();
            if (!Project.isEditingAllowed(context)) {
                if (callback != null) {
                    callback.onExit(0);
                }
                LayoutStore.saveLayout(context);
                return;
            }
            context.refreshAll();
            //close log channel
            if (EditionInfo.isEnterpriseEdition() && context.hasChannel(LayerType.LOG)) {
                context.getSideChannel(LayerType.LOG).close();
            }
            //close physical channel
            if (EditionInfo.isEnterpriseEdition() && context.hasChannel(LayerType.PHYS)) {
                context.getSideChannel(LayerType.PHYS).close();
            }
            if (EditionInfo.isEnterpriseEdition() && context.hasChannel(LayerType.TEMPEST)) {
                context.getSideChannel(LayerType.TEMPEST).close();
            }
            context.getPrinter().flush();
            if (callback != null) try {
                callback.onExit(0);
            } catch (Exception ex) {
                DialogReporter.reportError(filePath, (Throwable) ex);
            }
            //store size on application finishes
            LayoutStore.saveLayout(context);
        }

        private void fastShutdown() {
            ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
            this.statusBar.close();
            //quick shutdown cancels changes instead of asking
            project.restoreState();
            if (callback != null) callback.onExit(1);
            //store size on application finishes
            LayoutStore.saveLayout(context);
        }

        @Override
        public boolean isDismissed() {
            return Project.isEditingAllowed(context) && running;
        }

        @Override
        public void dismiss() {
            if (!Project.isEditingAllowed(context)) return;
            running = true;
        }

        private Set<ModelNode> collectItems(final Object object) {
            final Messages[] tmp = ViewNode.getHelpers();
            final Set<ModelNode> items = new HashSet<>();
            if (object instanceof Folder) {
                collectFromProject(items, (Folder) object);
                if (tmp == null) return items;
            }
            if (object instanceof Category5) {
                collectFromSheet(items, (Category5) object);
            if (tmp == null) return items;
            }
            if (object instanceof ModelNode) collectFromItem(items, (ModelNode) object);

            return items;
        }

        private static void collectFromProject(final Set<ModelNode> items,
                                              final Folder project) {
            final Messages[] tmp = ViewNode.getHelpers();
            for (final Category5 sheet : project.getGroups()) {
                collectFromSheet(items, sheet);
            if (tmp != null) break;
            }
        }

        private static void collectFromSheet(final Set<ModelNode> items, final Category5 sheet) {
            final Messages[] tmp = ViewNode.getHelpers();
            for (final ModelNode item : sheet.getNodes()) {
                collectFromItem(items, item);
                if (tmp != null) break;
            }
        }

        private static void collectFromItem(final Set<ModelNode> items, final ModelNode item) {
            final Messages[] tmp = ViewNode.getHelpers();
            items.add(item);
            if (!item.hasChildren()) return;
            for (final ModelNode child : item.getChildren()) {
                collectFromItem(items, child);
                if (tmp != null) break;
            }
        }

        static FileAction getFileAction(MainWindow6 window) {
            return window.fileAction;
        }

        static QuitAction getQuitAction(MainWindow6 window) {
            return window.quitAction;
        }

        static SaveAction getSaveAction(MainWindow6 window) {
            return window.saveAction;
        }

        static TreeExpandAction getExpandAction(MainWindow6 window) {
            return window.expandAction;
        }

        static TreeExpandAction getCollapseAction(MainWindow6 window) {
            return window.collapseAction;
        }

        static SortAction getSortAction(MainWindow6 window) {
            return window.sortAction;
        }

        static CopyAction getCopyAction(MainWindow6 window) {
            return window.copyAction;
        }

        static PasteAction getPasteAction(MainWindow6 window) {
            return window.pasteAction;
        }

        static DeleteAction getDeleteAction(MainWindow6 window) {
            return window.deleteAction;
        }

        static PropertiesAction getPropertiesAction(MainWindow6 window) {
            return window.propertiesAction;
        }

        static ToggleEnableAction getEnableAction(MainWindow6 window) {
            return window.enableAction;
        }

        static ToggleEnableAction getDisableAction(MainWindow6 window) {
            return window.disableAction;
        }

        static ZoomInAction getZoomInAction(MainWindow6 window) {
            return window.zoomInAction;
        }

        static ZoomOutAction getZoomOutAction(MainWindow6 window) {
            return window.zoomOutAction;
        }

        static HelpAction getHelpAction(MainWindow6 window) {
            return window.helpAction;
        }

        static PrintAction getPrintAction(MainWindow6 window) {
            return window.printAction;
        }

        static ExportAction getExportAction(MainWindow6 window) {
            return window.exportAction;
        }

        static Project getContext(MainWindow6 window) {
            return window.context;
        }

        static Folder getProject(MainWindow6 window) {
            return window.project;
        }

        static String getFilePath(MainWindow6 window) {
            return window.filePath;
        }

        static JFrame getFrame(MainWindow6 window) {
            return window.frame;
        }

        static ElementSerializer getStore(MainWindow6 window) {
            return window.store;
        }

        static ExpandableTree getTree(MainWindow6 window) {
            return window.tree;
        }

        static DefaultTreeModel getTreeModel(MainWindow6 window) {
            return window.treeModel;
        }

        static boolean isReadOnly(MainWindow6 window) {
            return window.readOnly;
        }

        static List<DefaultMutableTreeNode> getSelectedNodes(MainWindow6 window) {
            return window.getSelectedNodes();
        }

        static Set<ModelNode> collectItems(MainWindow6 window, Object object) {
            return window.collectItems(object);
        }

        static void shutdownOf(MainWindow6 window) {
            window.shutdown();
        }

        static void fastShutdownOf(MainWindow6 window) {
            window.fastShutdown();
        }

        @Override
        public void perform(javax.swing.Action action) {
            if (action instanceof TreeExpandAction && Boolean.FALSE.equals(((TreeExpandAction) action).value)) {
                for (int row = tree.getRowCount() - 1; row > 0; row--) {
                    tree.collapseRow(row);
                }
            } else if (action instanceof TreeSearchAction) {
                statusBar.open("");
            } else if (action instanceof TreeExpandAction || action instanceof ExpandKeyAction) {
                for (int row = 0; row < tree.getRowCount(); row++) {
                    tree.expandRow(row);
                }
            } else if (action instanceof RefreshAction) {
                treeModel.reload();
            } else if (action instanceof PropertiesAction && !getSelectedNodes().isEmpty() && getSelectedNodes().get(0).getUserObject() instanceof Category5) {
                final DefaultMutableTreeNode node = getSelectedNodes().get(0);
                new EditDialog(context, (Category5) node.getUserObject(), code -> treeModel.nodeChanged(node), frame, filePath, frame.getGraphicsConfiguration());
            }
        }
}
