/*
 * Draws each group of a filtered tree in bold when the owner's matched set holds it, and in plain
 * type otherwise.
 */
package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the groups of a filtered tree, the matched ones in bold. */
class FilteredTreeRenderer extends DefaultTreeCellRenderer {
    final FilteredTree2 owner;

    FilteredTreeRenderer(FilteredTree2 owner) {
        this.owner = owner;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // The default renderer sets text, icon and colours first; only the font is changed after
        // it.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Every node in the tree must be a DefaultMutableTreeNode, or this cast fails.
        Object item = ((DefaultMutableTreeNode) value).getUserObject();
        boolean matched = FilteredTree2.matchedSetOf(owner).contains(item);
        setFont(tree.getFont().deriveFont(matched ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
