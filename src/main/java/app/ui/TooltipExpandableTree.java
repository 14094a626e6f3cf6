/*
 * Supplies per-node tooltips for an ExpandableTree: the pointer position is resolved to a tree
 * path, and when that node's user object is a ModelNode, the text comes from the tooltip source
 * that TreePanel3 gives for the panel passed to the constructor.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Tree that shows the tooltip text of the ModelNode under the mouse. */
class TooltipExpandableTree extends ExpandableTree {
    final TreePanel3 panel;
    TooltipExpandableTree(TreePanel3 panel, Project dataSource, DefaultMutableTreeNode root) {
        super(dataSource, root);
        this.panel = panel;
    }
    @Override
    public String getToolTipText(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // A row of -1 means the pointer is below or beside every row, so no tooltip is shown.
        if (getRowForLocation(x, y) == -1)
            return null;
        TreePath currPath = getPathForLocation(x, y);
        if (currPath == null)
            return null;
        Object userObject = ((DefaultMutableTreeNode)
                currPath.getLastPathComponent()).getUserObject();
        // Nodes with any other kind of user object give null, which shows no tooltip.
        if (userObject instanceof ModelNode) {
            return
                    TreePanel3.tooltipSource(panel)
                            .textFor((ModelNode) userObject);
        }
        return null;
    }
}
