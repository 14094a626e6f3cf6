package app.ui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Utility methods for swing JTree ui elements.
 */
public class TreeUtils {

    /**
     * Set all tree nodes to be expanded or collapsed.
     *
     * @param tree  the target tree
     * @param shown true for "expand all" and false for "collapse all"
     */
    public static void setAllExpanded(JTree tree, boolean shown) {
        setSubtreeExpanded(tree, (DefaultMutableTreeNode) tree.getModel().getRoot(), shown);
    }

    /**
     * Set nodes starting at node to be expanded or collapsed
     *
     * @param tree  the target tree
     * @param node  subtree node
     * @param shown true for "expand" and false for "collapse"
     */
    public static void setSubtreeExpanded(JTree tree, DefaultMutableTreeNode node, boolean shown) {
        for (Object child : Collections.list(node.children())) {
            setSubtreeExpanded(tree, (DefaultMutableTreeNode) child, shown);
        }
        if (!shown && node.isRoot()) {
            // the root itself is never collapsed
        } else {
            TreePath path = new TreePath(node.getPath());
            if (shown) {
                tree.expandPath(path);
            } else {
                tree.collapsePath(path);
            }
        }
    }

    /**
     * Collapse all tree nodes until at level
     *
     * @param tree target tree
     * @param tier tree depth at which nodes are collapsed
     */
    public static void collapseToLevel(JTree tree, int tier) {
        try {
            collapseLevelNodes(tree, (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot(), tier, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Collapse all {@link DefaultMutableTreeNode} entries at the given level, or earlier where not accepted by filter.
     *
     * @param tree   the target tree
     * @param level  collapse level
     * @param filter null or accepts user objects whose children are searched further
     */
    static void collapseLevelNodes(JTree tree, DefaultMutableTreeNode root, int level, ObjectFilter2 filter) {
        List<DefaultMutableTreeNode> nodes = new ArrayList<>();
        collectLevelNodes(nodes, root, level, filter);
        for (DefaultMutableTreeNode t : nodes) {
            collapseNode(tree, t);
        }
    }

    /**
     * Add all nodes matching level constraint to collection.
     * Accepts {@code ObjectFilter2} to retain subsections of tree.
     * Accept a node if it is on the correct level, rejected by keep filter or a leaf.
     */
    private static void collectLevelNodes(List<DefaultMutableTreeNode> collection, DefaultMutableTreeNode node, int level, ObjectFilter2 keep) {
        if ((node.getPath().length - 1) == level) {
            collection.add(node);
        } else if (keep != null && !keep.accepts(node.getUserObject())) {
            collection.add(node);
        } else if (node.isLeaf()) {
            collection.add(node);
        } else {
            int n = node.getChildCount();
            for (int i1 = 0; i1 < n; i1++) {
                collectLevelNodes(collection, (DefaultMutableTreeNode) node.getChildAt(i1), level, keep);
            }
        }
    }

    /**
     * Collapse specific user objects
     */
    public static void collapseUserObjects(JTree tree, Set objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        Iterator iterator = Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration()).iterator();
        while (iterator.hasNext()) {
            DefaultMutableTreeNode current = (DefaultMutableTreeNode) iterator.next();
            if (objects.contains(current.getUserObject())) {
                collapseNode(tree, current);
            }
        }
    }

    /**
     * Collapse single tree node
     */
    static void collapseNode(JTree tree, DefaultMutableTreeNode node) {
        tree.collapsePath(new TreePath(node.getPath()));
    }

    /**
     * Scroll table view to have path visible in specific column.
     *
     * @param path   target path
     * @param col    target column
     * @param tree   parent tree
     * @param target table to scroll
     */
    public static void scrollToPathCell(TreePath path, int col, JTree tree, JTable target) {
        int row = tree.getRowForPath(path);
        Rectangle rect = target.getCellRect(row, col, true);
        target.scrollRectToVisible(rect);
    }

    public static void scrollToPathRows(TreePath path, int col, JTree tree, ScrollableTable target) {
        int row = tree.getRowForPath(path);
        col = target.convertColumnIndexToView(col);
        do {
            target.scrollRectToVisible(target.getCellRect(row, col, true));
            //force a render before proceeding
            for (int i1 : visibleRowIndices(target)) {
                target.getCellRenderer(i1, col).getTableCellRendererComponent(target, path, false, false, i1, col);
            }
        } while (target.hasMoreRows());
    }

    private static List<Integer> visibleRowIndices(ScrollableTable table) {
        Rectangle visible = table.getVisibleRect();
        int firstVisibleRow = table.rowAtPoint(visible.getLocation());
        visible.translate(0, visible.height);
        int height = table.rowAtPoint(visible.getLocation());
        List<Integer> rows = new ArrayList<>();
        for (int r1 = firstVisibleRow; r1 <= height; r1++) {
            rows.add(r1);
        }
        return rows;
    }

    /**
     * Notify model of nodes that have changed.
     */
    public static void refreshNodes(DefaultTreeModel model, TreeNode root) {
        model.nodeChanged(root);
        for (int i = 0, ni = root.getChildCount(); i < ni; i++) {
            refreshNodes(model, root.getChildAt(i));
        }
    }

    /**
     * Record currently expanded paths into string collection.
     *
     * @param tree  tree to store from
     * @param paths into string values
     */
    public static void saveExpandedPaths(JTree tree, ArrayList<String> paths) {
        for (int r1 = 0, nr = tree.getRowCount(); r1 < nr; r1++) {
            TreePath treePath = tree.getPathForRow(r1);
            if (tree.isExpanded(treePath)) {
                paths.add(shortName(((DefaultMutableTreeNode) treePath.getLastPathComponent()).getUserObject().toString()));
            }
        }
    }

    /**
     * Restore all paths, as many as possible.
     *
     * @param tree   tree to expand paths in
     * @param idPath short names of the nodes to expand
     */
    public static void restoreExpandedPaths(JTree tree, ArrayList<String> idPath) {
        for (String path : idPath) {
            DefaultMutableTreeNode node = findNodeByKey(tree, path);
            if (node != null) {
                tree.expandPath(new TreePath(node.getPath()));
            }
        }
    }

    /**
     * Find first node whose short name equals key.
     */
    private static DefaultMutableTreeNode findNodeByKey(JTree tree, String key) {
        for (Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration(); nodes.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (key.equals(shortName(node.getUserObject().toString()))) {
                return node;
            }
        }
        return null;
    }

    private static String shortName(String key) {
        if (key == null || key.isEmpty()) {
            return key;
        }
        //cut at the first parenthesis
        int i1 = key.indexOf('(');
        if (i1 > 0) {
            key = key.substring(0, i1);
        }
        //remove package if any
        int iDot = key.lastIndexOf('.');
        if (iDot > 0) {
            key = key.substring(iDot + 1);
        }
        return key.trim();
    }
}
