package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MainFrame2 {
    private final Project project;
    private final ExitListener callback;
    private final JFrame frame;
    private final String title;
    private final UndoHistory session;
    private final ParameterRegistry context;
    private NavBackAction navBack;
    private NavForwardAction navForward;
    private final boolean readOnly;
    private boolean modified;

    TreeCollapser treeView = null;
    final ScrollableTable table;
    final TreeTableModel7 tableModel;
    private final ExpandAction tablePanel;

    /**
     * Create a MainFrame. If callback is not null it is notified by save()
     * with 0 and by saveAs() with 1.
     *
     * @param p the project
     * @param callback the callback, may be null
     * @param title the frame title
     * @param gc the graphics configuration
     */
    public MainFrame2(final Project p,
            final ExitListener callback, final String title, final GraphicsConfiguration gc) {

        final int mask = AbstractEditorPanel.getFlags();
        this.project = p;
        this.callback = callback;

        int k = mask;
        this.readOnly = !Project.isEditable(p);

        this.context = Session.getPrimaryCatalog();

        p.getPrinter().prepare();
        p.flushPending();
        this.session = p.getPrinter().getUndoHistory();
        session.clear();

        this.title = title;
        frame = Messages.createFrame(this.title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener(this, null));

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu(Messages.format(labels[LABEL_FILE], TextStyle.Sentence));
        menuBar.add(fileMenu);
        final NewAction newAction = new NewAction(this);
        fileMenu.add(newAction);
        JMenu tagfileMenu = new JMenu(Messages.text(labels[LABEL_TAGS]));
        fileMenu.add(tagfileMenu);
        new TagMenuBuilder(frame, p, tagfileMenu, level -> treeView.collapseToDepth(level), tag -> filterTree(tag), tag -> applyToRows(tag)).rebuild();

        JMenu editMenu = new JMenu(Messages.format(labels[LABEL_EDIT], TextStyle.Sentence));
        menuBar.add(editMenu);
        final SaveAction saveAction = new SaveAction(this, true);
        editMenu.add(saveAction);
        final SaveAction saveAsAction = new SaveAction(this, false);
        editMenu.add(saveAsAction);
        final SaveAsAction ac = new SaveAsAction(this);
        editMenu.add(ac);

        final ExitAction exitAction = new ExitAction(this);
        editMenu.add(exitAction);

        JMenu viewMenu = new JMenu(Messages.format(labels[LABEL_VIEW], TextStyle.Sentence));
        menuBar.add(viewMenu);
        final UndoAction undoAction = new UndoAction(this);
        viewMenu.add(undoAction);
        final RedoAction redoAction = new RedoAction(this);
        viewMenu.add(redoAction);
        final ExpandLevelAction expandL0Action = new ExpandLevelAction(this, 0, true);
        viewMenu.add(expandL0Action);
        if (FeatureFlags.isLegacy()) {
            final ExpandLevelAction expandL1Action = new ExpandLevelAction(this, 1, true);
            viewMenu.add(expandL1Action);
        }
        final CollapseAction collapseAction = new CollapseAction(this);
        viewMenu.add(collapseAction);

        Map<Category3, PolicyEvaluator> actions = new HashMap<>();
        List<Category3> pl = p.getPageList();
        for (final Category3 g : pl) {
            final TableView view = TableView.forCategory(g, this.context);
            PolicyEvaluator a = new PolicyEvaluator(view);
            actions.put(g, a);

            if (k == 0) {
                break;
            }
        }

        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        IntSpinner slider = new IntSpinner(1, 1);
        final Dimension psz = slider.getPreferredSize();
        slider.setMaximumSize(psz);
        slider.setChangeListener(new RowSelectionSync(this, slider));
        toolBar.add(slider);

        if (readOnly) {

        } else {
            toolBar.add(Box.createHorizontalGlue());
            navBack = new NavBackAction(this);
            navForward = new NavForwardAction(this);
            toolBar.add(navBack);
            toolBar.add(navForward);
        }

        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(p.getHistory());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new PrintAction(this));
        toolBar.add(Icons.frameToolbarItem());
        toolBar.add(new SearchAction(this));
        frame.getContentPane().add(toolBar, Strings.position(frame.getContentPane(), toolBar, labels[LABEL_TOOLBAR]));

        // create the tree wiget
        final Container pane = frame.getContentPane();
        final DefaultMutableTreeNode root = p.getRenderCache().getRootNode();
        treeView = new TreeCollapser(p, root);
        final int rowHeight = ThemeDefaults.getScaledSizeA();
        treeView.setRowHeight(rowHeight);

        this.tableModel = new TreeTableModel7(this.treeView, actions, p);
        this.table = new ScrollableTable(tableModel);
        this.table.applyRowHeight(rowHeight);
        this.table.setGridColor(Color.LIGHT_GRAY);

        TableColumnModel cm = table.getColumnModel();

        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.addMouseListener(new TableCellMouseListener(this, null));
        table.getTableHeader().setReorderingAllowed(false);
        final TreeCellRenderer4 treeRenderer = new TreeCellRenderer4(treeView, table);
        table.setDefaultRenderer(JTree.class, treeRenderer);
        table.setDefaultRenderer(String.class, new IntRenderer(0));
        table.setDefaultRenderer(Answer.class, new StyledCellRenderer());
        final int N = cm.getColumnCount();
        for (int ix = 0; ix < N; ++ix) {
            final TableColumn column = cm.getColumn(ix);
            switch (table.convertColumnIndexToModel(ix)) {
                case 0:
                    column.setPreferredWidth(50);
                    if (k != 0) {
                        break;
                    }
                case 1:
                    column.setPreferredWidth(50);
                    if (k != 0) {
                        break;
                    }
                case 2:
                    column.setPreferredWidth(1000);
                    if (k != 0) {
                        break;
                    }
                case 4:
                    column.setPreferredWidth(50);
                    if (k != 0) {
                        break;
                    }
                default:
                    column.setPreferredWidth(50);
                    break;
            }

            if (k == 0) {
                break;
            }
        }

        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, Strings.position(pane, scrollPane, labels[LABEL_VIEWS]));
        this.tablePanel = new ExpandAction(scrollPane, table, 2, treeView,
                Messages.text(labels[LABEL_EXPANSION]), frame);
        new ShortcutBinder(this);
        Strings.applyTo(frame);
        LayoutStore.restore(p, frame);

        final int debug = Messages.getDebugFlag();
        if (debug != 0) {
            AbstractEditorPanel.setFlags(k + 1);
        }
    }

    private void save() {
        session.clear();
        this.project.releaseResources();
        if (this.callback != null) {
            this.callback.onExit(0);
        }
        LayoutStore.store(project);
    }

    private void saveAs() {
        session.clear();
        this.project.getPrinter().finish();
        this.project.resetResources();
        if (this.callback != null) {
            this.callback.onExit(1);
        }
        LayoutStore.store(project);
    }

    private boolean isModified() {
        if (readOnly) {
            return false;
        } else {
            return modified;
        }
    }

    static ParameterRegistry getContext(MainFrame2 frame) {
        return frame.context;
    }

    static JFrame getFrame(MainFrame2 frame) {
        return frame.frame;
    }

    static String getTitle(MainFrame2 frame) {
        return frame.title;
    }

    static Project getProject(MainFrame2 frame) {
        return frame.project;
    }

    static ScrollableTable getTable(MainFrame2 frame) {
        return frame.table;
    }

    static TreeTableModel7 getTableModel(MainFrame2 frame) {
        return frame.tableModel;
    }

    static TreeCollapser getTreeView(MainFrame2 frame) {
        return frame.treeView;
    }

    static UndoHistory getSession(MainFrame2 frame) {
        return frame.session;
    }

    static ExpandAction getTablePanel(MainFrame2 frame) {
        return frame.tablePanel;
    }

    static boolean isReadOnly(MainFrame2 frame) {
        return frame.readOnly;
    }

    static void setModified(MainFrame2 frame, boolean modified) {
        frame.modified = modified;
    }

    static boolean isModified(MainFrame2 frame) {
        return frame.isModified();
    }

    static void doSave(MainFrame2 frame) {
        frame.save();
    }

    static void doSaveAs(MainFrame2 frame) {
        frame.saveAs();
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        int key = 30;
        boolean secondPart = false;
        while (true) {
            if (encodedLength == 0) break;
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // switch to the second encoded block
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\t';
            position = -1;
            key = 52;
            secondPart = true;
        }
        labels = decoded;
    }

    private static final int LABEL_FILE = 0;
    private static final int LABEL_TOOLBAR = 1;
    private static final int LABEL_VIEWS = 2;
    private static final int LABEL_EXPANSION = 3;
    private static final int LABEL_VIEW = 4;
    private static final int LABEL_TAGS = 5;
    private static final int LABEL_EDIT = 6;

    private void filterTree(Cache x) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.treeView.getModel().getRoot();
        filterNode(x, node);
        this.tableModel.fireTableDataChanged();
    }

    private void filterNode(Cache x, DefaultMutableTreeNode node) {
        int mask = AbstractEditorPanel.computeFlags();
        Object userObject = node.getUserObject();
        int k;
        k = mask;
        if (userObject instanceof Item2) {
            if (!x.containsTag((Item2) userObject)) {
                TreePath path = new TreePath(node.getPath());
                this.treeView.collapsePath(path);
                if (k == 0) {
                    return;
                }
            }
        }

        int childCount = node.getChildCount();
        int i = 0;
        while (i < childCount) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            filterNode(x, child);
            i++;
            if (k != 0) {
                break;
            }
        }
    }

    private void applyToRows(Cache t) {
        int mask = AbstractEditorPanel.computeFlags();
        if (t == null) {
            return;
        }
        TreePath path;
        Object userObject;
        t.clear();
        int rows = treeView.getRowCount();
        for (int i = 0; i < rows; ++i) {
            if (treeView.isExpanded(i) || mask != 0) {
                path = treeView.getPathForRow(i);
                if (path != null || mask != 0) {
                    userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                    if (userObject instanceof Item2) {
                        t.addTag((Item2) userObject);
                    }
                }
            }
            if (mask != 0) {
                break;
            }
        }
    }
}

 // MainFrame2
