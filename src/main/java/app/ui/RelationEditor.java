/*
 * Runs a Swing window that edits, for one layer type, which items each page of a project is
 * assigned to. The constructor snapshots every page's item set and builds two trees. The left tree
 * lists items with their single-item pages. The right tree lists linked item pairs with their
 * pages. When the project is writable, the constructor also wires drag and drop and keyboard
 * actions onto the left tree. A drop reorders items or moves a page to another item, then both
 * trees are rebuilt with their expanded first-level nodes kept open. Save reports exit code 0,
 * while cancel restores the snapshot first and reports 1. Static accessors let the action and
 * listener classes, which take the editor as an argument, reach its private state.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Serves as the DragDropPolicy passed to the cursor helper and drop target built in the
 * constructor; both public policy methods ignore any drag that does not start and end in the left
 * tree.
 */
public class RelationEditor implements DragDropPolicy {

	/**
	 * Sixteen-slot table filled by the static block; its indices are used as a feature name,
	 * message keys, key strokes, action names and layout positions throughout the class.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table: length-prefixed chunks, XOR-ed with a per-pass key and a 7-entry mask
		String[] strs = new String[16];
		java.util.Arrays.fill(strs, "");
		int sid = 0;
		String enc = "";
		int cnt = enc.length();
		int i=-1,keyc=7;
		int key2 = 40;
		boolean lastPass = false;
		while (true) {
			if (cnt == 0) break;
			i++;
			char[] chn = enc.substring(i, i+keyc).toCharArray();
			int j = 0;
			do {
				chn[j] = (char)(chn[j] ^ ((key2 ^ ((j%7==0)?42:(j%7==1)?97:(j%7==2)?102:(j%7==3)?81:(j%7==4)?25:(j%7==5)?58:108))));
				j++;
			} while (j < chn.length);
			strs[sid++] = new String(chn).intern();
			// After a chunk, the next character gives the length of the following chunk; when the
			// input is used up, the first pass switches to the second source with a new key and
			// the second pass ends the loop.
			if ((i+=keyc)<cnt) {
				keyc=enc.charAt(i);
				continue;
			}
			if (lastPass) {
				break;
			}
			enc="";
			cnt="".length();
			keyc=2;
			i=-1;
			key2 = 95;
			lastPass = true;
		}
		strings=strs;
		// Requires strings to be assigned just above, since keys is built by resolving two of its
		// entries through Messages.
		String firstLabel = Messages.get(strings[1]);
		String secondLabel = Messages.get(strings[13]);
		keys = new String[] {firstLabel, secondLabel};
	}

	/**
	 * Two labels resolved once through Messages in the static block.
	 */
	private static final String[] keys;
	/**
	 * True when the project is not writable; it suppresses drag and drop, the keyboard actions and
	 * modification tracking.
	 */
	private final boolean readOnly;
	private final Project project;
	private final LinkRegistry relations;
	private final List<ModelNode> visibleEntries;
	private final LayerType channel;
	/**
	 * Copy of each page's item set for channel, taken at construction and written back by
	 * restoreAssignments when the edit is cancelled.
	 */
	private final Map<ModelNode, Set<Component2>> assignments;
	private final String windowTitle;
	private final JFrame frame;
	/**
	 * Changed only through markModified, and reported as false by isModified while read-only.
	 */
	private boolean modified;
	private final ExitListener observer;
	private ExpandableTree leftTree;
	private ExpandableTree rightTree;
	/**
	 * Selection state written by the static setters near the end of the class; selectedEntry and
	 * selectedItem are read back through their accessors.
	 */
	private DefaultMutableTreeNode selectedNode;
	private Component2 selectedItem;
	private ModelNode selectedEntry;
	/**
	 * Starts null, so refreshTrees, save and cancel each check it before calling it.
	 */
	private Callback callback;
	private boolean enabled;

	public RelationEditor(LayerType channel, Project project,
			ExitListener observer, String title, GraphicsConfiguration gc) {
		assignments = new HashMap<ModelNode, Set<Component2>>();
		modified = false;
		callback = null;
		enabled = FeatureFlags.isEnabled(strings[3]);
		this.channel = channel;
		this.project = project;
		this.observer = observer;
		this.readOnly = !Project.isWritable(project);
		// Must follow the channel and project assignments, because the snapshot reads both; it
		// also asks the layer set to save its entries so cancel can restore them.
		snapshotAssignments();
		this.relations = project.getSideChannelAlt(channel);
		windowTitle = title;
		frame = Messages.createFrame(windowTitle, gc);
		// Closing the window does nothing by itself; the CloseListener added next receives the
		// window events instead.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new CloseListener(this, null));
		visibleEntries = new ArrayList<ModelNode>();
		// Only leaf pages that are not hidden are kept. buildItemNode draws the left tree's page
		// nodes from this list, so it must be filled before buildLeftPanel runs.
		for (ModelNode entry : project.getPageManager().getPages()) {
			if (entry.isHidden() || entry.hasChildren()) {
				continue;
			}
			visibleEntries.add(entry);
		}

		JPanel left = buildLeftPanel();
		JPanel right = buildRightPanel();

		// Drag support goes on the left tree only and needs leftTree to exist, so it follows
		// buildLeftPanel; the shared DragContext links the drag source and the drop target.
		if (!readOnly) {
			DragContext ctx = new DragContext();
			SafeDragCursor cur = new SafeDragCursor(RelationEditor.this);
			new TreeDragSource2(ctx, strings[8], cur, leftTree);
			new TreeDropTarget(ctx, RelationEditor.this, leftTree);
		}

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		// A weight of 0.5 gives each tree half of any extra width when the window is resized.
		split.setResizeWeight(0.5);
		Container cp = frame.getContentPane();
		cp.add(split, Strings.position(cp, split, strings[6]));

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(new SaveAction(RelationEditor.this));
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(new CancelAction(RelationEditor.this));
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(new RelationRefreshAction(RelationEditor.this));
		toolbar.add(Icons.get(strings[0]));
		toolbar.add(new HelpAction(RelationEditor.this));
		cp.add(toolbar, Strings.position(cp, toolbar, strings[9]));
		Strings.applyTo(frame);
		// Layout is loaded last, after every component exists; save and cancel both store it back.
		LayoutStore.load(project, frame);
	}

	/**
	 * Each page's set is copied into a new HashSet, so later in-place edits of the live set, as in
	 * applyDrop, leave the snapshot unchanged.
	 */
	private void snapshotAssignments() {
		LayerSet layerSet = project.getLayer(channel);
		layerSet.saveEntries();
		for (ModelNode entry : project.getPageManager().getPages()) {
			assignments.put(entry, new HashSet<Component2>(entry.getData(channel)));
		}
	}

	/**
	 * Restores the layer set's saved entries, then, page by page, clears the data for channel and
	 * sets the set captured in the constructor.
	 */
	private void restoreAssignments() {
		LayerSet layerSet = project.getLayer(channel);
		layerSet.restoreEntries();
		for (ModelNode entry : project.getPageManager().getPages()) {
			entry.clearDataFor(channel);
			Set<Component2> items = assignments.get(entry);
			entry.setData(channel, items);
		}
	}

	private JPanel buildLeftPanel() {
		// A rebuilt panel first unregisters the previous tree from the shared tooltip manager, so
		// the old tree is not left registered.
		if (null != leftTree) {
			ToolTipManager.sharedInstance().unregisterComponent(leftTree);
		}
		LayerSet layerSet = project.getLayer(channel);
		leftTree = new ExpandableTree(
				buildGroupNode(layerSet));
		leftTree.setExpandedRows(1, null, true);

		leftTree.addMouseListener(new TreePopupMouseListener(RelationEditor.this, leftTree, null));
		leftTree.addTreeWillExpandListener(new ExpandListener());
		leftTree.setCellRenderer(new DetailTreeCellRenderer(RelationEditor.this, null));
		ToolTipManager.sharedInstance().registerComponent(leftTree);
		Border padding = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		leftTree.setBorder(padding);

		// The confirm action and two MoveSelectionAction directions (true and false) are bound
		// only when writable and fire only while the left tree has focus.
		if (!readOnly) {
			leftTree.registerKeyboardAction(new RelationConfirmAction(RelationEditor.this),
				strings[5],
				KeyStroke.getKeyStroke(strings[11]),
				JComponent.WHEN_FOCUSED);
			leftTree.registerKeyboardAction(new MoveSelectionAction(
							RelationEditor.this, leftTree, true),
					strings[14],
					KeyStroke.getKeyStroke(strings[12]),
					JComponent.WHEN_FOCUSED);
			leftTree.registerKeyboardAction(new MoveSelectionAction(
							RelationEditor.this, leftTree, false),
					strings[4],
					KeyStroke.getKeyStroke(strings[2]),
					JComponent.WHEN_FOCUSED);
		}

		JPanel left = new JPanel(new BorderLayout());
		left.add(new JScrollPane(leftTree), Strings.position(left, strings[6]));
		return left;
	}

	/**
	 * The right tree gets the same renderer, popup and expand listeners as the left one, but no
	 * drag support or keyboard actions, so it only displays linked pairs.
	 */
	private JPanel buildRightPanel() {
		rightTree = new ExpandableTree(buildPairTree());
		rightTree.setExpandedRows(1, null, true);
		rightTree.addMouseListener(new TreePopupMouseListener(RelationEditor.this, rightTree, null));
		rightTree.addTreeWillExpandListener(new ExpandListener());
		rightTree.setCellRenderer(new DetailTreeCellRenderer(RelationEditor.this, null));
		ToolTipManager.sharedInstance().registerComponent(rightTree);

		Border padding = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		rightTree.setBorder(padding);

		JPanel right = new JPanel(new BorderLayout());
		right.add(new JScrollPane(rightTree), Strings.position(right, strings[7]));
		return right;
	}

	private void refreshTrees() {
		// The registry is reset before the rebuild because buildPairTree reads links from it.
		// Roots are swapped in place, so listeners, renderers and drag wiring stay attached.
		relations.reset();
		replaceTreeRoot(leftTree,
				buildGroupNode(project.getLayer(channel)));
		replaceTreeRoot(rightTree, buildPairTree());
		if (null != callback) {
			callback.refresh();
		}
	}

	/**
	 * Records the user objects of expanded first-level children, swaps the root, then expands each
	 * new child whose object is equal to a recorded one. Example: with items A and C expanded, a
	 * drop that reorders them to C, A, B reopens both C and A. Expansion below the first level is
	 * not kept.
	 */
	private void replaceTreeRoot(ExpandableTree tree, DefaultMutableTreeNode newRoot) {
		DefaultTreeModel mdl = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode) mdl.getRoot();
		List<Object> expandedChildren = new ArrayList<Object>();
		int oldChildCount = oldRoot.getChildCount();
		for (int i = 0; i < oldChildCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) oldRoot.getChildAt(i);
			boolean expanded = tree.isExpanded(new TreePath(child.getPath()));
			if (!expanded) {
				continue;
			}
			// Comparing unwrapped items rather than the TypeDescriptor wrappers matters, because
			// buildItemNode creates new wrappers on every rebuild.
			Object childObj = userObjectOf(child);
			expandedChildren.add(childObj);
		}
		mdl.setRoot(newRoot);
		int newChildCount = newRoot.getChildCount();
		for (int i = 0; i < newChildCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) newRoot.getChildAt(i);
			if (expandedChildren.contains(userObjectOf(child))) {
				tree.expandPath(new TreePath(child.getPath()));
			}
		}
		tree.treeDidChange();
	}

	private DefaultMutableTreeNode buildGroupNode(LayerSet layerSet) {
		// The root holds the LayerSet itself, which cursorFor and applyDrop test with instanceof
		// to recognise a drop on the root.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(layerSet);
		List<Component2> items = layerSet.getEntriesOrDefault();
		for (Component2 item : items) {
			DefaultMutableTreeNode itemNode = buildItemNode(item);
			root.add(itemNode);
		}
		return root;
	}

	/**
	 * A page shows under an item only if it is visible, unchecked and its set for channel holds
	 * exactly that item. Example: page P with {A} appears under A, while page Q with {A, B} or
	 * with an empty set appears nowhere in this tree.
	 */
	private DefaultMutableTreeNode buildItemNode(Component2 item) {
		DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(
				new TypeDescriptor(item));
		for (ModelNode child : visibleEntries) {
			if (child.isChecked()) {
				continue;
			}
			Set<Component2> itemSet = child.getData(channel);
			if (itemSet.size() != 1) {
				continue;
			}
			if (!itemSet.contains(item)) {
				continue;
			}
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
			itemNode.add(childNode);
		}
		return itemNode;
	}

	private DefaultMutableTreeNode buildPairTree() {
		LayerSet layerSet = project.getLayer(channel);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				Messages.format(strings[10],
					TextStyle.Sentence));
		List<Component2> items = layerSet.getEntries();
			// Visits each unordered pair once: items A, B, C give (A,B), (A,C), (B,C), so n items
			// take n(n-1)/2 lookups. Pairs for which buildPairNode returns null are left out.
			for (int i = 0; i < items.size(); i++) {
				Component2 first = items.get(i);
				for (int j = i + 1; j < items.size(); j++) {
					Component2 second = items.get(j);
					DefaultMutableTreeNode pairNode = buildPairNode(first, second);
					if (null == pairNode) {
						continue;
					}
					root.add(pairNode);
				}
			}
		return root;
	}

	/**
	 * Returns null when no link is registered for the two items or when none of the project's
	 * pages is among the pair's links. Page children follow page-manager order, not link order.
	 */
	private DefaultMutableTreeNode buildPairNode(Component2 first, Component2 second) {
		ChannelPair pair = relations.findLink(first, second);
		if (null==pair) return null;
		DefaultMutableTreeNode pairNode = new DefaultMutableTreeNode( pair);
		for (ModelNode entry : project.getPageManager().getPages()) {
			if (pair.getLinks().contains(entry)) {
				DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(entry);
				pairNode.add(entryNode);
			}
		}
		int childCount = pairNode.getChildCount();
		if (0 == childCount) {
			return null;
		}
		return pairNode;
	}

	/**
	 * Keeps the edited live data and reports exit code 0. Cancel reports 1, and both store the
	 * layout.
	 */
	private void save() {
		project.refreshAll();
		project.notifyAllListeners();
		if (null != callback ) {
			callback.save();
			callback.changed();
		}
		if (null != observer) {
			observer.onExit(0);
		}
		LayoutStore.save(project);
	}

	private void cancel() {
		// Restoring comes first, so callback.changed and the exit listener see the original data.
		restoreAssignments();
		if (null != callback) {
			callback.changed();
		}
		if (null != observer) {
			observer.onExit(1);
		}
		LayoutStore.save(project);
	}

	private boolean isModified() {
		return !readOnly && modified;
	}

	private void markModified() {
		if (readOnly) return;
		modified = true;
	}

	@Override
	public Cursor cursorFor(DragContext ctx, int action) {
		JTree source = ctx.getSourceTree();
		JTree target = ctx.getTargetTree();
		if (source != leftTree || target != leftTree) {
			return DragSource.DefaultMoveNoDrop;
		}
		return cursorFor(ctx);
	}

	private Cursor cursorFor(DragContext ctx) {
		// An item may be dropped on the root or on another item. A page may be dropped on an item,
		// or on a page under one, that the page is not already assigned to.
		DefaultMutableTreeNode src = ctx.getSourceNode();
		Component2 srcItem = toItem(src);
		if (null != srcItem) {
			DefaultMutableTreeNode tgt = ctx.getTargetNode();
			if (userObjectOf(tgt) instanceof LayerSet) {
				return DragSource.DefaultMoveDrop;
			}
			Component2 tgtItem = toItem(tgt);
			if (null != tgtItem) {
				return DragSource.DefaultMoveDrop;
			}
			return DragSource.DefaultMoveNoDrop;
		}
		ModelNode srcEntry = toEntry(src);
		if (null != srcEntry) {
			DefaultMutableTreeNode tgt = ctx.getTargetNode();
			Component2 owner = findItemAncestor(tgt);
			if (null == owner) {
				return DragSource.DefaultMoveNoDrop;
			}
			if (srcEntry.getData(channel).contains(owner)) {
				return DragSource.DefaultMoveNoDrop;
			}
			return DragSource.DefaultMoveDrop;
		}
		return DragSource.DefaultMoveNoDrop;
	}

	@Override
	public void handleDrop(DragContext ctx, DropTargetDropEvent evt) {
		JTree source = ctx.getSourceTree();
		JTree target = ctx.getTargetTree();
		if (source != leftTree || target != leftTree) {
			return;
		}
		applyDrop(ctx, evt);
	}

	private void applyDrop(DragContext ctx, DropTargetDropEvent evt) {
		DefaultMutableTreeNode src = ctx.getSourceNode();
		Component2 srcItem = toItem(src);
		if (null != srcItem) {
			LayerSet layer = project.getLayer(channel);
			DefaultMutableTreeNode tgt = ctx.getTargetNode();
			// A drop on the root moves the item to the end of the list. toItem on the root's
			// LayerSet fails its cast and yields null, so the branch below does not run as well.
			if (userObjectOf(tgt) instanceof LayerSet) {
				layer.getEntries().remove(srcItem);
				layer.getEntries().add(srcItem);
				evt.acceptDrop(DnDConstants.ACTION_MOVE);
				refreshTrees();
			}
			Component2 tgtItem = toItem(tgt);
			// The item is removed before the target's index is looked up, so it lands just before
			// the target. Example: [A, B, C] with C dropped on A gives [A, B], index 0, then [C,
			// A, B]; with A dropped on C it gives [B, C], index 1, then [B, A, C].
			if (null != tgtItem) {
				layer.getEntries().remove(srcItem);
				int tgtPos = layer.getEntries().indexOf(tgtItem);
				layer.getEntries().add(tgtPos, srcItem);
				evt.acceptDrop(DnDConstants.ACTION_MOVE);
				refreshTrees();
			}
			return;
		}
		ModelNode srcEntry = toEntry(src);
		if (null != srcEntry) {
			DefaultMutableTreeNode tgt = ctx.getTargetNode();
			Component2 owner = findItemAncestor(tgt);
			if (null == owner) {
				evt.rejectDrop();
				return;
			}
			if (srcEntry.getData(channel).contains(owner)) {
				evt.rejectDrop();
				return;
			}
			// The page's live set is emptied and given only the new owner, which moves the page to
			// a single item; cancel can undo this from the snapshot. The trees are rebuilt before
			// the drop is accepted.
			Set<Component2> items = srcEntry.getData(channel);
			items.clear();
			items.add(owner);
			refreshTrees();
			evt.acceptDrop(DnDConstants.ACTION_MOVE);
			return;
		}
		evt.rejectDrop();
	}

	/**
	 * Unwraps TypeDescriptor to its model; any other user object is returned as it is.
	 */
	private Object userObjectOf(DefaultMutableTreeNode node) {
		Object userObject = node.getUserObject();
		if (userObject instanceof TypeDescriptor) {
			return ((TypeDescriptor) userObject).getModel();
		}
		return userObject;
	}

	/**
	 * A node whose object is not a ModelNode fails the cast, and a null node fails the call; both
	 * exceptions are caught and give null.
	 */
	private ModelNode toEntry(DefaultMutableTreeNode node) {
		try {
			return (ModelNode) userObjectOf(node);
		} catch (Exception e) {
			return null;
		}
	}

	private Component2 toItem(DefaultMutableTreeNode node) {
		try {
			return (Component2) userObjectOf(node);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Walks up from the given node itself, so a page under item A yields A; reaching the top
	 * without finding a Component2 gives null.
	 */
	private Component2 findItemAncestor(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode cursor = node;
		while (null != cursor) {
			Object userObject = userObjectOf(cursor);
			if (userObject instanceof Component2) {
				return (Component2) userObject;
			}
			cursor = (DefaultMutableTreeNode) cursor.getParent();
		}
		return null;
	}

	private List<DefaultMutableTreeNode> selectedNodes(ExpandableTree tree) {
		List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		int[] rows = tree.getSelectionRows();
		if (null == rows || rows.length == 0) {
			return nodes;
		}
		// Rows are sorted so the nodes come back in display order, whatever order the user
		// selected them in.
		Arrays.sort(rows);
		for (int row : rows) {
			TreePath path = tree.getPathForRow(row);
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			nodes.add(selNode);
		}
		return nodes;
	}

	/**
	 * Nodes whose object is not a Component2 are skipped, so the list can be shorter than the
	 * selection.
	 */
	private List<Component2> toItems(List<DefaultMutableTreeNode> nodes) {
		List<Component2> items = new ArrayList<Component2>();
		for (DefaultMutableTreeNode node : nodes) {
			try {
				Object userObject = userObjectOf(node);
				if (userObject instanceof Component2) {
					items.add((Component2) userObject);
				}
			} catch (Exception e) {
				continue;
			}
		}
		return items;
	}

	private List<ModelNode> toEntries(List<DefaultMutableTreeNode> nodes) {
		List<ModelNode> entries = new ArrayList<ModelNode>();
		for (DefaultMutableTreeNode node : nodes) {
			try {
				Object userObject = userObjectOf(node);
				if (userObject instanceof ModelNode) {
					entries.add((ModelNode) userObject);
				}
			} catch (Exception e) {
				continue;
			}
		}
		return entries;
	}

	/**
	 * Returns the first item, in layer order, whose related items include the page, or null if
	 * none does.
	 */
	private Component2 findItemContaining(ModelNode entry) {
		for (Component2 item : project.getLayer(channel).getEntries()) {
			if (item.findRelatedItems().contains(entry)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * A page is listed under every item in its set, so a page holding two items appears under
	 * both. Items whose pages have no link to another item's pages are dropped.
	 */
	private DefaultMutableTreeNode buildGroupedTree() {
		Map<Component2, List<ModelNode>> matched = new HashMap<Component2, List<ModelNode>>();
		for (Component2 item : project.getLayer(channel).getEntries()) {
			matched.put(item, new ArrayList<ModelNode>());
		}
		for (ModelNode entry : project.getPageManager().getPages()) {
			for (Component2 item : project.getLayer(channel).getEntries()) {
				boolean related = entry.getData(channel).contains(item);
				if (!related) continue;
				matched.get(item).add(entry);
			}
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(strings[15]));
		for (Component2 item : project.getLayer(channel).getEntries()) {
			DefaultMutableTreeNode itemNode = buildEntryNode(matched, item);
			if (null == itemNode) {
				continue;
			}
			root.add(itemNode);
		}
		return root;
	}

	/**
	 * Nodes are created lazily, so a page or other-item node appears only once a link exists.
	 * Example: owner A has page P, item B has pages Q and R, and P links only to R; the result is
	 * A > P > B > R.
	 */
	private DefaultMutableTreeNode buildEntryNode(Map<Component2, List<ModelNode>> matched, Component2 owner) {
		DefaultMutableTreeNode ownerNode = new DefaultMutableTreeNode(owner);
		for (ModelNode src : matched.get(owner)) {
			DefaultMutableTreeNode srcNode = null;
			for (Component2 other : project.getLayer(channel).getEntries()) {
				if (other == owner) {
					continue;
				}
				DefaultMutableTreeNode otherNode = null;
				for (ModelNode dst : matched.get(other)) {
					Object link = src.getLinkBetween(dst);
					if (null == link) {
						continue;
					}
					if (null == srcNode) {
						srcNode = new DefaultMutableTreeNode(src);
						ownerNode.add(srcNode);
					}
					if (null == otherNode) {
						otherNode = new DefaultMutableTreeNode(other);
						srcNode.add(otherNode);
					}
					DefaultMutableTreeNode dstNode = new DefaultMutableTreeNode(dst);
					otherNode.add(dstNode);
				}
			}
		}
		int childCount = ownerNode.getChildCount();
		if (childCount == 0) {
			return null;
		}
		return ownerNode;
	}

	/**
	 * Package-level static accessors give the action, listener and renderer classes that receive
	 * an editor access to its private state.
	 */
	static JFrame frameOf(RelationEditor editor) {
		return editor.frame;
	}

	static Project sessionOf(RelationEditor editor) {
		return editor.project;
	}

	static LayerType getScope(RelationEditor editor) {
		return editor.channel;
	}

	static boolean isEnabledOf(RelationEditor editor) {
		return editor.enabled;
	}

	static boolean isReadOnlyOf(RelationEditor editor) {
		return editor.readOnly;
	}

	/**
	 * Goes through isModified, so a read-only editor reports false even if modified was set.
	 */
	static boolean isModifiedOf(RelationEditor editor) {
		return editor.isModified();
	}

	static String titleOf(RelationEditor editor) {
		return editor.windowTitle;
	}

	static ModelNode selectedEntryOf(RelationEditor editor) {
		return editor.selectedEntry;
	}

	static Component2 selectedItemOf(RelationEditor editor) {
		return editor.selectedItem;
	}

	static void runRefresh(RelationEditor editor) {
		editor.refreshTrees();
	}

	static void markModifiedOf(RelationEditor editor) {
		editor.markModified();
	}

	static void saveOf(RelationEditor editor) {
		editor.save();
	}

	static void cancelOf(RelationEditor editor) {
		editor.cancel();
	}

	static Object userObjectOfNode(RelationEditor editor, DefaultMutableTreeNode node) {
		return editor.userObjectOf(node);
	}

	static ModelNode toEntryOf(RelationEditor editor, DefaultMutableTreeNode node) {
		return editor.toEntry(node);
	}

	static Component2 itemOf(RelationEditor editor, DefaultMutableTreeNode node) {
		return editor.toItem(node);
	}

	static void setSelectedNode(RelationEditor editor, DefaultMutableTreeNode node) {
		editor.selectedNode = node;
	}

	static void setSelectedItem(RelationEditor editor, Component2 item) {
		editor.selectedItem = item;
	}

	static void setSelectedEntry(RelationEditor editor, ModelNode entry) {
		editor.selectedEntry = entry;
	}

	/**
	 * Returns the selected items in display order, without the selected pages or the root.
	 */
	static List<Component2> selectedItemsOf(RelationEditor editor, ExpandableTree tree) {
		return editor.toItems(editor.selectedNodes(tree));
	}

}
