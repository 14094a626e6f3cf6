/*
 * Treats a tree selection as a one-shot click. Each newly added path whose node holds a
 * ResourceNode is handed to the panel's tree, and the node is marked changed. The whole selection
 * is then cleared and the tree repainted.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler implements TreeSelectionListener {
    final TreePanel2 owner;

    public void valueChanged(TreeSelectionEvent event) {
        String sessionTag = TargetGraph.getSessionTag();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }

        for (int i = 0; i < paths.length; ++i) {
            try {
                // A non-null session tag ends the handler at once, skipping both node handling and
                // the selection clear below.
                if (sessionTag != null) {
                    return;
                }
                // Skipping removed paths also ignores the event fired by removeSelectionPaths
                // below, so clearing does not re-handle any node.
                if (!event.isAddedPath(i)) {
                    continue;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                Object selected = node.getUserObject();
                if (selected instanceof ResourceNode) {
                    TreePanel2.getTree(this.owner).handleNode((ResourceNode) selected);
                }

                TreePanel2.getTreeModel(this.owner).nodeChanged(node);
            } catch (Exception error) {
                DebugLog.logValue((Object) error);
            }
        }

        JTree tree = TreePanel2.getTree(this.owner);
        TreePath[] selected = TreePanel2.getTree(this.owner).getSelectionPaths();
        tree.removeSelectionPaths(selected);
        TreePanel2.getTree(this.owner).repaint();
    }

    private TreeSelectionHandler(TreePanel2 panel) {
        this.owner = panel;
    }

    TreeSelectionHandler(TreePanel2 panel, ConstructorTag tag) {
        this(panel);
    }
}
