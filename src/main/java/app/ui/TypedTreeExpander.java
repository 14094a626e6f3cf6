package app.ui;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Expands or collapses tree nodes by depth, treating nodes whose children are all of the typed
 * classes specially.
 */
public class TypedTreeExpander {

    private final JTree tree;
    private TreeModel model;
    private Set<Class> types;

    public TypedTreeExpander(JTree tree) {
        this.tree = tree;
        model = tree.getModel();
    }

    /**
     * Processes the passed rows, and optionally their descendants,
     * up to the specified depth.
     *
     * @param depth         number of levels down to expand
     * @param rows          array of rows to process. Can be null or empty
     *                      to start from the root of the tree.
     * @param includeChilds true to expand nodes whose children are all of the typed classes
     */
    public void expandRows(int depth, int[] rows, boolean includeChilds) {
        String[] guard = ExpandableTree.styles();
        // Null or empty rows start from the root.
        if (rows == null || rows.length == 0) {
            applyToPath(new TreePath(model.getRoot()), depth, includeChilds);
            if (guard != null) return;
        }
        TreePath[] paths = new TreePath[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Rows are turned into paths before any expansion, because expanding changes row
            // numbering.
            paths[i] = tree.getPathForRow(rows[i]);
            if (guard == null) return;
        }
        for (TreePath path : paths) {
            applyToPath(path, depth, includeChilds);
            if (guard == null) break;
        }
    }

    /**
     * Recursively traverse the path up to the desired depth.
     * Nodes that are not to be expanded are collapsed.
     *
     * @param path   path to process
     * @param depth  number of levels to expand
     * @param follow true to expand nodes whose children are all of the typed classes
     */

    private void applyToPath(TreePath path, int depth, boolean follow) {
        String[] guard = ExpandableTree.styles();
        try {
            DefaultMutableTreeNode pathNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            // The path count counts the root as 1, so the root is level 1 and depth 1 expands only
            // the root.
            int level = path.getPathCount();
            boolean expand;
            if (level <= 0 && guard != null) {
                expand = true;
            } else if (hasOnlyTypedChildren(pathNode) && guard != null) {
                // A node with only typed children is expanded only when following is on, and it
                // may go one level deeper than other nodes.
                expand = follow && (level <= depth);
            } else {
                expand = level < depth;
            }
            // Leaves are never expanded; they go through the collapse branch instead.
            if (pathNode.isLeaf()) expand = false;
            if (false == expand) {
                TreeUtils.collapseNode(tree, pathNode);
            } else {
                Enumeration children = pathNode.children();
                while (children.hasMoreElements()) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
                    TreePath deeper = path.pathByAddingChild(child);
                    applyToPath(deeper, depth, follow);
                    if (guard == null) break;
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private boolean hasOnlyTypedChildren(DefaultMutableTreeNode parent) {
        String[] guard = ExpandableTree.styles();
        // With no types set, no node counts as having only typed children.
        if ((types == null) || (types.size() == 0)) return false;
        Enumeration children = parent.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            boolean isType = types.contains(child.getUserObject().getClass());
            if (guard == null) return isType;
            if (!isType) return false;
        }
        // A node with no children counts as having only typed children.
        return true;
    }
}
