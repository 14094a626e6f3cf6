package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A row-model navigator that selects and expands the next node in the tree
 * that matches a search condition.
 */
class ExpandingNodeSelector extends TreeNavigator {

    private AbstractEditorPanel view;
    /** The tree being navigated. */
    private TreeCollapser tree;
    /** The table whose model is the row model. */
    private ScrollableTable grid;
    /** The root node of the tree. */
    private DefaultMutableTreeNode root;
    private PolicyEvaluator filter;
    private Page version;
    /** The row model of the table. */
    private RowModel model;
    /** The last node selected. */
    private DefaultMutableTreeNode lastNode = null;
    

    /**
     * Creates a new ExpandingNodeSelector.
     * @param mc the main application context
	 * @param version version to compare against, or null for the current page
     */
    ExpandingNodeSelector(Project mc, Page version) {
    	int prev = AbstractEditorPanel.setEditorMode();
    	if (version == null) {
    		this.version = mc.getEventBus().getCurrentPage();
    		if (prev != 0) {
    			return;
    		}
    	}
        this.version = version;
    }

    /** @see TreeNavigator#attach(AbstractEditorPanel) */
    @Override
    public void attach(AbstractEditorPanel view) {
        this.view = view;
        if (this.view == null) {
            return;
        }
        this.model = (RowModel) this.view.getOptions().getModel();
        this.filter = view.getSelection();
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
            this.tree.expandPath(ej);
            this.tree.makeVisible(ej);
            this.tree.setSelectionPath(ej);
            this.view.validateState();
            TreeUtils.scrollToPathCell(childPath(ej), this.model.sortKey, this.tree, this.grid);
        }
    }

    /**
     * Get the path to the second child of the current node, or to its only child.
     * @param parent the path to the current parent
     * @return the path to the child, or the parent path if there is none
     */
    private TreePath childPath(TreePath parent) {
        try {
            DefaultMutableTreeNode p = (DefaultMutableTreeNode) parent.getLastPathComponent();
            int n = Math.min(2, p.getChildCount());
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) p.getChildAt(n - 1);
            return new TreePath(childNode.getPath());
        } catch (Exception e) {
            return parent;
        }
    }

    /**
     * Searches forward in the tree, wrapping once to the root, and returns
     * the next matching node.
     * @param st node to start searching from
     * @return the next matching node, or null if one is not found
     */
    private DefaultMutableTreeNode findNext(DefaultMutableTreeNode st) {
        boolean recursed = false;
        DefaultMutableTreeNode n = st;
        int prev = AbstractEditorPanel.setEditorMode();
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
	                if (prev != 0) {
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
        	if (node.getUserObject() instanceof ParameterRegistry) {
        		return false;
        	}
        	Item2 item = (Item2) node.getUserObject();
            
            /* Items rejected by the filter give true */
            if (!this.filter.accepts(item)) {
                return true;
            }
            
            /* So do expandable items allowed in the version */
            try {
        		if (TreeItem4.canExpandAt(item, filter.getLayer())) {
        			boolean allows = isAllowed(this.filter, item, this.version);
        			if (allows) {
	            		return true;
        			}
        		}
        	} catch (Exception e) {
        		throw passThrough(e);
        	}
        	
            return false;
        } catch (Exception e) {
			DebugLog.logException(e);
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
            
            /* Expandable items allowed in the version do not match */
            try {
        		if (TreeItem4.canExpandAt(item, filter.getLayer())) {
        			boolean allows = isAllowed(this.filter, item, this.version);
        			if (allows) {
	            		return false;
        			}
        		}
        	} catch (Exception e) {
        		throw passThrough(e);
        	}
            
            if (item.getKind() == 2) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
	}

    private static Exception passThrough(Exception e) {
        return e;
    }

}
