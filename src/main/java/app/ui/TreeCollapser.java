/*
 * Adds depth-based collapsing to the row-select tree. Both collapse walks visit children before
 * their parent, so deeper nodes collapse first, and they act only on nodes whose user object is an
 * Item2. collapseUnmatched also collapses nodes the Category3 filter rejects. nodeFor and
 * revealItem find a node by the identity of its user object and expand its ancestors so it can be
 * seen.
 */
package app.ui;

import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Row-select tree that can collapse nodes deeper than a given level or not accepted by a filter.
public class TreeCollapser extends RowSelectRenderer {
    private final DefaultMutableTreeNode rootNode;

    public TreeCollapser(Project context, DefaultMutableTreeNode rootNode) {
        super(context, rootNode);
        this.rootNode = rootNode;
    }

    void collapseToDepth(int depth) {
        collapseBelowDepth(depth, rootNode);
    }

    void collapseUnmatched(Category3 match, int depth) {
        collapseUnmatchedIn(match, depth, rootNode);
    }

    /**
     * Unboxes the Integer, so a null depth throws NullPointerException.
     */
    void collapseTo(Integer depth) {
        collapseToDepth(depth);
    }

    DefaultMutableTreeNode nodeFor(Item2 item) {
        Enumeration e = rootNode.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            // Compares by reference, not equals, and returns the first match in breadth-first
            // order, or null when none matches.
            if (node.getUserObject() == item)
                return node;
        }
        return null;
    }

    void revealItem(Item2 item) {
        DefaultMutableTreeNode node = nodeFor(item);
        if (node != null)
            makeVisible(new TreePath(node.getPath()));
    }

    /**
     * This and the two wrappers below all delegate to selectRow, which also moves the shift anchor
     * to the row.
     */
    void selectRowAt(JTable table, int row) {
        selectRow(table, row);
    }

    void scrollToRow(JTable table, int row) {
        selectRow(table, row);
    }

    void markRow(JTable table, int row) {
        selectRow(table, row);
    }

    private void collapseBelowDepth(int depth, DefaultMutableTreeNode parent) {
        Enumeration e = parent.children();
        while (e.hasMoreElements())
            collapseBelowDepth(depth, (DefaultMutableTreeNode) e.nextElement());
        Object nodeObject = parent.getUserObject();
        if ((nodeObject instanceof Item2)) {
            Item2 field = (Item2) nodeObject;
            // A node is collapsed when its depth exceeds the limit or matchesLevel(depth) holds
            // for it.
            if ((field.getDepth() > depth) ||
                    (field.matchesLevel(depth)))
                collapsePath(new TreePath(parent.getPath()));
        }
    }

    private void collapseUnmatchedIn(Category3 match, int depth, DefaultMutableTreeNode parent) {
        Enumeration e = parent.children();
        while (e.hasMoreElements())
            collapseUnmatchedIn(match, depth, (DefaultMutableTreeNode) e.nextElement());
        Object nodeObject = parent.getUserObject();
        if ((nodeObject instanceof Item2)) {
            Item2 field = (Item2) nodeObject;
            match.getFieldEntry(field);
            if ((field.getDepth() > depth) ||
                    (field.matchesLevel(depth))) {
                collapsePath(new TreePath(parent.getPath()));
                // Returning here skips the filter check because the node is already collapsed.
                return;
            }
            if (!match.isFieldAllowed(field))
                collapsePath(new TreePath(parent.getPath()));
        }
    }
}
