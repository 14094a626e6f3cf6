/*
 * Renders the nodes of a ListTreePanel's tree. A node holding an Axis is drawn as a check box,
 * ticked when the panel's checked set contains that axis. Any other node is drawn by the default
 * Swing tree renderer.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/** Shows each item of a list tree panel with a check box, ticked when the item is checked. */
class ListTreeCellRenderer implements TreeCellRenderer {
    private final ListTreePanel panel;
    /**
     * One check box is reused for every Axis row, so its text and tick must be reset on every
     * call, as the method below does.
     */
    private final JCheckBox box = new JCheckBox();
    private final DefaultTreeCellRenderer plain = new DefaultTreeCellRenderer();

    ListTreeCellRenderer(ListTreePanel panel) {
        this.panel = panel;
        box.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean focused) {
        // Every node is cast to DefaultMutableTreeNode, so a tree built from other node types
        // fails here.
        Object item = ((DefaultMutableTreeNode) value).getUserObject();
        if (!(item instanceof Axis)) {
            return plain.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
        }
        box.setText(item.toString());
        box.setSelected(panel.getChecked() != null && panel.getChecked().contains(item));
        return box;
    }
}
