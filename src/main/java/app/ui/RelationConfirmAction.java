/*
 * Key binding on the relation editor's tree that acts on the selected node. For an item node it
 * creates a new entry. For an entry node it edits that entry. Any other node, or no selection,
 * does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Key on the relation editor's tree: does for the selected node what a double click does. */
class RelationConfirmAction extends AbstractAction {
    private final RelationEditor owner;

    RelationConfirmAction(RelationEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source must be the tree itself. The action reads the selection from it, not
        // from the owner.
        TreePath path = ((JTree) e.getSource()).getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (RelationEditor.itemOf(owner, node) != null) {
            // The selected node and item are stored before NewEntryAction runs, so it runs with
            // this node as the editor's current selection.
            RelationEditor.setSelectedNode(owner, node);
            RelationEditor.setSelectedItem(owner, RelationEditor.itemOf(owner, node));
            new NewEntryAction(owner).actionPerformed(e);
        } else if (RelationEditor.toEntryOf(owner, node) != null) {
            // The entry is stored as the editor's selection before EditSelectionAction runs on it.
            RelationEditor.setSelectedEntry(owner, RelationEditor.toEntryOf(owner, node));
            new EditSelectionAction(owner).actionPerformed(e);
        }
    }
}
