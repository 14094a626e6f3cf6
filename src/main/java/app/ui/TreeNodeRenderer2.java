/*
 * Draws tree cells by reconfiguring one shared JLabel on each call: it sets the alternating row
 * background, then the selection colors, then an icon and text chosen by the node's user object
 * type (Folder, Category5 or ModelNode), falling back to the value's own text. Since the label is
 * shared, each call must set every property it relies on.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer2 implements TreeCellRenderer {
    private final JLabel label;

    /**
     * These theme colors last only until the first render call, which overwrites both.
     */
    TreeNodeRenderer2() {
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(ThemeDefaults.getLightColor());
        this.label.setForeground(ThemeDefaults.getDarkColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // row & 1 picks the even or odd entry, e.g. row 5 gives index 1.
        this.label.setBackground(Messages.rowColors[row & 1]);
        this.applySelectionColors(this.label, selected);

        // A value that is not a DefaultMutableTreeNode throws a ClassCastException here; it is
        // logged and the label falls back to plain text below.
        try {
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            if(userObject instanceof Folder) {
                return this.renderCategory((Folder)userObject);
            }

            if(userObject instanceof Category5) {
                return this.renderAlbum((Category5)userObject);
            }

            if(userObject instanceof ModelNode) {
                return this.renderItem((ModelNode)userObject, expanded);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        this.label.setText(value.toString());
        return this.label;
    }

    /**
     * If the cell is selected and the exit flag is zero, it gets a blue background with white
     * text. In every other case it gets a white background with dark gray text, which replaces the
     * row color set just before.
     */
    private void applySelectionColors(JComponent component, boolean selected) {
        int i = Flags.getExitFlag();
        if(selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if(i == 0) {
                return;
            }
        }

        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }

    private Component renderCategory(Folder fset) {
        this.label.setIcon(IconLibrary.getLayerIcon());
        this.label.setText(fset.toString());
        return this.label;
    }

    private Component renderAlbum(Category5 group) {
        this.label.setIcon(IconLibrary.getGroupIcon());
        this.label.setText(group.toString());
        return this.label;
    }

    private Component renderItem(ModelNode item, boolean highlighted) {
        this.label.setIcon(item.getIcon(highlighted));
        this.label.setText(item.toString());
        return this.label;
    }
}
