/*
 * Detaches each selected option node from the item found for it in the tree window. Selections
 * whose node holds no option, or for which no item is found, are skipped. Several selected paths
 * are handled one by one.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Takes the option nodes selected under their items away from those items. */
class RemoveAction2 extends AbstractAction {
    final TreeWindow owner;

    RemoveAction2(TreeWindow owner) {
        this.owner = owner;
        // The enabled state is fixed when the action is made. A window that later changes its
        // read-only status does not update it.
        setEnabled(!TreeWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TreePath[] paths = TreeWindow.getTree(owner).getSelectionPaths();
        // No selection returns null from the tree, not an empty array.
        if (paths == null) {
            return;
        }
        for (TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Category3 item = TreeWindow.findItemIn(owner, node);
            if (item != null && node.getUserObject() instanceof OptionNode) {
                TreeWindow.removeItemFrom(owner, item, (OptionNode) node.getUserObject());
            }
        }
    }
}
