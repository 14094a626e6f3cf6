package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders Comment nodes with a state-aware label and falls back to a plain label for any other
 * node.
 */
class NodeCellRenderer2 implements TreeCellRenderer {

    private final JLabel label1;
    private final StateLabel label2;
    final FilteredTree owner;

    NodeCellRenderer2(FilteredTree tree) {
        this.owner = tree;

        label1 = new JLabel();
        label1.setOpaque(true);
        label1.setBackground(ThemeDefaults.getLightColor());
        label1.setForeground(ThemeDefaults.getDarkColor());

        label2 = new StateLabel();
        label2.setOpaque(true);
        label2.setBackground(ThemeDefaults.getLightColor());
        label2.setForeground(ThemeDefaults.getDarkColor());
    }

    /**
     * Any failure, such as a user object that is not a Comment, falls through to the plain label
     * showing the value's text.
     */
    @Override public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Comment comment = (Comment) node.getUserObject();
            CheckState state = stateOf(node);

            label2.setState(state);
            label2.setText(comment.getDisplayName());
            return label2;

        } catch (Exception e) {
            label1.setText(value.toString());
            return label1;
        }
    }

    /**
     * A collapsed Comment is Y; otherwise the node is H if any descendant is not N, and N when
     * all are N or it has no children.
     */
    private CheckState stateOf(DefaultMutableTreeNode node) {
        String[] guard = ExpandableTree.styles();
        try {
            //a collapsed node gets its own state
            Comment comment = (Comment) node.getUserObject();
            if (FilteredTree.getCollapsed(owner).contains(comment)) return CheckState.Y;
        } catch (Exception ee) {
            //not a Comment
        }

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i += 1) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            // Recursion visits the whole subtree, so cost grows with subtree size on every paint.
            CheckState state = stateOf(child);
            if (guard == null) return state;
            //any child not in the default state marks this node
            if (state != CheckState.N) return CheckState.H;
        }
        return CheckState.N;
    }
}
