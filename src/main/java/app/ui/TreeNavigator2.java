/*
 * Computes neighbouring insertion points as a node and a child index, stepping within the parent
 * or across to the parent's adjacent sibling.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Navigation helpers over a DefaultMutableTreeNode tree.
 * Each method returns a neighbouring position, or null if none exists.
 */
public class TreeNavigator2 {
    /**
     * Gives the index before node in its parent; at index 0 it moves to the end of the parent's
     * previous sibling. For example, the first child of the second group gives that first group
     * together with its child count.
     */
    public static TreePosition previousPosition(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        if(parent == null) return null;
        int i = parent.getIndex(node);
        if(i > 0) return new TreePosition(parent,i - 1);
        DefaultMutableTreeNode sibling = parent.getPreviousSibling();
        if(sibling == null) return null;
        return new TreePosition(sibling,sibling.getChildCount());
    }

    /**
     * Mirrors previousPosition: gives the next index in the parent, or index 0 of the parent's
     * next sibling when node is the last child.
     */
    public static TreePosition nextPosition(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        if(parent == null) return null;
        int i = parent.getIndex(node);
        if(i < parent.getChildCount() - 1) return new TreePosition(parent,i + 1);
        DefaultMutableTreeNode nextParent = parent.getNextSibling();
        if(nextParent == null) return null;
        return new TreePosition(nextParent,0);
    }

    /**
     * Gives the slot just after the parent within the grandparent; that index can equal the
     * grandparent's child count, which means the end.
     */
    public static TreePosition nextAfterParent(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        if(parent == null) return null;
        DefaultMutableTreeNode grandparent = (DefaultMutableTreeNode) parent.getParent();
        if(grandparent == null) return null;
        int parentIndex = grandparent.getIndex(parent);
        return new TreePosition(grandparent,parentIndex + 1);
    }

    /**
     * Unlike previousPosition, this uses node's own previous sibling and points past its last
     * child.
     */
    public static TreePosition previousSiblingEnd(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode sibling = node.getPreviousSibling();
        if(sibling == null) return null;
        return new TreePosition(sibling,sibling.getChildCount());
    }
}
