/*
 * Renders each selection tree node whose user object is a ModelNode as a check box. The box is
 * ticked when the owner panel's selected set contains the object and is bold when the object is
 * the panel's current item. Other nodes render as a plain label. The same two components serve
 * every cell, so each call resets the text, tick, font and colours before returning one of them.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Shows the items of a selection tree as check boxes, the current one in bold. */
class ItemTreeCellRenderer implements TreeCellRenderer {
    final SelectionTreePanel2 owner;
    private final JLabel label = new JLabel();
    private final JCheckBox checkBox = new JCheckBox();

    ItemTreeCellRenderer(SelectionTreePanel2 owner) {
        this.owner = owner;
        // Opaque so that the selection background set below is actually painted.
        label.setOpaque(true);
        checkBox.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object item = ((DefaultMutableTreeNode) value).getUserObject();
        JComponent shown = label;
        if (item instanceof ModelNode) {
            Set<?> chosen = SelectionTreePanel2.getSelectedSet(owner);
            checkBox.setSelected(chosen != null && chosen.contains(item));
            checkBox.setText(String.valueOf(value));
            Font font = checkBox.getFont();
            // The style is derived from the check box's own font, which the previous cell may have
            // left bold, so the style must be set on every call.
            checkBox.setFont(font.deriveFont(item == SelectionTreePanel2.getCurrent(owner) ? Font.BOLD : Font.PLAIN));
            shown = checkBox;
        } else {
            label.setText(String.valueOf(value));
        }
        shown.setBackground(selected ? Color.BLUE : Color.WHITE);
        shown.setForeground(selected ? Color.WHITE : Color.DARK_GRAY);
        return shown;
    }
}
