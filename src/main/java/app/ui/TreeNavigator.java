/*
 * Base for navigators that move a tree selection. Subclasses receive the editor panel through
 * attach and perform each move in select, and they share the traversal step and policy checks
 * defined here. findNext gives the next node in preorder, optionally jumping past a node's
 * subtree. The isAllowed variants treat an evaluate result of 1 as allowed and any other value as
 * denied.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class TreeNavigator {

	abstract void attach(AbstractEditorPanel context);

	abstract void select();

	DefaultMutableTreeNode findNext(DefaultMutableTreeNode startNode, boolean includeChildren) {

		// Without the flag this is plain preorder, which enters children first.
		if (!includeChildren)
			return startNode.getNextNode();

		DefaultMutableTreeNode node = startNode.getNextSibling();

		// Climbs until an ancestor has a next sibling; climbing past the root returns null, which
		// callers treat as the end of the tree.
		while (node == null) {
			startNode = (DefaultMutableTreeNode) startNode.getParent();
			if (startNode == null)
				return null;
			node = startNode.getNextSibling();
		}

		return node;
	}

	// true = allowed, false = denied
	boolean isAllowedForAll(PolicyEvaluator selection, Item2 item) {

		Project model = selection.getModel();
		// Any column that does not give 1 denies; an empty column list yields true.
		for (Page column : model.getEventBus().getColumns()) {
			final int binding = selection.getLayer().evaluate(item, column);
			if (binding == 1)
				continue;
			return false;
		}

		return true;

	}

	// true = allowed, false = denied
	boolean isAllowed(PolicyEvaluator selection, Item2 item, Page column) {

		final int binding = selection.getLayer().evaluate(item, column);
		if (binding == 1)
			return true;

		return false;

	}

	// true = allowed, false = denied
	boolean isAllowedForBoth(PolicyEvaluator selection, Item2 item, Page column1, Page column2) {

		int binding = selection.getLayer().evaluate(item, column1);
		if (binding != 1)
			return false;

		binding = selection.getLayer().evaluate(item, column2);
		if (binding != 1)
			return false;

		return true;

	}

}
