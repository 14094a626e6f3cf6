/*
 * Renders the tree of a TreeFrame with the default label and no icon. Nodes whose user object is a
 * Category3 or a NodeLabel get the same IconLibrary icon.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cell renderer for the tree in TreeFrame.
 * Sets the group icon on security group nodes and node label nodes.
 */
class IconTreeCellRenderer2 extends DefaultTreeCellRenderer {
    final TreeFrame frame;

    IconTreeCellRenderer2(TreeFrame frame) {
        this.frame = frame;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                   boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // One renderer instance paints every cell, so without this clear an icon would carry over
        // to later plain nodes.
        setIcon(null);
        if (value instanceof DefaultMutableTreeNode) {
            Object userObj = ((DefaultMutableTreeNode)value).getUserObject();
            if (userObj instanceof Category3) {
                setIcon(IconLibrary.getIconCapC());
            }
            if (userObj instanceof NodeLabel) {
                setIcon(IconLibrary.getIconCapC());
            }
        }
        return this;
    }
}
