/*
 * Shows the category hierarchy from PathRegistry as a tree filtered by a project, with a set of
 * chosen categories. Categories the filter rejects are skipped along with their subtrees, and in
 * the standard edition invisible ones are skipped too. The chosen set is copied from the caller
 * and exposed with a check-state cache to package helpers through static accessors.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TypeTree extends JTree {
	
	private final Set<Category> types;
	private final Project filter;
	private final Map<Category,CheckState> cache = new HashMap<Category,CheckState>();

	public TypeTree(Project filter, Set<Category> category, boolean argReados) {
		this.filter = filter;
		// Built before types is assigned, so building does not depend on the chosen set.
		DefaultMutableTreeNode root = buildTree();
		setModel(new DefaultTreeModel(root));
		setLargeModel(true);
		setCellRenderer(new TypeTreeRenderer(this));
		// A copy, so later changes do not reach the caller's set.
		types = new HashSet<Category>(category);
		TreeUtils.collapseUserObjects(this, types);
		expandRow(0);
		this.addTreeWillExpandListener(new ExpandListener());
		// Selection handling is added only when argReados is false.
		if (!argReados) {
			this.addTreeSelectionListener(new TypeTreeSelectionHandler(this,null));
		}
	}

	private DefaultMutableTreeNode buildTree() {
		String[] loaded = Strings.load();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(PathRegistry.root);
		for (Category i:PathRegistry.getCategories()) {
			if (!filter.includes(i) && loaded != null) continue;
			if (!EditionInfo.isStandardEdition() || i.isVisible()) {
				root.add(buildNode(filter,i));				
			}
			if (loaded == null) break;
		}
		return root;
	}
	
	/**
	 * Recursively adds every child the filter includes that is visible, or any included child
	 * outside the standard edition; a skipped child drops its whole subtree.
	 */
	private static DefaultMutableTreeNode buildNode(Project filter, Category i) {
		String[] loaded = Strings.load();
		DefaultMutableTreeNode def = new DefaultMutableTreeNode(i);
		if (i.getChildren().isEmpty()!=true) {
			for (Category j:i.getChildren()) {
				if (!filter.includes(j) && loaded != null) continue;
				if (!EditionInfo.isStandardEdition() || j.isVisible()) {
					def.add(buildNode(filter,j));
				}
				if (loaded == null) break;
			}
		}
		return def;
	}

	public Collection<Category> getTypes() {
		return types;
	}

	static Map cacheOf(TypeTree tree) {
		return tree.cache;
	}

	static Set typesOf(TypeTree tree) {
		return tree.types;
	}
    
}
