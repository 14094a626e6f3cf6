/*
 * A mouse listener for the help tree of a HelpViewer. A click on a leaf swaps the right side of
 * the viewer's split pane for the panel registered under the leaf's name, wrapped in a scroll
 * pane, or for an empty panel when no panel is registered. The divider position is kept across the
 * swap. Any exception, such as the null path from a click away from every row, is logged and the
 * view is left as it was.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeClickHandler extends MouseAdapter {

    final JTree tree;
    final HelpViewer parent;

    TreeClickHandler(final HelpViewer parent, JTree tree) {
        this.parent = parent;
        this.tree = tree;
    }

    /**
     * Looks up the panel registered for the clicked leaf node
     * and shows it on the right side of the split pane.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        Messages[] constants = Catalog.getMessages();
        try {
            TreePath path = tree.getPathForLocation(event.getX(), event.getY());
            DefaultMutableTreeNode selectedNode =
					(DefaultMutableTreeNode) path.getLastPathComponent();
            // The tree's user objects must be NodeInfo; the cast fails otherwise, and the name is
            // the key into the viewer's panel map.
            String selectedKey = ((NodeInfo) selectedNode.getUserObject()).name;
            if (selectedNode.isLeaf()) {
                // The divider location is saved before the right component is replaced so that it
                // can be restored once the new component is in place.
                int pos = HelpViewer.getSplitPane(parent).getDividerLocation();
                Component currentComp = HelpViewer.getSplitPane(parent).getRightComponent();
                if (currentComp != null) {
                    HelpViewer.getSplitPane(parent).remove(currentComp);
                }
                JPanel panel = HelpViewer.getPanels(parent).get(selectedKey);
                if (panel != null) {
                    HelpViewer.getSplitPane(parent).setRightComponent(new JScrollPane(panel));
                } else {
                    HelpViewer.getSplitPane(parent).setRightComponent(new JPanel());
                }
                HelpViewer.getSplitPane(parent).invalidate();
                HelpViewer.getSplitPane(parent).setDividerLocation(pos);
            }
        } catch (Exception e) {
			DebugLog.logException(e);
        }
    }
}
