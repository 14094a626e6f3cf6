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
	private final Map<ModelElement,CheckState> cache = new HashMap<ModelElement,CheckState>();
	private final Set<ModelElement> selected;

	public SelectableTree(DocumentModel root, Set<ModelElement> st, boolean argReados) {
		this.root = root;
		setBackground(Color.WHITE);
		DefaultMutableTreeNode root0 = buildNode(root);
		setModel(new DefaultTreeModel(root0));
		setLargeModel(true);
		setCellRenderer(new RiskTreeRenderer(this));
		selected = new HashSet<ModelElement>(st);
		TreeUtils.collapseUserObjects(this, selected);
		expandRow(0);
		this.addTreeWillExpandListener(new ExpandListener());
		if (!argReados) {
			this.addTreeSelectionListener(new SelectableTreeSelectionHandler(this,null));
		}
	}

	private DefaultMutableTreeNode buildNode(DocumentModel v) {
		boolean quiet = SeriesBase.getCache()==null;
		DefaultMutableTreeNode m = new DefaultMutableTreeNode(v);
		for (ModelElement c:v.getItems()) {
			if (quiet) return m;
			m.add(buildNode(c));
			if (quiet) break;
		}
		return m;
	}
	
	private DefaultMutableTreeNode buildNode(ModelElement v) {
		boolean quiet = SeriesBase.getCache()==null;
		DefaultMutableTreeNode m = new DefaultMutableTreeNode(v);
		for (ModelElement c:v.getChildren()) {
			ElementItem item = c.getItem();
			if (item!=null) {
				m.add(buildNode(item));
			}
			if (quiet) break;
		}
		return m;
	}
	
	public Set<ModelElement> getSelected() {
		return selected;
	}
	
	public DocumentModel getRoot() {
		return root;
	}

	public void toggle(ModelElement o) {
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
