/*
 * Renders option-tree cells. A node whose user object is a Swing component is drawn as that
 * component itself, and any other node is drawn as its text on one shared label. Both kinds get
 * the same selected and unselected colours.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Shows an option tree whose leaves hold their own buttons; group nodes show as text. */
class OptionTreeRenderer implements TreeCellRenderer {
    private final JLabel label = new JLabel();

    OptionTreeRenderer() {
        // Without opacity the label would not paint the background colour set below.
        label.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Unwraps DefaultMutableTreeNode values; other values are used as they are. A component
        // user object is returned unchanged, so the button a leaf holds is what the tree paints.
        Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        Component shown = userObject instanceof Component ? (Component) userObject : label;
        if (shown == label) {
            label.setText(String.valueOf(userObject));
        }
        // These colours are also set on a leaf's own component, so selecting a row recolours that
        // component permanently.
        shown.setBackground(selected ? Color.blue : Color.white);
        shown.setForeground(selected ? Color.white : Color.darkGray);
        return shown;
    }
}
