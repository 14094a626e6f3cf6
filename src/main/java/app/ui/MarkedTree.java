/*
 * Keeps a mutable set of marked objects alongside a JTree, and the renderer and selection listener
 * installed at construction are each handed this tree. expandToDepth applies
 * TreeUtils.collapseLevelNodes to every selected node, or to the model root when nothing is
 * selected. Static and package-level accessors expose the model, the marked set and leaf values to
 * other classes in the package.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

// Tree that keeps a set of marked objects.
public class MarkedTree extends JTree {
    /**
     * Returned directly by getMarked and peekMarked, so callers change this live set rather than a
     * copy.
     */
    private final Set<Object> marked = new HashSet<>();

    public MarkedTree(TreeNode startNode) {
        super(startNode);
        installListeners();
    }

    private void installListeners() {
        addTreeWillExpandListener(new ExpandListener());
        addTreeSelectionListener(new SelectionSyncListener2(this, null));
        setCellRenderer(new MarkedNodeRenderer(this));
    }

    public Set<Object> getMarked() {
        return marked;
    }

    public void expandToDepth(int depth) {
        TreePath[] paths = getSelectionPaths();
        if ((paths == null) || (paths.length == 0)) {
            // The casts require the root and the selected nodes to be DefaultMutableTreeNode; any
            // other node type throws ClassCastException.
            TreeUtils.collapseLevelNodes(this, (DefaultMutableTreeNode) treeModel.getRoot(), depth, null);
            return;
        }
        for (TreePath path : paths)
            TreeUtils.collapseLevelNodes(this, (DefaultMutableTreeNode) path.getLastPathComponent(), depth, null);
    }

    private List<Object> leafValues(DefaultMutableTreeNode rootNode) {
        List l = new ArrayList();
        // Breadth-first order puts leaves nearer the given node first, and the node itself is
        // included when it has no children.
        Enumeration i = rootNode.breadthFirstEnumeration();
        while (i.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) i.nextElement();
            if (n.isLeaf())
                l.add(n.getUserObject());
        }
        return l;
    }

    static TreeModel getTreeModel(MarkedTree markedTree) {
        return markedTree.treeModel;
    }

    static Set peekMarked(MarkedTree markedTree) {
        return markedTree.marked;
    }

    static List leafValuesOf(MarkedTree markedTree, DefaultMutableTreeNode rootNode) {
        return markedTree.leafValues(rootNode);
    }

    Set peekMarked() {
        return marked;
    }

    List leafValuesOf(DefaultMutableTreeNode rootNode) {
        return leafValues(rootNode);
    }
}
