/*
 * Builds a two-pane Swing editor in which model nodes in the left tree are linked to categories in
 * the right tree, and records each accepted link change on an undo history. The constructor
 * records the store version in baseline, builds both trees, and indexes their nodes by user object
 * in leftNodes and rightNodes. perform turns Add and Remove actions into linkItem or unlinkItem
 * calls over every pair drawn from the two current selections. Each store change is placed between
 * the two snapshot calls of a GridChildLoader pushed on actionQueue. The static accessors give
 * collaborating actions and listeners the frame's private state, and hasChanges, commitChanges and
 * discardChanges decide what happens when the editor is left.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Every menu and toolbar action is constructed with this frame, and perform chooses what to do
 * from the action's class.
 */
public final class TreeEditorFrame implements CommandOwner {
    /**
     * Taken from the document's restricted state; editable is its negation and gates every tree
     * and store edit below.
     */
    private final boolean readOnly;
    /**
     * Taken from the preview state and read only in the constructor, where it forces a store
     * recompute.
     */
    private final boolean locked;
    private final boolean editable;
    /**
     * May be null; commitChanges reports 0 to it and discardChanges reports 1.
     */
    private final ExitListener stateListener;
    private final String title;
    private final JFrame frame;
    private final Project context;
    private final EntryStore store;
    /**
     * Keys are the user objects of left-tree nodes (Category5, ModelNode, Category) plus a
     * TreeItem's binding and formula reference, so one node can be reached by more than one key;
     * filled once by indexLeftNodes.
     */
    private final Map<Object, DefaultMutableTreeNode> leftNodes;
    /**
     * Category to right-tree node, filled once by indexRightNodes.
     */
    private final Map<Object, DefaultMutableTreeNode> rightNodes;
    /**
     * Built on the first getLinkCache call and not rebuilt by this class, so later store changes
     * do not reach it.
     */
    private Map<ModelNode, Collection<RowBinding>> linkCache;
    private ExpandableTree leftTree;
    private DefaultTreeModel treeModel;
    /**
     * Leaf model nodes gathered from the left selection; cleared and refilled by
     * collectSelectedLeft before each add or remove.
     */
    private final Set<ModelNode> selectedItems;
    private PanelController leftPanel;
    private ExpandableTree rightTree;
    /**
     * Categories gathered from the right selection; cleared and refilled by collectSelectedRight
     * before each add or remove.
     */
    private final Set<Category> rightSelection;
    private PanelController rightPanel;
    /**
     * Receives a new group per add or remove action and one loader per link that is actually
     * changed.
     */
    private final UndoHistory actionQueue;
    /**
     * Store version after the constructor's update; hasChanges compares the current version
     * against it.
     */
    private final long baseline;
    /**
     * True when the project is not licensed; it removes the undo, redo, add and remove buttons and
     * makes hasChanges return false.
     */
    private final boolean viewer;
    /**
     * Filled by the static initializer; the code uses slots 0 and 4 as panel title keys, 1 as the
     * menu title, 2 and 5 as layout positions, 3 as the checkbox text, and 6 and 7 as error
     * captions.
     */
    private static final String[] labels;
    private final JSplitPane splitPane;

    /**
     * The order of steps matters: the store is brought up to date before baseline is read, and
     * both trees are built before the split pane that holds them.
     */
    public TreeEditorFrame(Project context, ExitListener stateListener, String title, GraphicsConfiguration configuration) {
        this.leftNodes = new HashMap<>();
        this.rightNodes = new HashMap<>();
        this.selectedItems = new HashSet<>();
        this.rightSelection = new HashSet<>();
        this.actionQueue = new UndoHistory();
        this.stateListener = stateListener;
        this.context = context;
        this.viewer = !Project.isLicensed(context);
        this.store = context.getReportService();
        this.readOnly = context.getDocumentState().isRestricted();
        this.locked = context.getDocumentState().isPreview();
        this.editable = !this.readOnly;
        // Restricted or preview documents get a full recompute before the regular update, so the
        // baseline already includes it.
        if (this.readOnly || this.locked) {
            this.store.recompute();
        }
        this.store.update();
        // Example: if the version is 5 here and two links are added later so it reads 7,
        // hasChanges returns true.
        this.baseline = this.store.getVersion();
        this.title = title;
        this.frame = Messages.createFrame(this.title, configuration);
        // Closing is handled by the listener added next instead of Swing's default behaviour.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new LoginWindowCloseListener(this, null));
        Container contentPane = this.frame.getContentPane();
        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);
        String[] labels2 = labels;
        JMenu menu = new JMenu(labels2[1]);
        menuBar.add(menu);
        menu.add(new NewAction(this));
        menu.add(new OpenAction(this));
        Box leftBox = buildLeftPanel(context);
        Box rightBox = buildRightPanel(context);
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftBox, rightBox);
        contentPane.add(this.splitPane, Strings.position(contentPane, this.splitPane, labels2[5]));
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Unlicensed viewers get no undo, redo, add or remove buttons, so perform is never reached
        // with those actions from this toolbar.
        if (!this.viewer) {
            toolBar.add(Box.createHorizontalGlue());
            UndoAction undoAction = new UndoAction(this);
            RedoAction redoAction = new RedoAction(this);
            // The undo and redo actions are handed to actionQueue before they are placed on the
            // toolbar.
            this.actionQueue.setActions(undoAction, redoAction);
            toolBar.add(undoAction);
            toolBar.add(redoAction);
            toolBar.add(Box.createHorizontalStrut(10));
            toolBar.add(new AddAction2(this));
            toolBar.add(new RemoveAction(this));
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(context.getHistory());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new SaveAction(this));
        toolBar.add(Icons.getToolbarIcon());
        toolBar.add(new HelpAction(this));
        contentPane.add(toolBar, Strings.position(contentPane, toolBar, labels[2]));
        Strings.configure(this.frame);
        // The width is read after Strings.configure has run, and LayoutStore.restore is applied
        // after this default.
        this.splitPane.setDividerLocation(this.frame.getWidth() / 2);
        LayoutStore.restore(context, this.frame);
    }

    /**
     * Creates the left tree from TreeBuilder and caches its model in treeModel for every later
     * insert and remove. It then indexes the nodes and adds a toolbar in which a depth spinner and
     * a checkbox share one SelectionListener.
     */
    private Box buildLeftPanel(Project context) {
        DefaultMutableTreeNode treeNode = TreeBuilder.buildTree(context);
        this.leftTree = new ExpandableTree(context, treeNode);
        this.leftTree.setCellRenderer(new NodeRenderer(context));
        this.leftTree.setRendererFor(ModelNode.class, new TreeNodeRenderer2());
        this.leftTree.setTreeAdapter(new ClassNodeFilter(RowBinding.class, TreeItem.class));
        this.leftTree.addMouseListener(new TreePopupListener(this, null));
        this.treeModel = (DefaultTreeModel) this.leftTree.getModel();
        // Must run after treeModel is set, because the walk starts from its root.
        indexLeftNodes();
        // Only licensed, editable sessions get the keyboard binding that fires a RemoveAction on
        // the left tree.
        if (!this.viewer && this.editable) {
            KeyboardShortcuts.bindZoomIn(this.leftTree, new RemoveAction(this));
        }
        IntSpinner spinner = new IntSpinner(1, 1);
        spinner.setMaximumSize(spinner.getPreferredSize());
        JCheckBox checkBox = new JCheckBox(labels[3]);
        SelectionListener selectionListener = new SelectionListener(spinner, this.leftTree, null, checkBox);
        spinner.setChangeListener(selectionListener);
        checkBox.addItemListener(selectionListener);
        // Set after both listeners are registered, so the shared SelectionListener receives the
        // starting value of 2.
        spinner.setValue(2);
        Box panel = Box.createVerticalBox();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(spinner);
        toolBar.add(checkBox);
        toolBar.add(Box.createHorizontalGlue());
        panel.add(toolBar);
        panel.add(new JScrollPane(this.leftTree));
        if (this.splitPane != null) {
            int dividerLocation = this.splitPane.getDividerLocation();
            this.splitPane.setLeftComponent(panel);
            SwingUtilities.invokeLater(() -> {
                this.splitPane.setDividerLocation(dividerLocation);
            });
        }
        // The controller keeps the panel, the tree and the looked-up title, and commitChanges and
        // discardChanges refresh it.
        this.leftPanel = new PanelController(panel, this.leftTree, Messages.lookup(labels[0]), this.frame);
        return panel;
    }

    /**
     * Creates the right tree of visible categories with its own renderer, selection listener and
     * depth spinner, indexes its Category nodes, and adds a FilterAction to the panel toolbar.
     */
    private Box buildRightPanel(Project context) {
        DefaultMutableTreeNode treeNode = createRightRoot();
        this.rightTree = new ExpandableTree(context, treeNode);
        this.rightTree.addMouseListener(new SelectionListener2(this.rightTree));
        this.rightTree.setCellRenderer(new NodeRenderer(context));
        IntSpinner spinner = new IntSpinner(1, 1);
        spinner.setMaximumSize(spinner.getPreferredSize());
        spinner.setChangeListener(new SelectionListener(spinner, this.rightTree));
        // Runs after rightTree exists, because the walk reads its model root.
        indexRightNodes();
        Box panel = Box.createVerticalBox();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(spinner);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new FilterAction(this));
        panel.add(toolBar);
        panel.add(new JScrollPane(this.rightTree));
        this.rightPanel = new PanelController(panel, this.rightTree, Messages.lookup(labels[4]), this.frame);
        return panel;
    }

    /**
     * Walks the left tree in preorder and records each node under its user object, so other code
     * can find a node from the model object it shows. The walk goes on only while the value from
     * Flags.checkOne() is zero.
     */
    private void indexLeftNodes() {
        int flagCheckOne = Flags.checkOne();
        try {
            Enumeration enumeration = ((DefaultMutableTreeNode) this.treeModel.getRoot()).preorderEnumeration();
            do {
                if (!enumeration.hasMoreElements()) {
                    return;
                }
                DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) enumeration.nextElement();
                Object userObject = nextNode.getUserObject();
                try {
                    if (flagCheckOne != 0) {
                        return;
                    }
                    try {
                        // Category5, ModelNode and Category objects are keys for themselves; when
                        // a key repeats, the node met later in preorder replaces the earlier one.
                        if (userObject instanceof Category5) {
                            this.leftNodes.put(userObject, nextNode);
                            if (flagCheckOne == 0) {
                                continue;
                            }
                        }
                        if (userObject instanceof ModelNode) {
                            this.leftNodes.put(userObject, nextNode);
                            if (flagCheckOne == 0) {
                                continue;
                            }
                        }
                        if (userObject instanceof Category) {
                            this.leftNodes.put(userObject, nextNode);
                            if (flagCheckOne == 0) {
                                continue;
                            }
                        }
                        // Any other type that is not a TreeItem is left out of the index.
                        if (!(userObject instanceof TreeItem)) {
                            continue;
                        }
                        // A TreeItem node is stored under its binding and under its formula
                        // reference, skipping whichever of them is null.
                        TreeItem treeItem = (TreeItem) userObject;
                        if (treeItem.getBinding() != null) {
                            this.leftNodes.put(treeItem.getBinding(), nextNode);
                        }
                        if (treeItem.getFormulaRef() != null) {
                            this.leftNodes.put(treeItem.getFormulaRef(), nextNode);
                        }
                    } catch (Exception e) {
                        throw unwrap(e);
                    }
                } catch (Exception e) {
                    throw unwrap(e);
                }
            } while (flagCheckOne == 0);
        } catch (Exception e) {
            DialogReporter.reportError(labels[7], e);
        }
    }

    /**
     * Records each right-tree node whose user object is a Category. Unlike the left walk, this one
     * goes on only while Flags.checkTwo() is nonzero.
     */
    private void indexRightNodes() {
        int flagCheckTwo = Flags.checkTwo();
        try {
            Enumeration enumeration = ((DefaultMutableTreeNode) this.rightTree.getModel().getRoot()).preorderEnumeration();
            do {
                if (!enumeration.hasMoreElements()) {
                    return;
                }
                DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) enumeration.nextElement();
                Object userObject = nextNode.getUserObject();
                try {
                    if (flagCheckTwo == 0) {
                        return;
                    }
                    try {
                        if (userObject instanceof Category) {
                            this.rightNodes.put(userObject, nextNode);
                        }
                    } catch (Exception e) {
                        throw unwrap(e);
                    }
                } catch (Exception e) {
                    throw unwrap(e);
                }
            } while (flagCheckTwo != 0);
        } catch (Exception e) {
            // Failures are shown in a dialog captioned by labels[6].
            DialogReporter.reportError(labels[6], e);
        }
    }

    private void selectLeft(Object obj) {
        selectNode(this.leftTree, this.leftNodes, obj);
    }

    private void selectRight(Object obj) {
        selectNode(this.rightTree, this.rightNodes, obj);
    }

    /**
     * An object with no indexed node is ignored. Otherwise its path is added to the tree's current
     * selection, not put in its place, and scrolled into view.
     */
    private void selectNode(ExpandableTree expandableTree, Map<Object, DefaultMutableTreeNode> map, Object obj) {
        DefaultMutableTreeNode node = map.get(obj);
        if (node == null) {
            return;
        }
        TreePath treePath = new TreePath(node.getPath());
        expandableTree.addSelectionPath(treePath);
        expandableTree.scrollPathToVisible(treePath);
    }

    /**
     * The root wraps PathRegistry.root, and the top-level categories from PathRegistry.getAll are
     * added only if the project shows them. The loop goes on only while Flags.checkTwo() is
     * nonzero.
     */
    private DefaultMutableTreeNode createRightRoot() {
        DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(PathRegistry.root);
        int flagCheckTwo = Flags.checkTwo();
        Iterator iterator = PathRegistry.getAll().iterator();
        while (iterator.hasNext()) {
            Category category = (Category) iterator.next();
            if (this.context.isCategoryShown(category)) {
                defaultMutableTreeNode.add(createRightNode(category));
            }
            if (flagCheckTwo == 0) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }

    /**
     * Recursive: a category that is not shown is skipped together with its whole subtree. Example:
     * if B is hidden under A, none of B's children appear under A.
     */
    private DefaultMutableTreeNode createRightNode(Category category) {
        int flagCheckOne = Flags.checkOne();
        DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(category);
        for (Category category2 : category.getChildren()) {
            if (this.context.isCategoryShown(category2)) {
                defaultMutableTreeNode.add(createRightNode(category2));
            }
            if (flagCheckOne != 0) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }

    private void updateItem(ModelNode modelNode) {
        if (!modelNode.isHidden() && !modelNode.isExpanded()) {
            if (modelNode.hasChildren()) {
                return;
            }
            this.store.syncTable(getLinkCache(), this.actionQueue, null);
        }
    }

    /**
     * Computes the map on first use and returns the same instance afterwards.
     */
    private Map<ModelNode, Collection<RowBinding>> getLinkCache() {
        if (this.linkCache == null) {
            this.linkCache = this.store.computeAllEntries(null);
        }
        return this.linkCache;
    }

    /**
     * Adds one link between a leaf model node and a category, and returns silently if the category
     * is disabled, the node is hidden, expanded, has children or cannot be modified, the frame is
     * read-only, or the tree already shows the link.
     */
    private void linkItem(ModelNode modelNode, Category category) {
        int flagCheckOne = Flags.checkOne();
        if (category.isDisabled()) {
            return;
        }
        if (modelNode.isHidden() || modelNode.isExpanded()) {
            return;
        }
        if (modelNode.hasChildren()) {
            return;
        }
        if (!modelNode.canModify()) {
            return;
        }
        if (!this.editable) {
            return;
        }
        if (hasLinkedChild(modelNode, category)) {
            return;
        }
        // The store change is placed between captureSaveSnapshot and captureLoadSnapshot, and the
        // loader is queued first, so actionQueue holds it even before the store changes.
        modelNode.setManual(category);
        TableDataLoader loader = new GridChildLoader(this, this.store, modelNode, category);
        this.actionQueue.add(loader);
        loader.captureSaveSnapshot();
        // A binding cached for this pair is reused; otherwise a new RowBinding is added.
        RowBinding findLink = findLink(modelNode, category);
        if (findLink == null) {
            this.store.addChecked(new RowBinding(modelNode, category));
            if (flagCheckOne != 0) {
                this.store.addChecked(findLink);
            }
        } else {
            this.store.addChecked(findLink);
        }
        loader.captureLoadSnapshot();
        // The tree node is inserted only after the store holds the entry, because insertLinkNode
        // looks the entry up in the store.
        insertLinkNode(modelNode, category);
    }

    /**
     * Looks only at the direct children of the model node's tree node and compares columns by
     * identity. A TreeItem binding, a RowBinding, or the Category itself counts as a match.
     */
    private boolean hasLinkedChild(ModelNode modelNode, Category category) {
        int flagCheckTwo = Flags.checkTwo();
        DefaultMutableTreeNode node = this.leftTree.findNode(modelNode);
        int childCount = node.getChildCount();
        int i = 0;
        while (i < childCount) {
            Object userObject = ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
            boolean z = userObject instanceof TreeItem;
            if (flagCheckTwo == 0) {
                return z;
            }
            if (z) {
                TreeItem treeItem = (TreeItem) userObject;
                if (treeItem.getBinding() != null && treeItem.getBinding().getColumn() == category) {
                    return true;
                }
            }
            if ((userObject instanceof RowBinding) && ((RowBinding) userObject).getColumn() == category) {
                return true;
            }
            if ((userObject instanceof Category) && ((Category) userObject) == category) {
                return true;
            }
            i++;
            if (flagCheckTwo == 0) {
                return false;
            }
        }
        return false;
    }

    /**
     * Scans the cached bindings of the model node for one whose column is this exact category
     * instance, and returns null when there is none.
     */
    private RowBinding findLink(ModelNode modelNode, Category category) {
        int flagCheckOne = Flags.checkOne();
        Iterator<RowBinding> it = getLinkCache().get(modelNode).iterator();
        while (it.hasNext()) {
            RowBinding next = it.next();
            if (next.getColumn() == category) {
                return next;
            }
            if (flagCheckOne != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Inserts a TreeItem child for the stored entry, placed by the category's position in
     * PathRegistry.getOrder. Nothing happens when the node is hidden or expanded, the frame is
     * read-only, the store has no entry, or the tree has no node for the model node.
     */
    private void insertLinkNode(ModelNode modelNode, Category category) {
        int flagCheckTwo = Flags.checkTwo();
        if (modelNode.isHidden() || modelNode.isExpanded()) {
            return;
        }
        if (!this.editable) {
            return;
        }
        RowBinding findEntry = this.store.findEntry(modelNode, category);
        if (findEntry == null) {
            return;
        }
        DefaultMutableTreeNode node = this.leftTree.findNode(modelNode);
        if (node == null) {
            return;
        }
        int childCount = node.getChildCount();
        DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(new TreeItem(findEntry));
        List list2 = PathRegistry.getOrder();
        int indexOf2 = list2.indexOf(category);
        // Position follows the category order; -1 when a node for the category is already there.
        int i = 0;
        while (i < childCount) {
            // Only children in front of the target order index are examined. Example: order [A, B,
            // C] with children [C]; inserting B (index 1) reads C at order index 2, breaks with i
            // = 0, and B goes in front of C.
            if (flagCheckTwo == 0 || i >= indexOf2) {
                break;
            }
            int indexOf3 = list2.indexOf(toLink(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).getColumn());
            if (indexOf3 == indexOf2) {
                i = -1;
                if (flagCheckTwo != 0) {
                    break;
                }
            }
            if (indexOf3 <= indexOf2 || flagCheckTwo == 0) {
                i++;
                if (flagCheckTwo != 0) {
                    continue;
                }
            }
            break;
        }
        // A category missing from the order list gives index -1, so the loop stops at once and the
        // node is inserted at position 0.
        if (i >= 0) {
            this.treeModel.insertNodeInto(defaultMutableTreeNode, node, i);
        }
    }

    private void unlinkNode(DefaultMutableTreeNode defaultMutableTreeNode, RowBinding binding) {
        if (binding == null) {
            return;
        }
        ModelNode key = binding.getKey();
        Category column = binding.getColumn();
        if (key.isHidden()) {
            return;
        }
        if (!this.editable) {
            return;
        }
        removeLinkNode(defaultMutableTreeNode, binding);
        TableDataLoader loader = new GridChildLoader(this, this.store, key, column);
        this.actionQueue.add(loader);
        loader.captureSaveSnapshot();
        this.store.clearEntry(key, column);
        loader.captureLoadSnapshot();
        key.setOff(column);
    }

    private void removeLinkNode(DefaultMutableTreeNode node, RowBinding binding) {
        if (binding != null && !binding.getKey().isHidden() && this.editable) {
            this.treeModel.removeNodeFromParent(node);
        }
    }

    /**
     * Removes the link between a model node and a category. It returns if the category is
     * disabled, the node is hidden, the frame is read-only, or the store has no such entry.
     */
    private void unlinkItem(ModelNode modelNode, Category category) {
        if (category.isDisabled()) {
            return;
        }
        if (modelNode.isHidden()) {
            return;
        }
        if (!this.editable) {
            return;
        }
        if (this.store.findEntry(modelNode, category) == null) {
            return;
        }
        // The tree node is removed while the store entry still exists, because removeItemLink
        // finds the node through that entry.
        removeItemLink(modelNode, category);
        TableDataLoader loader = new GridChildLoader(this, this.store, modelNode, category);
        this.actionQueue.add(loader);
        loader.captureSaveSnapshot();
        this.store.clearEntry(modelNode, category);
        loader.captureLoadSnapshot();
    }

    /**
     * A link whose binding has an expression is not matched by findNodeForLink, so its tree node
     * stays in place.
     */
    private void removeItemLink(ModelNode modelNode, Category category) {
        if (!modelNode.isHidden() && this.editable) {
            RowBinding findEntry = this.store.findEntry(modelNode, category);
            DefaultMutableTreeNode findNodeForLink = findNodeForLink(this.leftTree, findEntry);
            if (findNodeForLink != null) {
                this.treeModel.removeNodeFromParent(findNodeForLink);
            }
        }
    }

    /**
     * Preorder search for the node whose active binding equals the given one; the walk goes on
     * only while Flags.checkOne() is zero. Any exception is logged and gives null.
     */
    private DefaultMutableTreeNode findNodeForLink(ExpandableTree expandableTree, RowBinding binding) {
        int flagCheckOne = Flags.checkOne();
        try {
            Enumeration preorderEnumeration = ((DefaultMutableTreeNode) expandableTree.getModel().getRoot()).preorderEnumeration();
            do {
                if (!preorderEnumeration.hasMoreElements()) {
                    return null;
                }
                DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) preorderEnumeration.nextElement();
                RowBinding activeLink = toActiveLink(defaultMutableTreeNode.getUserObject());
                try {
                    if (flagCheckOne != 0) {
                        return null;
                    }
                    if (binding.equals(activeLink)) {
                        return defaultMutableTreeNode;
                    }
                } catch (Exception e) {
                    throw unwrap(e);
                }
            } while (flagCheckOne == 0);
            return null;
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    /**
     * Marks the project dirty and clears its caches before the panels refresh, then reports 0 to
     * the listener and saves the layout.
     */
    private void commitChanges() {
        this.context.markDirty();
        this.context.clearCaches();
        this.leftPanel.refresh();
        this.rightPanel.refresh();
        if (this.stateListener != null) {
            this.stateListener.onExit(0);
        }
        LayoutStore.save(this.context);
    }

    /**
     * Refreshes both panels, rebuilds the store, reports 1 to the listener and saves the layout
     * the same way as commitChanges.
     */
    private void discardChanges() {
        this.leftPanel.refresh();
        this.rightPanel.refresh();
        this.store.rebuild();
        if (this.stateListener != null) {
            this.stateListener.onExit(1);
        }
        LayoutStore.save(this.context);
    }

    /**
     * Example: a baseline of 3 and a current version of 4 means changes, unless the session is a
     * viewer.
     */
    private boolean hasChanges() {
        return !this.viewer && this.store.getVersion() > this.baseline;
    }

    /**
     * A value that is not a TreeItem fails the cast and gives null, and so does a null value,
     * through the failed getBinding call.
     */
    private RowBinding toLink(Object value) {
        try {
            return ((TreeItem) value).getBinding();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Like toLink, but a binding that has an expression gives null too, and so does a TreeItem
     * without a binding.
     */
    private RowBinding toActiveLink(Object value) {
        try {
            TreeItem treeItem = (TreeItem) value;
            if (treeItem.getBinding().getExpression() != null) {
                return null;
            }
            return treeItem.getBinding();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expands each selected left node into leaf model nodes: a Folder gives all of its groups, a
     * Category5 gives its nodes, and a ModelNode gives itself or its leaves. An empty selection
     * leaves selectedItems empty, so perform changes nothing.
     */
    private void collectSelectedLeft() {
        this.selectedItems.clear();
        int flagCheckOne = Flags.checkOne();
        TreePath[] selectionPaths = this.leftTree.getSelectionPaths();
        if (selectionPaths == null || selectionPaths.length == 0) {
            return;
        }
        int length = selectionPaths.length;
        int i = 0;
        while (i < length) {
            Object userObject = ((DefaultMutableTreeNode) selectionPaths[i].getLastPathComponent()).getUserObject();
            // When the flag is zero, break collect stops the later type checks from running for
            // the same object.
            collect: {
                if (userObject instanceof Folder) {
                    collectProject((Folder) userObject);
                    if (flagCheckOne == 0) {
                        break collect;
                    }
                }
                if (userObject instanceof Category5) {
                    collectModule((Category5) userObject);
                    if (flagCheckOne == 0) {
                        break collect;
                    }
                }
                if (userObject instanceof ModelNode) {
                    collectItem((ModelNode) userObject);
                }
            }
            i++;
            if (flagCheckOne != 0) {
                return;
            }
        }
    }

    /**
     * Collects every Category5 group of the folder in turn; the loop goes on only while
     * Flags.checkTwo() is nonzero.
     */
    private void collectProject(Folder folder) {
        int flagCheckTwo = Flags.checkTwo();
        Iterator iterator = folder.getGroups().iterator();
        while (iterator.hasNext()) {
            collectModule((Category5) iterator.next());
            if (flagCheckTwo == 0) {
                return;
            }
        }
    }

    /**
     * Collects every node of the group; the loop goes on only while Flags.checkOne() is zero.
     */
    private void collectModule(Category5 category5) {
        int flagCheckOne = Flags.checkOne();
        Iterator iterator = category5.getNodes().iterator();
        while (iterator.hasNext()) {
            collectItem((ModelNode) iterator.next());
            if (flagCheckOne != 0) {
                return;
            }
        }
    }

    /**
     * Hidden or expanded nodes are skipped with their whole subtree. A node with children adds its
     * leaf descendants instead of itself, and the set removes duplicates when a folder and one of
     * its groups are both selected.
     */
    private void collectItem(ModelNode modelNode) {
        int flagCheckOne = Flags.checkOne();
        if (modelNode.isHidden() || modelNode.isExpanded()) {
            return;
        }
        if (modelNode.hasChildren()) {
            for (ModelNode modelNode2 : modelNode.getChildren()) {
                collectItem(modelNode2);
                if (flagCheckOne != 0) {
                    return;
                }
                if (flagCheckOne != 0) {
                    break;
                }
            }
            if (flagCheckOne == 0) {
                return;
            }
        }
        this.selectedItems.add(modelNode);
    }

    /**
     * Keeps only Category user objects from the right selection; the loop goes on only while
     * Flags.checkTwo() is nonzero.
     */
    private void collectSelectedRight() {
        this.rightSelection.clear();
        int flagCheckTwo = Flags.checkTwo();
        TreePath[] selectionPaths = this.rightTree.getSelectionPaths();
        if (selectionPaths == null || selectionPaths.length == 0) {
            return;
        }
        int length = selectionPaths.length;
        int i = 0;
        while (i < length) {
            Object userObject = ((DefaultMutableTreeNode) selectionPaths[i].getLastPathComponent()).getUserObject();
            if (userObject instanceof Category) {
                this.rightSelection.add((Category) userObject);
            }
            i++;
            if (flagCheckTwo == 0) {
                return;
            }
        }
    }

    static {
        // Decodes the string table.
        String[] decoded = new String[8];
        // Each slot starts as an empty string, so a slot the loop does not fill is never null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 5;
        int pos = -1;
        int key = 112;
        boolean secondPart = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 12;
            pos = -1;
            key = 74;
            secondPart = true;
        }
        // The table is published to the static field only after the loop has finished.
        labels = decoded;
    }

    /**
     * Undo and redo are passed to actionQueue. Add and remove rebuild both selections, open one
     * new undo group and visit every pair. Example: 2 leaves and 3 categories give 6 linkItem or
     * unlinkItem calls, each of which may skip on its own guards. Other actions do nothing here.
     */
    public void perform(javax.swing.Action action) {
        if (action instanceof UndoAction) {
            this.actionQueue.undo();
        } else if (action instanceof RedoAction) {
            this.actionQueue.redo();
        } else if (action instanceof AddAction2 || action instanceof RemoveAction) {
            collectSelectedLeft();
            collectSelectedRight();
            this.actionQueue.newGroup();
            for (ModelNode item : this.selectedItems) {
                for (Category category : this.rightSelection) {
                    if (action instanceof AddAction2) {
                        linkItem(item, category);
                    } else {
                        unlinkItem(item, category);
                    }
                }
            }
        }
    }

    /**
     * Package-visible entry to insertLinkNode with the same guards; it changes only the tree, not
     * the store.
     */
    void insertLinkNodeOf(ModelNode key, Category scope) {
        insertLinkNode(key, scope);
    }

    /**
     * Package-visible entry to removeItemLink; it changes only the tree, not the store.
     */
    void removeItemLinkOf(ModelNode key, Category scope) {
        removeItemLink(key, scope);
    }

    /**
     * The static accessors from here on expose private state and operations to classes in this
     * package that hold a frame reference.
     */
    static ExpandableTree getLeftTree(TreeEditorFrame frame) {
        return frame.leftTree;
    }

    static ExpandableTree getRightTree(TreeEditorFrame frame) {
        return frame.rightTree;
    }

    static Project getContext(TreeEditorFrame frame) {
        return frame.context;
    }

    static JFrame getFrame(TreeEditorFrame frame) {
        return frame.frame;
    }

    static String getTitle(TreeEditorFrame frame) {
        return frame.title;
    }

    static boolean isReadOnly(TreeEditorFrame frame) {
        return frame.readOnly;
    }

    static boolean isViewer(TreeEditorFrame frame) {
        return frame.viewer;
    }

    /**
     * Gives false for viewers whatever the store version is.
     */
    static boolean hasChangesOf(TreeEditorFrame frame) {
        return frame.hasChanges();
    }

    static void commitChangesOf(TreeEditorFrame frame) {
        frame.commitChanges();
    }

    static void discardChangesOf(TreeEditorFrame frame) {
        frame.discardChanges();
    }

    static RowBinding toActiveLinkOf(TreeEditorFrame frame, Object obj) {
        return frame.toActiveLink(obj);
    }

    /**
     * Returns the same exception object, so a rethrow keeps its original type and stack trace.
     */
    private static Exception unwrap(Exception e) {
        return e;
    }
}
