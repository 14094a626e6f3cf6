/*
 * Handles mouse presses on a TreeView. A press selects the row under the pointer, removes a
 * ResourceNode when the leading part of its row is left-clicked, opens a node on double-click, and
 * shows a popup on right-click. Both popups are built once in the constructor; when lock is set,
 * they lack the rename and delete actions and updateNode does nothing. The actions receive this
 * handler and reach the tree through getTree.
 */
package app.ui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeMouseHandler extends MouseAdapter {

    private final boolean lock;
    private TreeView tree;
    private JPopupMenu itemPopup;
    private JPopupMenu blankPopup;

    public TreeMouseHandler(boolean lock, TreeView tree) {
        this.lock = lock;
        this.tree = tree;

        itemPopup = new JPopupMenu();
        if (!lock) {
            itemPopup.add(new RenameAction(this));
            itemPopup.add(new DeleteAction(this));
        }

        blankPopup = new JPopupMenu();
        blankPopup.add(new AddAction(this));
        if (!lock) {
            blankPopup.add(new RenameAction(this));
            blankPopup.add(new DeleteAction(this));
        }
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        String profile = TargetGraph.getSessionTag();
        int x = evt.getX();
        int y = evt.getY();
        int row = tree.getRowForLocation(x, y);
        TreePath path = tree.getPathForRow(row);

        // No row lies under the pointer, for example below the last node, so nothing is selected
        // or shown.
        if (path == null) return;

        Rectangle r = tree.getRowBounds(row);
        // True when the click falls in a square at the row's left edge that is as wide as the row
        // is tall; with r.x 40 and height 16, x 50 gives 10 < 16.
        boolean expander = x - r.x < r.height;

        tree.setSelectionPath(path);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object ui =node.getUserObject();
        tree.setSelectionRow(row);

        if (SwingUtilities.isLeftMouseButton(evt)) {
            if (expander) {
                 updateNode(ui);
                if (profile == null) return;
            }

            // A single click stops here, and only a double or later click opens the node.
            if (evt.getClickCount() <= 1) return;

           tree.openNode(node);
            if (profile == null) return;
        }

        if (SwingUtilities.isRightMouseButton(evt)) {
            // A node holding a TargetGraph gets the item menu, and any other node gets the blank
            // menu.
            if (ui instanceof TargetGraph) {
                itemPopup.show(tree, x, y);
                if (profile == null) return;
            }
            blankPopup.show(tree, x, y);
        }
    }

    private void updateNode(Object ui) {
        if (lock) return;
        // The cast throws for user objects that are not a ResourceNode, and that exception is
        // swallowed, so such clicks change nothing.
        try {
            ResourceNode node = (ResourceNode) ui;
            tree.removeNode(node);
            tree.treeDidChange();
        } catch (Exception ignore) {
        }
    }

    static TreeView getTree(TreeMouseHandler h) {
        return h.tree;
    }

}
