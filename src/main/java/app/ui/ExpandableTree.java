package app.ui;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** A JTree with depth based expansion helpers, node lookup by user object and a highlight set. */
public class ExpandableTree extends JTree {
    private static final String[] messages;
    private Set<Object> filterSet;
    private NodeMatcher treeAdapter;

    // Decodes the packed message table
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0019';
        int offset = -1;
        setStringTable(new String[5]);
        while (true) {
            if (packedLength == 0) break;
            offset++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (107 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= packedLength) break;
            segmentLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public ExpandableTree() { super(); addTreeWillExpandListener(new ExpandListener()); }
    public ExpandableTree(TreeNode root) { super(root); addTreeWillExpandListener(new ExpandListener()); }
    public ExpandableTree(Project dataSource, DefaultMutableTreeNode root) { super(root); addTreeWillExpandListener(new ExpandListener()); }

    @Override
    public void setCellRenderer(TreeCellRenderer aRenderer) {
        TreeCellRenderer last = getCellRenderer();
        if (last != null && last.getClass() != DefaultTreeCellRenderer.class) {
            DebugLog.logLabeled(messages[0], (Object) last.getClass().getCanonicalName());
        }
        super.setCellRenderer(aRenderer);
    }
    public void setTreeAdapter(NodeMatcher adapter) {
        this.treeAdapter = adapter;
    }
    public DefaultMutableTreeNode findNode(Object value) {
        String[] guard = getStringTable();
        if (value == null) return null;
        Enumeration<?> e = ((DefaultMutableTreeNode)getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) e.nextElement();
            if (value.equals(aNode.getUserObject())) return aNode;
            if (guard == null) break;
        }
        return null;
    }
    public void setFilterSet(Set<Object> hilightedItems) {
        this.filterSet = hilightedItems;
    }
    boolean inFilterSet(Object value) {
        return filterSet != null && filterSet.contains(value);
    }
    public void revealNode(Object pathObject) {
        DefaultMutableTreeNode node = findNode(pathObject);
        if (node == null) return;
        TreePath path = new TreePath(node.getPath());
        addSelectionPath(path);
        scrollPathToVisible(path);
    }
    public void expandDepth(final int depth) {
        TreeUtils.collapseToLevel(this, depth);
    }

    /** Expands or collapses the given rows by depth. If no rows are given, the selected rows are used,
     * and if none are selected, the root node.
     * @param depth Path length up to which nodes are expanded.
     * @param rows Rows to apply this to
     * @param clampToTarget When all children of a node match the tree adapter, the node is expanded only if this is set. */
    public void setExpandedRows(final int depth, int[] rows, boolean clampToTarget) {
        String[] guard = ExpandableTree.getStringTable();
        if (rows == null || rows.length == 0) rows = getSelectionRows();
        if (rows == null || rows.length == 0) {
            expandNode((DefaultMutableTreeNode)treeModel.getRoot(), depth, clampToTarget);
            if (guard != null) return;
        }
        DefaultMutableTreeNode[] selected = new DefaultMutableTreeNode[rows.length];
        for (int i=0; i < rows.length; ++i) {
            selected[i] = (DefaultMutableTreeNode)getPathForRow(rows[i]).getLastPathComponent();
            if (guard == null) return;
        }
        for (DefaultMutableTreeNode node : selected) {
            expandNode(node, depth, clampToTarget);
            if (guard == null) break;
        }
    }

    private void expandNode(DefaultMutableTreeNode node, int depth, boolean clampToTarget) {
        String[] guard = ExpandableTree.getStringTable();
        try {
            int level = node.getPath().length;
            boolean byLevel;
            if (level <= 0 && guard != null) {
                byLevel = true;
            } else if (allChildrenMatch(node) && guard != null) {
                byLevel = clampToTarget && level <= depth;
            } else {
                byLevel = level < depth;
            }
            if (node.isLeaf()) byLevel = false;
            if (!byLevel) {
                TreeUtils.collapseNode(this, node);
            } else {
                Enumeration<?> children = node.children();
                while (children.hasMoreElements()) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
                    expandNode(child, depth, clampToTarget);
                    if (guard == null) break;
                }
            }
        } catch (Exception ex) { DebugLog.logException(ex); }
    }
    private boolean allChildrenMatch(DefaultMutableTreeNode node) {
        String[] guard = ExpandableTree.getStringTable();
        if (treeAdapter == null) return false;
        Enumeration<?> nodes = node.children();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodes.nextElement();
            boolean matched = treeAdapter.isMatch(n);
            if (guard == null) return matched;
            if (!matched) return false;
            if (guard == null) break;
        }
        return true;
    }

    /** Applies the filtered depth expansion of TreeUtils to the given rows. If no rows are given, the
     * selected rows are used, and if none are selected, the root node.
     * @param depth The depth target passed on for each row.
     * @param rows Only try expanding these rows. Use the default row selection mask for null */
    public void expandRowsWith(final int depth, int rows[], final ObjectFilter2 filter) {
        String[] guard = ExpandableTree.getStringTable();
        if (rows == null || rows.length == 0) rows = getSelectionRows();
        if (rows == null || rows.length == 0) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeModel.getRoot();
            TreeUtils.collapseLevelNodes(this, node, depth, filter);
            if (guard != null) return;
        }
        DefaultMutableTreeNode[] selected = new DefaultMutableTreeNode[rows.length];
        for (int i=0; i < rows.length; ++i) {
            selected[i] = (DefaultMutableTreeNode)getPathForRow(rows[i]).getLastPathComponent();
            if (guard == null) return;
        }
        for (DefaultMutableTreeNode node : selected) {
            TreeUtils.collapseLevelNodes(this, node, depth, filter);
            if (guard == null) break;
        }
    }

    /** If there aren't many rows, expands level by level until there are 20 rows or nothing changes past level 3 */
    public void expandSmallTree() {
        String[] guard = getStringTable();
        int rowCount = getRowCount();
        if (rowCount > 20) return;
        for (int i = 1; ; ++i) {
            expandRowsWith(i, null, pathObject -> {
                if (pathObject instanceof TreeItem5) {
                    return (!(((TreeItem5) pathObject).isSee()));
                } else return true;
            });
            if (i > 3 && rowCount == getRowCount()) break;
            rowCount = getRowCount();
            while (rowCount >= 20) { if (guard != null) return; }
        }
    }
    /** Passes the mode to the installed NodeRenderer; logs if another renderer is installed */
    public void expandToLevel(int mode) {
        try { ((NodeRenderer)getCellRenderer()).setMode(mode); }
        catch (Exception e) { DebugLog.logLine(messages[2]); }
    }

    /** Registers a renderer for one node type with the installed NodeRenderer. */
    public void registerRenderer(Class key, TreeCellRenderer renderer) {
        try { ((NodeRenderer)getCellRenderer()).registerRenderer(key, renderer); }
        catch (Exception e) { DebugLog.logLabeled(messages[1], (Object) key.getSimpleName()); }
    }
    private static String[] stringTable;
    public static void setStringTable(String[] stringTable) { ExpandableTree.stringTable = stringTable; }
    public static String[] getStringTable() { return stringTable; }

    public static String[] styles() { return getStringTable(); }

    public void selectNode(Object node) {
        revealNode(node);
    }

    /** Renders the nodes holding a {@code type} with {@code renderer}, the others as before. */
    public void setRendererFor(Class<?> type, TreeCellRenderer renderer) {
        TreeCellRenderer base = getCellRenderer();
        super.setCellRenderer((tree, value, selected, expanded, leaf, row, focused) -> {
            Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
            TreeCellRenderer chosen = type.isInstance(user) ? renderer : base;
            return chosen.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
        });
    }
}
