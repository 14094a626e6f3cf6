package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A TreeNavigator subclass that selects the next node in the tree whose
 * value differs between the old and the new version of a RowModel.
 */
class NodeSelector extends TreeNavigator  {
    private AbstractEditorPanel view;
    private TreeCollapser tree;
    private DefaultMutableTreeNode root;
    private ScrollableTable grid;
    private final Project context;
    /** Revision of the document state, read when attached. */
	private int level;
    private PolicyEvaluator filter;
    private RowModel model;
    private Page oldVersion;
    private Page newVersion;

    /** Last node selected. */
    private DefaultMutableTreeNode lastNode = null;

    /**
     * Creates a new NodeSelector.
     * @param mc the main application context
     */
    NodeSelector(Project mc) {
        this.context = mc;
    }

    /** @see TreeNavigator#attach(AbstractEditorPanel) */
    @Override
    public void attach(AbstractEditorPanel view) {
        this.view = view;
        if (this.view == null) {
            return;
        }
        this.model = (RowModel) view.getOptions().getModel();
        this.filter = view.getSelection();
        this.oldVersion = this.model.getOldVersion();
        if (this.oldVersion == null) {
            return;
        }
        this.newVersion = this.model.getNewVersion();
        if (this.newVersion == null) {
            return;
        }
        if (this.oldVersion == this.newVersion) {
            return; /* Cannot compare against self */
        }
        this.level = this.context.getDocumentState().getRevision();
        this.tree = this.view.getController();
        this.root = (DefaultMutableTreeNode) ((DefaultTreeModel) this.tree.getModel()).getRoot();
        this.grid = this.view.getOptions();
        select();
    }

    /** @see TreeNavigator#select() */
    @Override
    public void select() {
        int prev = AbstractEditorPanel.setEditorMode();
        if ((this.tree == null) || (this.grid == null)) {
            return;
        }
        TreePath p = this.tree.getSelectionPath();
        DefaultMutableTreeNode n;
        if (p == null) {
            n = this.lastNode;
            if (prev == 0) {
                n = (DefaultMutableTreeNode) p.getLastPathComponent();
            }
        } else {
            n = (DefaultMutableTreeNode) p.getLastPathComponent();
        }
        if (n == null) {
            n = this.root;
        }
        DefaultMutableTreeNode e = findNext(n);
        if (e != null) {
            this.lastNode = e;
            TreePath ej = new TreePath(e.getPath());
            this.tree.makeVisible(ej);
            this.tree.setSelectionPath(ej);
            this.view.validateState();
            TreeUtils.scrollToPathCell(ej, this.model.sortKey, this.tree, this.grid);
        }
    }

    /**
     * Searches forward in the tree, wrapping once to the root, and returns
     * the next matching node, or null if none is found.
     */
    private DefaultMutableTreeNode findNext(DefaultMutableTreeNode st) {
        int flag = AbstractEditorPanel.getSearchFlag();
        boolean recursed = false;
        DefaultMutableTreeNode n = st;
        try {
            boolean match = shouldStop(n);
            for (;;) {
                n = findNext(n, match);
                if (n == null) {
                    if (recursed) {
                        return null;
                    }
                    recursed = true;
                    n = this.root;
                }
                for (;;) {
                    if (n == st) {
                        return null;
                    }
                    match = shouldStop(n);
                    if (!isMatch(n)) {
                        break;
                    }
                    if (flag == 0) {
                        return n;
                    }
                    recursed = true;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
    
	/**
	 * Computes the flag passed to the tree walk when stepping on from a node.
	 * @param 		node		the node to be assessed
	 * @return					the flag for the next step
	 */
	private boolean shouldStop(DefaultMutableTreeNode node) {
		try {
        	Item2 item = (Item2) node.getUserObject();
            
            /* Items rejected by the filter give true */
            if (!this.filter.accepts(item)) {
                return true;
            }
            
            /* So do expandable items allowed in both versions */
            try {
        		if (TreeItem4.canExpandAt(item, filter.getLayer())) {
        			if (isAllowedForBoth(this.filter, item, this.oldVersion, this.newVersion)) {
	            		return true;
        			}
        		}
        	} catch (Exception e) {
        		throw passThrough(e);
        	}
            
        	/* And items whose value changed between the versions */
            if (isChanged(item)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
	}
	
	/**
	 * Decides whether a node should be returned as a match.
	 */
	private boolean isMatch(DefaultMutableTreeNode node) {
		try {
        	Item2 item = (Item2) node.getUserObject();
            
            /* Items rejected by the filter never match */
            if (!this.filter.accepts(item)) {
                return false;
            }
            
            /* Expandable items allowed in both versions do not match */
            try {
        		if (TreeItem4.canExpandAt(item, filter.getLayer())) {
        			if (isAllowedForBoth(this.filter, item, this.oldVersion, this.newVersion)) {
	            		return false;
        			}
        		}
        	} catch (Exception e) {
        		throw passThrough(e);
        	}
            
        	/* Match if the value changed between the old and new version */
            if (isChanged(item)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
	}
	
    /** Whether the value ranks lower in the old version than in the new one. */
	private boolean isChanged(Item2 item) {
        Holder2 oldResult = this.filter.computeResult(item, this.oldVersion);
        if (Holder2.isMissing(oldResult)) {
        	return false;
        }
        Holder2 newResult = this.filter.computeResult(item, this.newVersion);
        if (Holder2.isMissing(newResult)) {
          	return false;
        }
        /* Both results hold their default values */
        if ((oldResult.getValue() == oldResult.getDefaultValue()) &&
        		(newResult.getValue() == newResult.getDefaultValue()) &&
        		(oldResult.getValue().getOrder() < newResult.getValue().getOrder())) {
        	return true;
        }
        /* Otherwise values are only compared for items at this level */
        if (!item.hasLevel(this.level)) {
        	return false;
        }
        return (oldResult.getValue().getOrder() < newResult.getValue().getOrder());
	}

    private static Exception passThrough(Exception e) {
        return e;
    }
    
}
