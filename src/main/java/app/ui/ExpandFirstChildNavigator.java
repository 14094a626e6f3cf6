/*
 * Moves the tree selection to the next node whose evaluator scope is Placement.HERE, expands it,
 * and scrolls so its child rows come into view. attach captures the row model, evaluator, tree,
 * root and table from the editor panel and makes the first move. select repeats the move from the
 * selected node, else the last target, else the root. Because shouldSkip always returns false,
 * findTarget visits every node in preorder, wrapping once through the root.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ExpandFirstChildNavigator extends TreeNavigator {

	private DefaultMutableTreeNode lastNode;
	private RowModel model;
	private PolicyEvaluator evaluator;
	private TreeCollapser tree;
	private AbstractEditorPanel host;
	private ScrollableTable panel;
	private DefaultMutableTreeNode rootNode;

	ExpandFirstChildNavigator() {
		this.lastNode = null;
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
		DefaultMutableTreeNode startNode;

		if (path == null)
			startNode = lastNode;
		else
			startNode = (DefaultMutableTreeNode) path.getLastPathComponent();

		if (startNode == null)
			startNode = this.rootNode;

		DefaultMutableTreeNode targetNode = findTarget(startNode);
		if (targetNode == null)
			return;

		this.lastNode = targetNode;

		TreePath targetPath = new TreePath(targetNode.getPath());
		// The target is expanded before it is selected, so the child path used for scrolling below
		// is a shown row.
		tree.expandPath(targetPath);
		tree.makeVisible(targetPath);
		tree.setSelectionPath(targetPath);
		host.validateState();

		// Scrolls to a child path from firstChild rather than to the target itself.
		TreeUtils.scrollToPathRows(firstChild(targetPath), model.rowCount, tree, panel);

	}

	// path of the second child (or the only child); the path itself if there is none
	private TreePath firstChild(TreePath path) {

		TreePath selPath;

		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			// With 0 children the index is -1, so getChildAt throws and the target path is
			// returned. With 1 child the index is 0, and with 2 or more it is 1.
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(Math.min(2, node.getChildCount()) - 1);
			selPath = new TreePath(child.getPath());
		}

		catch (Exception e) {
			return path;
		}

		return selPath;

	}

	private DefaultMutableTreeNode findTarget(DefaultMutableTreeNode startNode) {

		boolean skipNode;
		DefaultMutableTreeNode node;
		DefaultMutableTreeNode foundNode = null;
		boolean rootOverride = false;

		try {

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

				// The start node is never returned; reaching it again after a full pass means no
				// other node has scope HERE.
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

	private boolean shouldSkip(DefaultMutableTreeNode node) {

		// Never skipping makes findNext step with getNextNode, so every descendant is visited.
		return false;

	}

	private boolean isCandidate(DefaultMutableTreeNode node) {

		try {

			Item2 item = (Item2) node.getUserObject();

			final Placement scope = evaluator.getScope(item);
			try {
				return scope == Placement.HERE;
			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			// A node whose user object is not an Item2, or whose scope lookup throws, is not a
			// candidate.
			return false;
		}

	}

}
