package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Window that shows the tree and table views together with their toolbar actions.
 */
public class BrowserFrame {
    private final Project session;
    private final ExitListener progressListener;
    private final String title;
    private final long timestamp;
    private final JFrame frame;
    private final TableColumnModel columnModel;
    private final TreeRowTableModel tableModel;
    private final JTable table;
    private RowSelectRenderer tree;
    private VersionedStore store;
    private Set selectedItems;
    private final boolean editable;
    private JCheckBox filterBox;
    private IntSpinner spacer;
    private SelectionListener filterToggle;
    private FileChooser pendingSelection;

    private static final String[] strings;

    static {
        // decodes the string table: each character is XORed with the pass key and a seven-step cycle
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int offset = -1;
        int key = 30;
        boolean secondPass = false;
        offset++;
        String chunk = packedLength == 0 ? "" : packed.substring(offset, offset + chunkLength);
        while (true) {
            if (packedLength == 0) break;
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (secondPass) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\u0002';
                offset = -1;
                key = 87;
                secondPass = true;
            }
            offset++;
            chunk = packed.substring(offset, offset + chunkLength);
        }
        strings = decoded;
    }

    public BrowserFrame(final Project session, final ExitListener progressListener, String title,
                        GraphicsConfiguration config) {
        this.session = session;
        this.progressListener = progressListener;
        store = session.getClipboard();
        store.saveState();
        timestamp = store.getVersion();

        editable = !Project.isReadOnly(session);

        this.title = title;
        frame = Messages.createFrame(this.title, config);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloser2(this, null));

        final Container contentPane = frame.getContentPane();
        final JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        JMenu menuView = new JMenu(Messages.format(strings[4],
                TextStyle.Sentence));
        menuBar.add(menuView);
        menuView.add(new ExpandAction2(this));
        menuView.add(new CollapseAction2(this));

        tree = createTree();
        tree.setTreeAdapter(new ClassNodeFilter(Binding.class));

        tableModel = new TreeRowTableModel(session, tree);
        selectedItems = tableModel.getCheckedNodes();

        table = new JTable(tableModel);
        int rowHeight = ThemeDefaults.getScaledSizeA();
        table.setRowHeight(rowHeight);
        table.setGridColor(Color.LIGHT_GRAY);

        columnModel = table.getColumnModel();
        JTableHeader tableHeader = new TooltipTableHeader(columnModel, tableModel.columnTooltips);
        tableHeader.setReorderingAllowed(false);
        table.setTableHeader(tableHeader);

        table.addMouseListener(new TreeMouseListener(this, null));
        table.addMouseListener(new RowDragHandler2(session, table, tableModel));
        tableHeader.addMouseListener(new HeaderMouseListener2(this));

        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);

        contentPane.add(new JScrollPane(table), Strings.position(contentPane, strings[2]));

        spacer = new IntSpinner(1, 1);
        spacer.setMaximumSize(spacer.getPreferredSize());
        filterBox = new JCheckBox(strings[3]);
        filterToggle = new SelectionListener(spacer, tree, table, filterBox);
        spacer.setChangeListener(filterToggle);
        filterBox.addItemListener(filterToggle);

        final JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(spacer);
        toolbar.add(filterBox);

        if (EditionInfo.isPaidEdition()) {
            toolbar.add(Box.createHorizontalStrut(5));
            toolbar.add(new JButton(new ToolbarAction(this)));
        }

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new NewItemAction(this, null));
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new SpacerAction2(this, null));
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new ZoomAction2(this));
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new SelectionAction(this));
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new RemoveItemsAction(this));
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(session.getHistory());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new HelpAction(this));
        toolbar.add(Icons.createToolbarItem());
        toolbar.add(new CloseAction3(this));

        contentPane.add(toolbar, Strings.position(contentPane, toolbar, strings[0]));

        if (!editable) table.setDefaultEditor(String.class, new TableEditor(session));

        final IntRenderer yearRenderer = new IntRenderer(SwingConstants.CENTER);
        int columnCount = columnModel.getColumnCount();
        for (int c = 0; c < columnCount; ++c) {
            final TableColumn column = columnModel.getColumn(c);
            switch (c) {
                case 0:
                    column.setMinWidth(20);
                    column.setPreferredWidth(20);
                    column.setMaxWidth(20);
                    break;
                case 1:
                    column.setPreferredWidth(400);
                    column.setCellRenderer(tree);
                    break;
                case 2:
                    column.setMinWidth(40);
                    column.setPreferredWidth(40);
                    column.setMaxWidth(40);
                    column.setCellRenderer(yearRenderer);
                    break;
                case 3:
                    column.setPreferredWidth(300);
                    break;
                default:
                    column.setPreferredWidth(50);
                    column.setCellRenderer(yearRenderer);
            }
        }

        Strings.applyTo(frame);
        LayoutStore.attach(session, frame);
    }

    public RowSelectRenderer createTree() {
        DefaultMutableTreeNode root = buildRootNode(session.getPageManager());
        RowSelectRenderer tree = new RowSelectRenderer(session, root);
        tree.setRowHeight(ThemeDefaults.getScaledSizeA());
        tree.setCellRenderer(new NodeRenderer(session));

        if (null == spacer) {
            spacer = new IntSpinner(1, 1);
            spacer.setMaximumSize(spacer.getPreferredSize());
            filterBox = new JCheckBox(strings[1]);
        } else {
            filterBox.removeItemListener(filterToggle);
        }
        filterToggle = new SelectionListener(spacer, tree, table, filterBox);
        spacer.setChangeListener(filterToggle);
        filterBox.addItemListener(filterToggle);

        return tree;
    }

    private DefaultMutableTreeNode buildRootNode(Folder folder) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(folder);
        Iterator iterator;
        iterator = folder.getGroups().iterator();
        for (; iterator.hasNext(); ) {
            Category5 group = (Category5) iterator.next();
            treeNode.add(buildGroupNode(group));
        }

        return treeNode;
    }

    private MutableTreeNode buildGroupNode(Category5 group) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(group);

        for (ModelNode modelNode : group.getNodes()) {
            if (modelNode.isNotLast() && modelNode.isCollapsed())
                treeNode.add(buildNode(modelNode));
        }

        return treeNode;
    }

    private MutableTreeNode buildNode(ModelNode modelNode) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(modelNode);

        List bindings = store.getByKey(modelNode);
        if (null != bindings)
            for (Iterator<Binding> iterator =
                 bindings.iterator(); iterator.hasNext(); ) {
                Binding dependencyBinding = iterator.next();
                treeNode.add(new DefaultMutableTreeNode(dependencyBinding));
            }
        for (Iterator<ModelNode> nodeIterator =
             modelNode.getChildren().iterator(); nodeIterator.hasNext(); ) {
            ModelNode childNode = nodeIterator.next();
            if (!childNode.isNotLast() || !childNode.isCollapsed())
                continue;
            treeNode.add(buildNode(childNode));
        }

        return treeNode;
    }

    private void refreshTree() {
        // keep expansion list
        Set<Object> items = new HashSet<>();
        Enumeration expanded = this.tree.getExpandedDescendants(
                new TreePath((TreeNode) this.tree.getModel().getRoot()));
        while (expanded.hasMoreElements()) {
            DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) ((TreePath) expanded
                    .nextElement()).getLastPathComponent();
            items.add(mutableTreeNode.getUserObject());
        }

        // update
        this.tree = this.createTree();

        // restore expansion
        this.restoreExpansion(this.tree, new TreePath((TreeNode) this.tree.getModel().getRoot()), items);

        columnModel.getColumn(1).setCellRenderer(this.tree);
    }

    private void restoreExpansion(JTree tree, TreePath treePath, Set<Object> expanded) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
        if (treeNode.getChildCount() >= 0) {
            for (Enumeration children = treeNode.children();
                 children.hasMoreElements(); ) {
                this.restoreExpansion(tree, treePath.pathByAddingChild((TreeNode) children.nextElement()), expanded);
            }
        }
        if (expanded.contains(treeNode.getUserObject())) tree.expandPath(treePath);
    }

    private void expandAll() {
        session.markDirty();
        session.clearCaches();
        if (progressListener != null) progressListener.onExit(0);
        LayoutStore.detach(session);
    }

    private void collapseAll() {
        store.restoreState();
        if (progressListener != null) progressListener.onExit(1);
        LayoutStore.detach(session);
    }

    private Set<ModelNode> collectSelectedItems() {
        Set<ModelNode> result = new HashSet<>();
        for (Object item : selectedItems) {
            if (item instanceof Folder) collectFromRoot(result, (Folder) item);
            else if (item instanceof Category5) collectFromGroup(result, (Category5) item);
            else if (item instanceof ModelNode) collectLeaves(result, (ModelNode) item);
        }

        return result;
    }

    private void collectFromRoot(Set<ModelNode> nodes, Folder rootNode) {

        for (Category5 child : rootNode.getGroups()) {
            collectFromGroup(nodes, child);
        }
    }

    private void collectFromGroup(Set<ModelNode> nodes, Category5 groupNode) {

        for (ModelNode child : groupNode.getNodes()) {
            collectLeaves(nodes, child);
        }
    }

    private void collectLeaves(Set<ModelNode> nodes, ModelNode treeNode) {

        if (treeNode.isExpanded()) return;
        if (treeNode.hasChildren()) {
            for (ModelNode child : treeNode.getChildren()) {
                collectLeaves(nodes, child);
            }
            return;
        }

        nodes.add(treeNode);
    }

    static TableColumnModel getColumnModel(BrowserFrame instance) {
        return instance.columnModel;
    }

    static Set getSelectedItems(BrowserFrame instance) {
        return instance.selectedItems;
    }

    static TreeRowTableModel getTableModel(BrowserFrame instance) {
        return instance.tableModel;
    }

    static boolean isEditable(BrowserFrame instance) {
        return instance.editable;
    }

    static JFrame getFrame(BrowserFrame instance) {
        return instance.frame;
    }

    static Project getSession(BrowserFrame instance) {
        return instance.session;
    }

    static void refreshTreeOf(BrowserFrame instance) {
        instance.refreshTree();
    }

    static RowSelectRenderer getTree(BrowserFrame instance) {
        return instance.tree;
    }

    static String getTitle(BrowserFrame instance) {
        return instance.title;
    }

    static VersionedStore getStore(BrowserFrame instance) {
        return instance.store;
    }

    static FileChooser getPendingSelection(BrowserFrame instance) {
        return instance.pendingSelection;
    }

    static FileChooser setPendingSelection(BrowserFrame instance, FileChooser pendingSelection) {
        return instance.pendingSelection = pendingSelection;
    }

    static void expandAllOf(BrowserFrame instance) {
        instance.expandAll();
    }

    static long getTimestamp(BrowserFrame instance) {
        return instance.timestamp;
    }

    static void collapseAllOf(BrowserFrame instance) {
        instance.collapseAll();
    }

    static JTable getTable(BrowserFrame instance) {
        return instance.table;
    }

    static Set<ModelNode> collectSelected(BrowserFrame instance) {
        return instance.collectSelectedItems();
    }
}
