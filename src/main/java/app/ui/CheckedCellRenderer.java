/*
 * Renders the nodes of a CheckedListTreePanel with one reused label and one reused check box.
 * Nodes whose user object is a Page get the check box, ticked when the owner's checked set holds
 * the page and bold when it is the owner's current page. Any other node gets the label.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Shows the pages of a checked list tree as check boxes (the current one in bold), the root as a label. */
class CheckedCellRenderer implements TreeCellRenderer {
    final CheckedListTreePanel owner;
    private final JLabel label = new JLabel();
    private final JCheckBox checkBox = new JCheckBox();

    CheckedCellRenderer(CheckedListTreePanel owner) {
        this.owner = owner;
        // Both are opaque so the background colours set below are painted.
        label.setOpaque(true);
        checkBox.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object item = ((DefaultMutableTreeNode) value).getUserObject();
        JComponent shown = label;
        if (item instanceof Page) {
            checkBox.setSelected(owner.getChecked().contains(item));
            checkBox.setText(String.valueOf(value));
            checkBox.setFont(tree.getFont().deriveFont(item == owner.getPage() ? Font.BOLD : Font.PLAIN));
            shown = checkBox;
        } else {
            label.setText(String.valueOf(value));
        }
        // Selection colours are fixed as white on blue, not taken from the tree.
        shown.setBackground(selected ? Color.BLUE : Color.WHITE);
        shown.setForeground(selected ? Color.WHITE : Color.DARK_GRAY);
        return shown;
    }
}
