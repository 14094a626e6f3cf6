package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** A position within the tree: a node and a child index in it. */
public class TreePosition {
    public final DefaultMutableTreeNode node;
    public final int index;

    TreePosition(DefaultMutableTreeNode node, int index) {
        this.node = node;
        this.index = index;
    }
}
