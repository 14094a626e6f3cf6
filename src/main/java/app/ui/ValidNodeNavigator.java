/*
 * Moves the tree selection to the next node whose evaluator result for one page has a value. That
 * page is fixed at construction and falls back to the event bus's root page when none is given.
 * attach captures the row model, evaluator, tree, root and table from the editor panel and makes
 * the first move. select starts from the selected node, else the last target, else the root.
 * findTarget walks in preorder with one wrap through the root. shouldSkip passes over the subtrees
 * of rejected nodes, of nodes that are both expandable and allowed, and of matching nodes.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ValidNodeNavigator extends TreeNavigator {

	private DefaultMutableTreeNode lastNode;
	private RowModel model;
	private PolicyEvaluator evaluator;
	/**
	 * Page used both for the policy check and for isMatch.
	 */
	private Page filterKey;
	private TreeCollapser tree;
	private AbstractEditorPanel host;
	private ScrollableTable panel;
	private DefaultMutableTreeNode rootNode;

	ValidNodeNavigator(Project model, Page filter) {
		this.lastNode = null;
		if (filter == null)
			this.filterKey = model.getEventBus().getRootPage();
		else
			this.filterKey = filter;
	}

	@Override
	public void attach(AbstractEditorPanel context) {

		host = context;
		if (host == null)
			return;

		this.model = (RowModel) host.getOptions().getModel();
		this.evaluator = host.getSelection();
		this.tree = host.getController();
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		this.rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
		this.panel = host.getOptions();

		select();

	}

	@Override
	public void select() {

		if (tree == null || panel == null)
			return;

		TreePath path = tree.getSelectionPath();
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
		host.validateState();

		TreeUtils.scrollToPathRows(targetPath, model.rowCount, tree, panel);

	}

	private DefaultMutableTreeNode findTarget(DefaultMutableTreeNode startNode) {

		boolean skipNode;
		DefaultMutableTreeNode node;
		DefaultMutableTreeNode foundNode = null;
		boolean rootOverride = false;

		try {

			// The start node's skip flag decides the first step, and the start node itself is
			// never a candidate.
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

				// Returning to the start after wrapping means no other node matched.
				if (node == startNode) // we've been full circle
					return null;

				skipNode = shouldSkip(node);

				if (isCandidate(node)) {
					foundNode = node;
					break;
				}

			}

		} catch (Exception e) {
			return null;
		}

		return foundNode;

	}

	// never expand nodes that shouldn't be expanded
	private boolean shouldSkip(DefaultMutableTreeNode node) {

		try {

			Item2 item = (Item2) node.getUserObject();

			if (!evaluator.accepts(item))
				return true;

			try {
				if (TreeItem4.canExpandAt(item, evaluator.getLayer()))
					if (isAllowed(evaluator, item, filterKey))
						return true;
			} catch (Exception e) {
				throw e;
			}

			// A matching node's children are passed over when the walk steps past it, so matches
			// nested under a match are not reached from outside it.
			if (isMatch(item))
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

			// A node is chosen only if it is accepted, it is not both expandable and allowed for
			// filterKey, and isMatch holds.
			if (!evaluator.accepts(item))
				return false;

			try {
				// never select nodes that shouldn't be expanded
				if (TreeItem4.canExpandAt(item, evaluator.getLayer()))
					if (isAllowed(evaluator, item, filterKey))
						return false;
			} catch (Exception e) {
				throw e;
			}

			if (isMatch(item))
				return true;

			return false;

		} catch (Exception e) {
			return false;
		}

	}

	private boolean isMatch(Item2 item) {

		final Holder2 binding = evaluator.computeResult(item, filterKey);

		// A result with no value leaves the node unselected; in shouldSkip it also lets the walk
		// descend into the node.
		return Holder2.hasValue(binding);

	}

}
