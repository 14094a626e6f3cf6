package app.ui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Moves a group of the document index to where it was dropped in the group tree. */
class ModelListener implements TreeModelListener {
	private final NodeTree index;

	ModelListener(NodeTree index) {
		this.index = index;
	}

	@Override
	public void treeNodesInserted(TreeModelEvent event) {
		// A parent whose user object is not a NodeLabel, such as the root, is passed on as a null
		// parent group.
		Object parent = ((DefaultMutableTreeNode) event.getTreePath().getLastPathComponent()).getUserObject();
		Category3 parentGroup = parent instanceof NodeLabel ? ((NodeLabel) parent).getItem() : null;
		Object[] children = event.getChildren();
		int[] indices = event.getChildIndices();
		// Each child goes with the index at the same position of the event's index array; children
		// without a NodeLabel are skipped.
		for (int i = 0; i < children.length; i++) {
			Object child = ((DefaultMutableTreeNode) children[i]).getUserObject();
			if (child instanceof NodeLabel) {
				index.moveNodeAt(indices[i], parentGroup, ((NodeLabel) child).getItem());
			}
		}
	}

	/**
	 * Only inserts move groups; changes and removals are ignored.
	 */
	@Override
	public void treeNodesChanged(TreeModelEvent event) {
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent event) {
	}

	@Override
	public void treeStructureChanged(TreeModelEvent event) {
	}
}
