/*
 * Builds a tooltip by serializing, through the owner's store, the ModelNode held by the tree node
 * under the mouse; other positions and user objects give no tooltip.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Tree that shows a tooltip for the model node under the mouse.
class TooltipTree extends ExpandableTree {
    final MainWindow6 owner;

    TooltipTree(MainWindow6 owner, Project context, DefaultMutableTreeNode rootNode) {
        super(context, rootNode);

        this.owner = owner;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // row and column hold the mouse x and y and are passed as coordinates to the location
        // lookups.
        int row = event.getX();
        int column = event.getY();

        if (getRowForLocation(row, column) == -1)
            return null;
        TreePath path = getPathForLocation(row, column);
        if (path == null)
            return null;
        // The cast requires tree nodes to be DefaultMutableTreeNode.
        Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (item instanceof ModelNode) {
            return MainWindow6.getStore(owner).serialize((ModelNode) item);
        }
        return null;
    }
}
