/*
 * Gives the tree a tool tip per row: the hint of the MenuItem stored in the node under the mouse,
 * or none over empty space or other node contents.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Tree of menu items that shows the hint of the item under the mouse. */
class MenuTree extends JTree {
    final MenuTreeBuilder owner;

    MenuTree(MenuTreeBuilder owner, DefaultMutableTreeNode root) {
        super(root);
        this.owner = owner;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        TreePath path = getPathForLocation(event.getX(), event.getY());
        if (path == null) {
            return null;
        }
        // Assumes every node is a DefaultMutableTreeNode.
        Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return item instanceof MenuItem ? ((MenuItem) item).getHint() : null;
    }
}
