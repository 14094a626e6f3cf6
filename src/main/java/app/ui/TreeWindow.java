/*
 * Builds a window with two trees side by side. The left tree lists each project page item, with
 * one child per flagged top-level option that shows only while the BonusRegistry holds that
 * item-option pair; the right tree holds every flagged option. Edits go through addItem and
 * removeItem, which change the registry and then refresh that item's node so the JTree redraws.
 * The registry is snapshotted at construction and its timestamp later marks unsaved changes.
 * Static accessors give other classes in the package the window's state and private operations.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Window showing a tree of items with their option nodes beside a tree of all options.
 */
public final class TreeWindow implements CommandOwner {

    private final Project store;
    private final ExitListener callback;
    private final JFrame frame;
    private final JTree tree;
    private final DefaultTreeModel treeModel;
    private final ExpandableTree detailTree;
    private final BonusRegistry cache;
    /**
     * buildItemNode fills this map and refreshItem reads it, so any item to be refreshed must have
     * been built by buildItemNode first.
     */
    private final Map<Category3, FilteredTreeNode> nodesByItem;
    private PanelController toolPanel;

    /**
     * The registry timestamp taken right after the construction snapshot; hasUnsavedChanges
     * compares against it.
     */
    private final long initialCount;

    private final boolean readOnly;

    /**
     * The capture methods refill these from the current tree selections, clearing them first so
     * that no entries from an earlier selection survive.
     */
    private final Set<Category3> selectedItems = new HashSet<Category3>();
    private final Set<OptionNode> selectedNodes = new HashSet<OptionNode>();

    private final String title;

    private final List<OptionNode> rootTypes;

    private static final String[] labels;

    static {
        String[] parts = new String[3];
        java.util.Arrays.fill(parts, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int[] keys = {85, 61, 109, 31, 122, 110, 10};
        int offset = -1;
        while (true) {
            // The emptiness check runs before offset moves; the decoding below uses 11 combined
            // with a key cycling through seven entries, with each chunk's length stored after it.
            if (packedLength == 0) { labels = parts; break; }
            offset++;
            if (packedLength == 0) { labels = parts; break; }
            char[] cs = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                cs[pos] = (char) (cs[pos] ^ (11 ^ keys[pos % keys.length]));
                pos++;
            } while (pos < cs.length);
            parts[count++] = new String(cs).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                labels = parts;
                break;
            }
        }
    }

    public TreeWindow(Project store, ExitListener callback, String title,
                      GraphicsConfiguration windowConfig) {
        int flagBits = Flags.flagOn();
        this.store = store;
        this.callback = callback;
        this.readOnly = !Project.isReadOnly(store);
        NodeTree documentIndex = store.getDocumentIndex();
        this.nodesByItem = new HashMap<Category3, FilteredTreeNode>();
        this.rootTypes = CategoryRegistry.getTopLevel();
        this.cache = store.getTimerService();
        // The snapshot is taken before the timestamp is read, so initialCount matches the registry
        // as it stood at that snapshot.
        cache.snapshot();
        this.initialCount = cache.getTimestamp();
        this.title = title;

        this.frame = Messages.createFrame(title, windowConfig);
        // Swing neither hides nor disposes the frame on close; ClientWindowCloseListener decides
        // what happens.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ClientWindowCloseListener(this, null));

        Container pane = frame.getContentPane();

        FilteredTreeNode rootNode = buildRoot(documentIndex);
        this.tree = new JTree(rootNode);
        // The cast holds because a JTree built from a TreeNode creates a DefaultTreeModel, and
        // refreshItem needs that model to signal structure changes.
        this.treeModel = (DefaultTreeModel) tree.getModel();
        tree.setCellRenderer(new IconTreeCellRenderer(this));

        Box treeBox = Box.createVerticalBox();

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalGlue());
        bar.add(new AddAction3(this));
        treeBox.add(bar);

        treeBox.add(new JScrollPane(tree));

        DefaultMutableTreeNode rootNode2 = buildTree();
        this.detailTree = new ExpandableTree(store, rootNode2);
        detailTree.setCellRenderer(new NodeRenderer(store));

        final IntSpinner spinner = new IntSpinner(1, 1);
        spinner.setMaximumSize(spinner.getPreferredSize());
        spinner.setChangeListener(new SelectionListener(spinner, detailTree));

        Box detailBox = Box.createVerticalBox();

        JToolBar bar2 = new JToolBar();
        bar2.setFloatable(false);
        bar2.add(spinner);
        bar2.add(Box.createHorizontalGlue());
        bar2.add(new RemoveAction2(this));
        detailBox.add(bar2);

        detailBox.add(new JScrollPane(detailTree));

        this.toolPanel = new PanelController(detailBox, detailTree,
                Messages.localize(labels[0]), frame);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeBox, detailBox);
        pane.add(splitPane, Strings.position(pane, splitPane, labels[1]));

        JToolBar bottomBar = new JToolBar();
        bottomBar.setFloatable(false);

        // Undo, save, the history control and import are added only when readOnly is false; export
        // is always added.
        if (!readOnly) {
            bottomBar.add(Box.createHorizontalGlue());
            bottomBar.add(new UndoAction2(this));
            SaveAction2 saveAction = new SaveAction2(this);
            bottomBar.add(saveAction);
            KeyboardShortcuts.bindZoomIn(tree, saveAction);
        }

        bottomBar.add(Box.createHorizontalGlue());
        if (!readOnly) {
            bottomBar.add(store.getHistory());
            bottomBar.add(Box.createHorizontalStrut(10));
        }
        bottomBar.add(new ExportAction(this));
        bottomBar.add(Icons.separator());
        if (!readOnly) {
            bottomBar.add(new ImportAction(this));
        }

        pane.add(bottomBar, Strings.position(pane, bottomBar, labels[2]));

        Strings.sizeToDefault(frame);

        // This runs after sizeToDefault, so the divider falls at half the final frame width, e.g.
        // 400 for an 800-pixel frame.
        splitPane.setDividerLocation(frame.getWidth() / 2);

        LayoutStore.load(store, frame);

        // The flag bits read at the start are written back plus one, but only when the debug level
        // is nonzero.
        if (Messages.debugLevel() != 0) Flags.setFlagBits(flagBits + 1);
    }

    private FilteredTreeNode buildRoot(NodeTree rootEntry) {
        FilteredTreeNode rootNode = new FilteredTreeNode(rootEntry);
        for (Category3 item : store.getPageList()) {
            rootNode.add(buildItemNode(item));
        }
        return rootNode;
    }

    /**
     * The item's node is registered before its children are added, and a duplicate item replaces
     * the earlier map entry. Each child starts visible only if the registry already holds that
     * item-option pair.
     */
    private FilteredTreeNode buildItemNode(Category3 item) {
        FilteredTreeNode node = new FilteredTreeNode(item);
        nodesByItem.put(item, node);
        for (OptionNode root : rootTypes) {
            if (!root.hasFlagD()) continue;
            FilteredTreeNode child = new FilteredTreeNode(root);
            node.add(child);
            child.setVisible(cache.hasEntityBonus(item, root));
        }
        return node;
    }

    /**
     * Creates a root labelled CategoryRegistry.ELEMENT_NAME, then adds each flagged root option
     * along with its flagged descendants.
     */
    private DefaultMutableTreeNode buildTree() {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(CategoryRegistry.ELEMENT_NAME);
        List<OptionNode> roots = CategoryRegistry.getRoots();
        for (OptionNode root : roots) {
            if (root.hasFlagD()) rootNode.add(buildNode(root));
        }
        return rootNode;
    }

    /**
     * Depth-first recursion; an unflagged child is skipped together with its whole subtree, even
     * when some of its descendants are flagged.
     */
    private DefaultMutableTreeNode buildNode(OptionNode parent) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(parent);
        for (OptionNode child : parent.getChildren()) {
            if (child.hasFlagD()) node.add(buildNode(child));
        }
        return node;
    }

    /**
     * The registry changes first, so refreshItem reads the new state.
     */
    private void addItem(Category3 item, OptionNode node) {
        cache.addEntityBonus(item, node);
        refreshItem(item);
    }

    private void removeItem(Category3 item, OptionNode node) {
        cache.removeEntityBonus(item, node);
        refreshItem(item);
    }

    /**
     * Re-checks the visibility of the children that getVisibleChildren returns, then tells the
     * model that the item's subtree changed so the JTree rebuilds it. An item absent from
     * nodesByItem gives null here, and the next call throws NullPointerException.
     */
    private void refreshItem(Category3 item) {
        FilteredTreeNode node = nodesByItem.get(item);
        Iterator<?> children = node.getVisibleChildren().iterator();
        while (children.hasNext()) {
            FilteredTreeNode child = (FilteredTreeNode) children.next();
            OptionNode option = (OptionNode) child.getUserObject();
            child.setVisible(cache.hasEntityBonus(item, option));
        }
        treeModel.nodeStructureChanged(node);
    }

    /**
     * The callback gets exit code 0 after the project refreshes and the tool panel applies; the
     * layout is persisted last.
     */
    private void save() {
        store.refreshAll();
        toolPanel.apply();
        if (callback != null) callback.onExit(0);
        LayoutStore.save(store);
    }

    /**
     * Unlike save, this restores the registry and reports exit code 1, with no project refresh.
     */
    private void reset() {
        toolPanel.apply();
        cache.restore();
        if (callback != null) callback.onExit(1);
        LayoutStore.save(store);
    }

    /**
     * Returns true if changes have been made to the data since initialization.
     */
    private boolean hasUnsavedChanges() {
        // Any timestamp advance past initialCount counts as a change, e.g. 5 after 3, unless
        // readOnly is true.
        return !readOnly && cache.getTimestamp() > initialCount;
    }

    private void captureSelectedItems() {
        selectedItems.clear();
        TreePath[] paths = tree.getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected; both null and an empty array
        // leave the set empty.
        if (paths == null || paths.length == 0) return;

        for (TreePath path : paths) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object userObject = selectedNode.getUserObject();
            if (userObject instanceof Category3) {
                selectedItems.add((Category3) userObject);
            }
        }
    }

    private void captureSelectedNodes() {
        selectedNodes.clear();
        TreePath[] paths = detailTree.getSelectionPaths();
        if (paths == null || paths.length == 0) return;

        for (TreePath path : paths) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object userObject = selectedNode.getUserObject();
            // Only leaf options are kept; options that have children and nodes of any other type
            // are ignored.
            if (userObject instanceof OptionNode && !((OptionNode) userObject).hasChildren()) {
                selectedNodes.add((OptionNode) userObject);
            }
        }
    }

    /**
     * Walks up from the node itself through its parents and returns the first item found, or null
     * once it passes the root without finding one.
     */
    private Category3 findItemOf(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode current = node;
        while (current != null) {
            if (current.getUserObject() instanceof Category3) {
                return (Category3) current.getUserObject();
            }
            current = (DefaultMutableTreeNode) current.getParent();
        }
        return null;
    }

    @Override
    public void perform(javax.swing.Action action) {
        // Reacts only to UndoAction2, and only when readOnly is false. After the restore every
        // item is refreshed, because any of them may have changed.
        if (action instanceof UndoAction2 && !readOnly) {
            cache.restore();
            for (Category3 item : nodesByItem.keySet()) {
                refreshItem(item);
            }
        }
    }

    /**
     * These static bridges expose private state and operations to the package; the sets and map
     * they return are the live fields themselves.
     */
    static void updateSelectedNodes(TreeWindow window) {
        window.captureSelectedNodes();
    }

    static JTree getTree(TreeWindow window) {
        return window.tree;
    }

    static Project getStore(TreeWindow window) {
        return window.store;
    }

    static Set getSelectedNodes(TreeWindow window) {
        return window.selectedNodes;
    }

    static BonusRegistry getCache(TreeWindow window) {
        return window.cache;
    }

    static Map getNodesByItem(TreeWindow window) {
        return window.nodesByItem;
    }

    static void updateSelectedItems(TreeWindow window) {
        window.captureSelectedItems();
    }

    static ExpandableTree getDetailTree(TreeWindow window) {
        return window.detailTree;
    }

    static Set getSelectedItems(TreeWindow window) {
        return window.selectedItems;
    }

    static boolean isReadOnly(TreeWindow window) {
        return window.readOnly;
    }

    static void addItemTo(TreeWindow window, Category3 item, OptionNode node) {
        window.addItem(item, node);
    }

    static Category3 findItemIn(TreeWindow window, DefaultMutableTreeNode node) {
        return window.findItemOf(node);
    }

    static void removeItemFrom(TreeWindow window, Category3 item, OptionNode node) {
        window.removeItem(item, node);
    }

    static void saveWindow(TreeWindow window) {
        window.save();
    }

    static boolean hasChanges(TreeWindow window) {
        return window.hasUnsavedChanges();
    }

    static JFrame getFrame(TreeWindow window) {
        return window.frame;
    }

    static String getTitle(TreeWindow window) {
        return window.title;
    }

    static void resetWindow(TreeWindow window) {
        window.reset();
    }
}
