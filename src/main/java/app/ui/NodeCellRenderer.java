/*
 * Renders JTree rows, showing resource nodes with a check-state label and any other node as plain
 * text. For each row, getTreeCellRendererComponent restyles both reusable labels, unwraps the
 * DefaultMutableTreeNode's user object and, for a ResourceNode, asks classifyNode for its state by
 * consulting the owning TreeView's selection. The same two label instances are returned for every
 * row, so each call must set all visible properties before returning.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class NodeCellRenderer implements TreeCellRenderer {
    /**
     * Reused for every row whose user object is not a ResourceNode.
     */
    private final JLabel nodeLabel;
    private final StateLabel nodeStateLabel;

    /**
     * Source of the selection that classifyNode checks on every paint.
     */
    final TreeView owner;

    /**
     * The theme colours set here last only until the first render, because styleComponent
     * overwrites both colours on every call.
     */
    NodeCellRenderer(TreeView owner) {
        this.owner = owner;
        nodeLabel = new JLabel();
        nodeLabel.setOpaque(true);
        nodeLabel.setBackground(ThemeDefaults.getLightColor());
        nodeLabel.setForeground(ThemeDefaults.getDarkColor());
        nodeStateLabel = new StateLabel();
        nodeStateLabel.setOpaque(true);
        nodeStateLabel.setBackground(ThemeDefaults.getLightColor());
        nodeStateLabel.setForeground(ThemeDefaults.getDarkColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean focused,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
        // The second boolean is the position JTree uses for the row's selected flag, so selected
        // rows are drawn blue on white.
        styleComponent(nodeStateLabel, focused);
        styleComponent(nodeLabel, focused);

        // Any failure here, such as a value that is not a DefaultMutableTreeNode, falls through to
        // the plain label.
        try {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
            Object data = treeNode.getUserObject();
            if (data instanceof ResourceNode) {
                ResourceNode resourceNode = (ResourceNode) data;
                nodeStateLabel.setState(classifyNode(resourceNode));
                nodeStateLabel.setText(resourceNode.getDescription());
                return nodeStateLabel;
            }
        } catch (Exception ignored) {
        }
        // A null value would throw here, outside the try block.
        nodeLabel.setText(value.toString());
        return nodeLabel;
    }

    private void styleComponent(JComponent component, boolean activated) {
        if (activated) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            return;
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }

    /**
     * Checks are ordered: a node held directly by the selection is Y, otherwise one only reached
     * through its closure is H, and anything else is N.
     */
    private CheckState classifyNode(ResourceNode node) {
        if (TreeView.selectionOf(owner).contains(node)) {
            return CheckState.Y;
        }

        if (TreeView.selectionOf(owner).isInClosure(node)) {
            return CheckState.H;
        }

        return CheckState.N;
    }
}
