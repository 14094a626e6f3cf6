/*
 * Opens a layout view of the model roots behind the rows selected in the frame's current panel;
 * without a frame it fires the insert-key action with the same event instead. Rows whose tree node
 * does not carry TreeNodeData, or whose root cannot be resolved, are skipped.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/** Opens a layout view of the model part under the selected row of a tree view. */
class NewAction2 extends AbstractAction {

    private final TreeViewFrame frame;

    NewAction2(TreeViewFrame frame) {
        this.frame = frame;
    }

    NewAction2(TreeFrame frame) {
        this.frame = null;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (frame == null) {
            KeyActions.fire(KeyEvent.VK_INSERT, event);
            return;
        }
        ObjectTablePanel panel = TreeViewFrame.getSelectedPanel(frame);
        // A set, so several selected rows that resolve to the same root lay it out once.
        Set<ModelNode> nodes = new HashSet<>();
        for (Object selected : ObjectTablePanel.getRootNodes(panel)) {
            Object data = ((DefaultMutableTreeNode) selected).getUserObject();
            if (data instanceof TreeNodeData) {
                ModelNode root = TreeViewFrame.resolveRoot(frame, (TreeNodeData) data);
                if (root != null) {
                    nodes.add(root);
                }
            }
        }
        // Nothing to lay out, so no view is opened.
        if (nodes.isEmpty()) {
            return;
        }
        LayoutView view = new LayoutView(TreeViewFrame.getModel(frame), "", TreeViewFrame.getFrame(frame));
        view.layout(nodes);
        view.setVisible2(true);
    }
}
