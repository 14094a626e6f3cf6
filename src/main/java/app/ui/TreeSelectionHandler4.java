/*
 * Tree selection listener that turns clicks on a SelectableTree into changes to the tree's own
 * selected set, then clears the Swing selection so the same node can fire again on the next click.
 * Each change also clears the tree's cache, and the tree is repainted at the end.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler4 implements TreeSelectionListener {
	final SelectableTree tree;

	private TreeSelectionHandler4(SelectableTree tree) {
		this.tree = tree;
	}

	TreeSelectionHandler4(SelectableTree tree, ConstructorMarker access) {
		this(tree);
	}

	/** toggle each newly selected item in the tree's own selection set, then clear the tree selection */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		Messages[] cache = SeriesBase.getCache();
		TreePath[] paths = e.getPaths();
		Messages[] cacheCopy = cache;
		if (paths == null)
			return;
		for (int i = 0; i < paths.length; i++) {
			try {
			// Only paths added in this event count, so the removal events caused by the clear at
			// the end are ignored.
			if (e.isAddedPath(i)) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				Object item = node.getUserObject();
				// Nodes whose user object is not a TreeNode3 are skipped.
				if (item instanceof TreeNode3) {
					TreeNode3 treeItem = (TreeNode3) item;
					// With the cache array present, a click on an item already in the set removes
					// it and a click on any other item adds it; either way cacheOf is cleared.
					if (SelectableTree.selectedOf(tree).contains(treeItem)) {
						SelectableTree.selectedOf(tree).remove(treeItem);
						if (cacheCopy != null) {
							SelectableTree.cacheOf(tree).clear();
							continue;
						}
					}
					SelectableTree.selectedOf(tree).add(treeItem);
					SelectableTree.cacheOf(tree).clear();
				}
			}
			} catch(Exception ex) {
				// An exception raised while handling one path is logged rather than escaping the
				// listener.
				DebugLog.logValue((Object)ex);
			}
			if (cacheCopy == null) {
				break;
			}
		}
		// Clearing the selection leaves no selected node, so the next click on the same node is
		// reported as an added path again.
		TreePath[] selected = tree.getSelectionPaths();
		if (selected != null)
			tree.removeSelectionPaths(selected);
		tree.repaint();
	}
}
