package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the pages of a page tree as their check boxes or radio buttons, other nodes as labels. */
class PageTreeRenderer extends DefaultTreeCellRenderer {
    final PageTree owner;

    PageTreeRenderer(PageTree owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        if (o instanceof PageNode) {
            // The page's own button is the cell component, so the tree paints its current state.
            // The sel and hasFocus flags are not applied to these rows.
            return ((PageNode) o).checkBox;
        }
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }
}
