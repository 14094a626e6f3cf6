/*
 * Turns a click on a row of a page tree into a change of that page's check box or radio button,
 * then repaints the owning tree so the renderer shows the new state.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Ticks or unticks the page clicked in a page tree. */
class PageTreeListener extends MouseAdapter {
    private final PageTree owner;
    private final JTree tree;

    PageTreeListener(PageTree owner, JTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        // The cast assumes every tree node is a DefaultMutableTreeNode; nodes whose user object is
        // not a PageNode are ignored.
        Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (o instanceof PageNode) {
            PageNode node = (PageNode) o;
            // A radio button is always set selected, so a click cannot clear it; a check box
            // flips, so a ticked box becomes unticked.
            node.checkBox.setSelected(node.checkBox instanceof JRadioButton || !node.checkBox.isSelected());
            owner.repaint();
        }
    }
}
