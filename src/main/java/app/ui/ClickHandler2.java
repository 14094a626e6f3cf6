/*
 * Toggles the mark of the MarkableTreeNode clicked in an ItemTree and repaints the tree; clicks
 * off a row, or on other node types, are ignored.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/** Marks or unmarks the item clicked in an item tree. */
class ClickHandler2 extends MouseAdapter {
    private final ItemTree tree;

    ClickHandler2(ItemTree tree, Object unused) {
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof MarkableTreeNode) {
            ((MarkableTreeNode) path.getLastPathComponent()).toggleMark();
            tree.repaint();
        }
    }
}
