/*
 * The ChoiceNode clicked in a ChoiceTree has its button updated, and the tree is repainted so the
 * change shows.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Ticks or unticks the choice clicked in a choice tree. */
class ChoiceTreeListener extends MouseAdapter {
    private final ChoiceTree tree;

    ChoiceTreeListener(ChoiceTree tree) {
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (o instanceof ChoiceNode) {
            ChoiceNode node = (ChoiceNode) o;
            // Radio buttons always become selected, while check boxes flip; e.g. a ticked check
            // box is cleared.
            node.checkBox.setSelected(node.checkBox instanceof JRadioButton || !node.checkBox.isSelected());
            tree.repaint();
        }
    }
}
