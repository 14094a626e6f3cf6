/*
 * Handles presses on a RelationEditor's tree. Each press resolves the row's node and clears the
 * editor's selected node, item and entry. A double left click then runs an action, and a right
 * click shows a popup; either one first sets the selection its actions read. Each popup kind is
 * built on first use and reused afterwards, so its contents match the editor state at that first
 * use. Exceptions from any step are logged, not propagated.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Mouse listener for the detail tree.
 * A double click runs the default action on item and entry nodes; a right click shows
 * a context menu for group, item and entry nodes.
 */
class TreePopupMouseListener extends MouseAdapter {
    final RelationEditor owner;
    private final JTree tree;
    /**
     * Row under the pointer, reused by showContextMenu to select it.
     */
    private int row;
    private JPopupMenu itemMenu;
    private JPopupMenu groupMenu;
    private JPopupMenu leafMenu;

    private TreePopupMouseListener(RelationEditor owner, JTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        try {
            // getRowForLocation returns -1 off any row, which ends the press.
            row = tree.getRowForLocation(event.getX(), event.getY());
            if (row < 0) return;
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)tree.getPathForRow(row).getLastPathComponent();
            try {
                // Clearing first means the actions invoked below see only what this press sets.
                RelationEditor.setSelectedNode(owner, null);
                RelationEditor.setSelectedItem(owner, null);
                RelationEditor.setSelectedEntry(owner, null);

                if (SwingUtilities.isLeftMouseButton(event)) {
                    handleDoubleClick(event, treeNode);
                }

                if (SwingUtilities.isRightMouseButton(event)) {
                    showContextMenu(event, treeNode);
                }
            }
            catch (Exception e) {
                // rethrowChecked returns the same exception, so the outer catch logs it.
                throw rethrowChecked(e);
            }
        }
        catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private void handleDoubleClick(MouseEvent event, DefaultMutableTreeNode node) {
        int[] flags = Component2.getSharedState();

        // Single clicks do nothing; only a second or later click runs an action.
        if (event.getClickCount() < 2) return;
        if (RelationEditor.itemOf(owner, node) != null) {
            RelationEditor.setSelectedNode(owner, node);
            RelationEditor.setSelectedItem(owner, RelationEditor.itemOf(owner, node));
            // The action reads the selection set just above, so the setters must come first; it
            // receives a null event.
            new NewEntryAction(owner).actionPerformed(null);
            // With a non-null shared state an item node stops here; otherwise an item node whose
            // user object is a ModelNode also reaches the edit action.
            if (flags != null) return;
        }
        if (RelationEditor.userObjectOfNode(owner, node) instanceof ModelNode) {
            RelationEditor.setSelectedEntry(owner, (ModelNode)RelationEditor.userObjectOfNode(owner, node));
            new EditSelectionAction(owner).actionPerformed(null);
        }
    }

    private void showContextMenu(MouseEvent event, DefaultMutableTreeNode node) {
        int[] flags = Component2.getSharedState();

        // The right-clicked row becomes the tree's selection before any menu shows.
        tree.setSelectionRow(row);
        if (RelationEditor.userObjectOfNode(owner, node) instanceof NodeGroup) {
            // The group-node menu is created on the first right click on such a node and reused
            // after that.
            if (itemMenu == null) {
                itemMenu = new JPopupMenu();
                itemMenu.add(new DeleteAction(owner));
                itemMenu.add(new RenameAction(owner));
            }
            itemMenu.show(tree, event.getX(), event.getY());
            if (flags != null) return;
        }
        if (RelationEditor.itemOf(owner, node) != null) {
            RelationEditor.setSelectedNode(owner, node);
            RelationEditor.setSelectedItem(owner, RelationEditor.itemOf(owner, node));
            if (groupMenu == null) {
                groupMenu = new JPopupMenu();
                groupMenu.add(new NewEntryAction(owner));
                groupMenu.add(new RenameAction(owner));
                groupMenu.add(new CopyAction(owner));
                groupMenu.add(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The dialog receives the editor's session, selected item, frame and
                        // title, and a callback that reruns the editor refresh whatever code it is
                        // given.
                        new EntryEditorDialog(RelationEditor.sessionOf(owner), RelationEditor.selectedItemOf(owner),
                                code -> RelationEditor.runRefresh(owner), RelationEditor.frameOf(owner), RelationEditor.titleOf(owner));
                    }
                });
            }
            groupMenu.show(tree, event.getX(), event.getY());
            if (flags != null) return;
        }
        if (RelationEditor.toEntryOf(owner, node) != null) {
            RelationEditor.setSelectedNode(owner, node);
            RelationEditor.setSelectedEntry(owner, RelationEditor.toEntryOf(owner, node));
            if (leafMenu == null) {
                leafMenu = new JPopupMenu();
                leafMenu.add(new EditSelectionAction(owner));
                // Export is added only if the editor is enabled when this menu is first built;
                // later changes neither add nor remove it.
                if (RelationEditor.isEnabledOf(owner)) {
                    leafMenu.add(new ExportAction2(owner));
                }
            }
            leafMenu.show(tree, event.getX(), event.getY());
        }
    }

    /** Synthetic access constructor. */
    TreePopupMouseListener(RelationEditor relationEditor, JTree jTree, ConstructorMarker marker) {
        this(relationEditor, jTree);
    }

    private static Exception rethrowChecked(Exception e) { return e; }
}
