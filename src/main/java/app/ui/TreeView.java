/*
 * Builds a JTree whose root holds the graph and whose branches follow each resource node's enabled
 * children, recursively. Callers can then toggle a node's membership in a shared Selection, remove
 * a node from both the selection and the tree, or open or shut a branch. The model is built once
 * in the constructor; later changes go through the model or the selection.
 */
package app.ui;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Tree of a graph's resource nodes that shows and toggles the nodes of a selection. */
class TreeView extends JTree {
    private final Selection selection;

    TreeView(TargetGraph graph, Selection selection) {
        this.selection = selection;
        // With a null graph, the tree shows the selection's context instead.
        TargetGraph source = graph != null ? graph : selection.getContext();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(source);
        for (ResourceNode node : source.getRootNodes()) {
            root.add(buildNode(node));
        }
        setModel(new DefaultTreeModel(root));
        setBackground(Color.WHITE);
        setCellRenderer(new NodeCellRenderer(this));
    }

    private static DefaultMutableTreeNode buildNode(ResourceNode node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        for (ResourceNode child : node.getEnabledChildren()) {
            treeNode.add(buildNode(child));
        }
        return treeNode;
    }

    void handleNode(ResourceNode node) {
        if (selection.contains(node)) {
            selection.remove(node);
        } else {
            selection.add(node);
        }
        repaint();
    }

    void removeNode(ResourceNode node) {
        selection.remove(node);
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        Enumeration<?> e = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
            // Matches by identity and skips the root. Only the first match in breadth-first order
            // is removed, and returning at once keeps the enumeration from running on after the
            // model has changed.
            if (treeNode.getUserObject() == node && treeNode.getParent() != null) {
                model.removeNodeFromParent(treeNode);
                return;
            }
        }
    }

    void openNode(DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        if (isExpanded(path)) {
            collapsePath(path);
        } else {
            expandPath(path);
        }
    }

    static Selection selectionOf(TreeView view) {
        return view.selection;
    }
}
