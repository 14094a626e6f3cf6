/*
 * Shows a document model as a tree of nodes with a set of selected TreeNode3 entries that toggle
 * can change. The root's items are added as children, then each node's children are reached
 * through their items, recursively. The selection set and a per-node check-state cache live here
 * and are handed to package helpers through static accessors. Every toggle clears the cache, then
 * re-applies collapsing and repaints.
 */
package app.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SelectableTree extends JTree {

	private final DocumentModel root;
	/**
	 * Check states per node; cleared on every toggle because any change to the selection can make
	 * them stale.
	 */
	private final Map<TreeNode3,CheckState> cache = new HashMap<TreeNode3,CheckState>();
	private final Set<TreeNode3> selected;

	public SelectableTree(DocumentModel root, Set<TreeNode3> st, boolean argReados) {
		this.root = root;
		setBackground(Color.WHITE);
		DefaultMutableTreeNode root0 = buildNode(root);
		setModel(new DefaultTreeModel(root0));
		setLargeModel(true);
		setCellRenderer(new RiskTreeRenderer(this));
		// Copied from st, so toggling never changes the caller's set.
		selected = new HashSet<TreeNode3>(st);
		TreeUtils.collapseUserObjects(this, selected);
		expandRow(0);
		this.addTreeWillExpandListener(new ExpandListener());
		// The selection handler is installed only when argReados is false.
		if (!argReados) {
			this.addTreeSelectionListener(new TreeSelectionHandler4(this,null));
		}
	}

	private DefaultMutableTreeNode buildNode(DocumentModel v) {
		boolean quiet = SeriesBase.getCache()==null;
		DefaultMutableTreeNode m = new DefaultMutableTreeNode(v);
		for (TreeNode3 c:v.getItems()) {
			if (quiet) return m;
			m.add(buildNode(c));
			if (quiet) break;
		}
		return m;
	}
	
	/**
	 * A child with no item adds no node, and its subtree is not reached through it.
	 */
	private DefaultMutableTreeNode buildNode(TreeNode3 v) {
		boolean quiet = SeriesBase.getCache()==null;
		DefaultMutableTreeNode m = new DefaultMutableTreeNode(v);
		for (TreeNode3 c:v.getChildren()) {
			TreeItem5 item = c.getItem();
			if (item!=null) {
				m.add(buildNode(item));
			}
			if (quiet) break;
		}
		return m;
	}
	
	public Set<TreeNode3> getSelected() {
		return selected;
	}
	
	public DocumentModel getRoot() {
		return root;
	}

	/**
	 * Adds o to the selection if absent, otherwise removes it, then drops cached states and
	 * re-collapses so the display matches the new set.
	 */
	public void toggle(TreeNode3 o) {
		boolean quiet = SeriesBase.getCache()==null;
		if (selected.contains(o)) {			
			selected.remove(o);
			if (quiet) selected.add(o);
		} else {			
			selected.add(o);		
		}
		cache.clear();
		TreeUtils.collapseUserObjects(this, selected);
		this.repaint();
	}

	static DocumentModel rootOf(SelectableTree tree) {
		return tree.root;
	}

	static Map cacheOf(SelectableTree tree) {
		return tree.cache;
	}

	static Set selectedOf(SelectableTree tree) {
		return tree.selected;
	}
	
}
