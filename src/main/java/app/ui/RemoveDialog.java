/*
 * Tree of the primary catalog's entries for a project, where each item can be checked or
 * unchecked. The set of checked items starts as a copy of the caller's selection. A per-item
 * check-state cache is shared with the selection handler through static accessors. The whole node
 * tree is built up front by walking the children helper recursively. Listeners are attached only
 * after the model is complete.
 */
package app.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** Check tree over the catalog's items; picking an item checks or unchecks it and its state shows on its parents. */
class RemoveDialog extends JTree {
    private final ParameterRegistry root;
    private final Project project;
    private final Set<Item2> excluded;
    /**
     * Cache of computed check states per item. The selection handler and renderer reach it through
     * getStatusCache.
     */
    private final Map<Item2, CheckState> statusCache = new HashMap<Item2, CheckState>();
    private final Children children = new Children();

    /** The items below a node of this tree. */
    class Children {
        List<Item2> getChildren(Object node) {
            // Any node that is not an Item2, including the root catalog object, yields the
            // catalog's entries for the project. That gives the tree its first level.
            return node instanceof Item2 ? ((Item2) node).getChildren() : root.getEntriesFor(project);
        }
    }

    RemoveDialog(Set<Item2> selected, Project project) {
        this.project = project;
        this.root = Session.getPrimaryCatalog();
        // The copy keeps later checks and unchecks from changing the caller's set.
        this.excluded = new HashSet<Item2>(selected);
        setBackground(Color.WHITE);
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
        for (Item2 item : children.getChildren(root)) {
            rootNode.add(buildNode(item));
        }
        setModel(new DefaultTreeModel(rootNode));
        setLargeModel(true);
        setCellRenderer(new TreeNodeRenderer(this));
        // Collapse runs after the model is set, because it works on the tree's current nodes.
        TreeUtils.collapseUserObjects(this, excluded);
        // Expanding row 0 shows the first level under the root.
        expandRow(0);
        addTreeWillExpandListener(new ExpandListener());
        addTreeSelectionListener(new TreeSelectionHandler3(this));
    }

    private DefaultMutableTreeNode buildNode(Item2 item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        for (Item2 child : children.getChildren(item)) {
            node.add(buildNode(child));
        }
        return node;
    }

    /**
     * Returns the live set, so changes made later by the selection handler show up through it.
     */
    Set<Item2> getSelected() {
        return excluded;
    }

    static Set<Item2> getExcluded(RemoveDialog tree) {
        return tree.excluded;
    }

    static Map<Item2, CheckState> getStatusCache(RemoveDialog tree) {
        return tree.statusCache;
    }

    static Object getRootNode(RemoveDialog tree) {
        return tree.root;
    }

    static Children getTreeModel(RemoveDialog tree) {
        return tree.children;
    }
}
