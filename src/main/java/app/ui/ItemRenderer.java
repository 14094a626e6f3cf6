/*
 * Renders every MarkableTreeNode with one shared check box, labelled with its user object and
 * ticked when marked. All other values go to the default label rendering.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the items of an item tree as check boxes ticked when marked; other nodes as labels. */
class ItemRenderer extends DefaultTreeCellRenderer {
    private final JCheckBox checkBox = new JCheckBox();

    ItemRenderer() {
        // Not opaque, so the tree's background and selection colours show through behind the box.
        checkBox.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        if (value instanceof MarkableTreeNode) {
            checkBox.setText(String.valueOf(((MarkableTreeNode) value).getUserObject()));
            checkBox.setSelected(((MarkableTreeNode) value).isMarked());
            return checkBox;
        }
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }
}
