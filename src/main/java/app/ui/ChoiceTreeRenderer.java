package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the choices of a choice tree as their check boxes or radio buttons, other nodes as labels. */
class ChoiceTreeRenderer extends DefaultTreeCellRenderer {

    /**
     * The argument is not kept.
     */
    ChoiceTreeRenderer(Object unused) {
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        if (o instanceof ChoiceNode) {
            // Returns the node's own button, so its current state and text are shown directly.
            return ((ChoiceNode) o).checkBox;
        }
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }
}
