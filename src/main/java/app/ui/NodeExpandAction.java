/*
 * Expands every folder below the tree's selected node, reaching the tree through the listener that
 * owns the popup.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Popup action expanding the whole subtree of the node the popup was opened on. */
class NodeExpandAction extends AbstractAction {
    final TreeMouseListener2 owner;

    NodeExpandAction(TreeMouseListener2 owner) {
        super("");
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ExpandableTree tree = TreeMouseListener2.getTree(owner);
        TreePath path = tree.getSelectionPath();
        // With no selection there is nothing to expand.
        if (path == null) {
            return;
        }
        // The breadth-first walk starts at the selected node itself and visits each descendant
        // once; leaves are skipped because they have nothing to expand.
        Enumeration<?> nodes = ((DefaultMutableTreeNode) path.getLastPathComponent()).breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (!node.isLeaf()) {
                tree.expandPath(new TreePath(node.getPath()));
            }
        }
    }
}
