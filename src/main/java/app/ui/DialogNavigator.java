/*
 * Moves the tree selection to the next node whose result for a chosen page falls below a chosen
 * rating, after asking for these settings in a modal OK/Cancel dialog. attach reads the row model
 * and evaluator from the editor panel, shows the dialog, and stores the criterion, threshold,
 * level and optional bookmark rule. Only after that does it capture the tree, root and table and
 * make the first move. Each move walks the tree in preorder from a start node through findTarget,
 * wrapping once through the root. shouldSkip decides whether a node's subtree is passed over, and
 * isCandidate decides whether the node is chosen; both rest on isAcceptable.
 */
package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class DialogNavigator extends TreeNavigator {

	/**
	 * Decoded once when the class loads, so the literal is kept in its scrambled form.
	 */
	private static final String dialogTitle = decode("");

	/**
	 * Target of the last successful move; it is the start point when the tree has no selection.
	 */
	private DefaultMutableTreeNode lastNode;
	private final Project schema;
	private RowModel model;
	private PolicyEvaluator rules;
	private Page criterion;
	private Rating threshold;
	private Cache filter;
	/**
	 * At 3 or more, a bookmark rule is looked up into filter. Below 3, filter stays null and
	 * isAcceptable tests item.isAtLevel(minLevel) instead.
	 */
	private int minLevel;
	private TreeCollapser tree;
	private final Window owner;
	private AbstractEditorPanel context;
	private ScrollableTable panel;
	private DefaultMutableTreeNode rootNode;

	DialogNavigator(Window owner, Project model) {
		this.lastNode = null;
		this.owner = owner;
		this.schema = model;
	}

	@Override
	public void attach(AbstractEditorPanel dataModel) {

		context = dataModel;
		if (context == null)
			return;

		this.model = (RowModel) dataModel.getOptions().getModel();
		this.rules = dataModel.getSelection();

		NavigationDialogPanel dialog = new NavigationDialogPanel(schema, this.model.getLabels());
		// Any answer other than OK, including closing the window, ends here before tree and panel
		// are assigned. On a navigator that has never got past this point, select() stays a no-op.
		int ans = JOptionPane.showConfirmDialog(owner, dialog, dialogTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (ans != JOptionPane.OK_OPTION)
			return;

		// A null criterion also aborts, since every later rating test evaluates against this page.
		this.criterion = dialog.getCriterion();
		if (criterion == null)
			return;

		threshold = dialog.getThreshold();
		minLevel = dialog.getMinLevel();
		if (minLevel < 3)
			filter = null;
		else
			filter = schema.getBookmarks().findRule(dialog.getFilterName());

		this.tree = context.getController();
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		this.rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
		this.panel = context.getOptions();

		select();

	}

	@Override
	public void select() {

		if (tree == null || panel == null)
			return;

		moveSelection();

	}

	private void moveSelection() {

		TreePath path = tree.getSelectionPath();
		// The start point is the selected node, else the last target, else the root.
		DefaultMutableTreeNode startNode = path == null ? lastNode : (DefaultMutableTreeNode) path.getLastPathComponent();
		if (startNode == null)
			startNode = this.rootNode;

		DefaultMutableTreeNode targetNode = findTarget(startNode);
		if (targetNode == null)
			return;

		this.lastNode = targetNode;

		TreePath targetPath = new TreePath(targetNode.getPath());
		tree.makeVisible(targetPath);
		tree.setSelectionPath(targetPath);
		context.validateState();

		TreeUtils.scrollToPathRows(targetPath, model.rowCount, tree, panel);

	}

	private DefaultMutableTreeNode findTarget(DefaultMutableTreeNode startNode) {

		boolean skipNode;
		DefaultMutableTreeNode node;
		DefaultMutableTreeNode foundNode = null;
		boolean rootOverride = false;

		try {

			// The start node's own skip flag decides whether the first step enters its children;
			// the start node itself is never tested as a candidate.
			skipNode = shouldSkip(startNode);
			node = startNode;

			while (true) {

				// a skipped node has its children passed over
				node = findNext(node, skipNode);

				if (node == null)
					if (rootOverride)
						return null;
					else {
						// wrap around once to the root
						node = this.rootNode;
						rootOverride = true;
					}

				// Coming back to the start, even after wrapping, means no other node qualified.
				// For example, starting on the only qualifying node returns null and the selection
				// stays put.
				if (node == startNode) // we've been full circle
					return null;

				skipNode = shouldSkip(node);

				if (isCandidate(node)) {
					foundNode = node;
					break;
				}

			}

		} catch (Exception e) {
			// Any exception from the walk ends the search with no target.
			return null;
		}

		return foundNode;

	}

	// never expand nodes that shouldn't be expanded
	private boolean shouldSkip(DefaultMutableTreeNode node) {

		try {

			Item2 item = (Item2) node.getUserObject();

			// A node the evaluator rejects has its whole subtree passed over.
			if (!rules.accepts(item))
				return true;

			try {
				if (TreeItem4.canExpandAt(item, rules.getLayer()))
					if (isAllowed(rules, item, criterion))
						return true;
			} catch (Exception e) {
				throw e;
			}

			// A node that already qualifies is also passed over, so the walk does not descend into
			// it.
			if (isAcceptable(item))
				return true;

			return false;

		} catch (Exception e) {
			// On any exception the node's children are still visited.
			return false;
		}

	}

	private boolean isCandidate(DefaultMutableTreeNode node) {

		try {

			Item2 item = (Item2) node.getUserObject();

			// A node is chosen only if the evaluator accepts it, it is not both expandable at the
			// current layer and allowed for the criterion, and isAcceptable holds.
			if (!rules.accepts(item))
				return false;

			try {
				// never select nodes that shouldn't be expanded
				if (TreeItem4.canExpandAt(item, rules.getLayer()))
					if (isAllowed(rules, item, criterion))
						return false;
			} catch (Exception e) {
				throw e;
			}

			if (isAcceptable(item))
				return true;

			return false;

		} catch (Exception e) {
			return false;
		}

	}

	private boolean isAcceptable(Item2 item) {

		// Example with a threshold value of 5: an unchanged binding (current is the same object as
		// original) with value 3 qualifies at once. A changed binding with value 3 qualifies only
		// inside the scope checked below, and a value of 5 never qualifies.
		final Holder2 binding = rules.computeResult(item, criterion);
		if (Holder2.isMissing(binding))
			return false;
		if (binding.getCurrent() == binding.getOriginal())
			if (binding.getCurrent().getValue() < threshold.getValue())
				return true;

		// The node is in scope when there is no filter and it sits at minLevel, or when a filter
		// exists and does not contain its tag.
		boolean scoping = false;
		if (filter == null && item.isAtLevel(minLevel))
			scoping |= true;
		if (filter != null && !filter.containsTag(item))
			scoping |= true;
		if (scoping)
			return binding.getCurrent().getValue() < threshold.getValue();

		return false;

	}

	// undoes the xor scrambling of the stored text
	private static String decode(String text) {

		// XOR with the same key is its own inverse, so applying this twice returns the input; the
		// key repeats every seven characters.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 83;
				break;
			case 4:
				key = 68;
				break;
			case 5:
				key = 17;
				break;
			default:
				key = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ (65 ^ key));
		}

		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();

	}

}
