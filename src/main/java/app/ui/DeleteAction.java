/*
 * Deletes according to the owner's type. A DateEditorFrame that isn't read-only has its table's
 * selected rows removed and its save action enabled. A TreeMouseHandler has the selected node's
 * ResourceNode removed and the tree refreshed. An EntryListFrame is handed this action. Any other
 * owner gets the delete key fired through KeyActions.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/** Deletes the selected entries of the date editor or the card list, or what the focused view deletes on the delete key. */
class DeleteAction extends AbstractAction {

    private final Object owner;

    DeleteAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner instanceof DateEditorFrame) {
            DateEditorFrame editor = (DateEditorFrame) owner;
            if (DateEditorFrame.readOnlyOf(editor)) {
                return;
            }
            int[] rows = DateEditorFrame.tableOf(editor).getSelectedRows();
            // With no rows selected, nothing changes.
            if (rows.length > 0) {
                DateEditorFrame.modelOf(editor).removeRows(rows);
                DateEditorFrame.saveActionOf(editor).setEnabled(true);
            }
            return;
        }
        if (owner instanceof TreeMouseHandler) {
            TreeView tree = TreeMouseHandler.getTree((TreeMouseHandler) owner);
            Object node = tree.getLastSelectedPathComponent();
            // A null selection, or a node without a ResourceNode, fails these checks and leaves
            // the tree unchanged.
            if (node instanceof javax.swing.tree.DefaultMutableTreeNode
                    && ((javax.swing.tree.DefaultMutableTreeNode) node).getUserObject() instanceof ResourceNode) {
                tree.removeNode((ResourceNode) ((javax.swing.tree.DefaultMutableTreeNode) node).getUserObject());
                tree.treeDidChange();
            }
            return;
        }
        if (owner instanceof EntryListFrame) {
            ((EntryListFrame) owner).perform(this);
            return;
        }
        KeyActions.fire(KeyEvent.VK_DELETE, event);
    }
}
