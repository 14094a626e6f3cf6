/*
 * Tests TreeUtils helpers on small JTrees: collapsing to a depth keeps the levels above it open,
 * and collapsing everything still leaves the root expanded.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class TreeUtilsTest {

    /**
     * Builds a node and adds the given children in order.
     */
    private static DefaultMutableTreeNode node(String name, DefaultMutableTreeNode... children) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(name);
        for (DefaultMutableTreeNode c : children) {
            n.add(c);
        }
        return n;
    }

    @Test
    void collapseToLevelKeepsUpperLevelsOpenAndClosesTheLevel() {
        DefaultMutableTreeNode a = node("a", node("a1", node("a11")), node("a2"));
        DefaultMutableTreeNode b = node("b", node("b1"));
        JTree tree = new JTree(node("root", a, b));
        TreeUtils.setAllExpanded(tree, true);
        // Fully expanded, all seven nodes are visible: root, a, a1, a11, a2, b, b1.
        assertEquals(7, tree.getRowCount());

        TreeUtils.collapseToLevel(tree, 1);
        assertTrue(tree.isExpanded(0));
        assertFalse(tree.isExpanded(new TreePath(a.getPath())));
        // Only root, a and b are left visible.
        assertEquals(3, tree.getRowCount());
    }

    @Test
    void collapseAllNeverCollapsesTheRoot() {
        DefaultMutableTreeNode a = node("a", node("a1"));
        JTree tree = new JTree(node("root", a));
        TreeUtils.setAllExpanded(tree, true);
        TreeUtils.setAllExpanded(tree, false);
        assertTrue(tree.isExpanded(0));
        // Only root and a are visible, so the root stayed expanded.
        assertEquals(2, tree.getRowCount());
        TreeUtils.collapseUserObjects(tree, Set.of("a1"));
        // The row count goes from 2 to 3 because a is opened to show a1.
        assertEquals(3, tree.getRowCount());
    }
}
