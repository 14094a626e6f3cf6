/*
 * Renders every cell except section headers through one shared check box. Its text and tick are
 * reset on every call. Section cells fall back to the default label rendering.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the planes, sources and phases of the selection tree as check boxes ticked when selected. */
class SelectionTreeRenderer extends DefaultTreeCellRenderer {
    private final PlanePanelController owner;
    private final JCheckBox box = new JCheckBox();

    SelectionTreeRenderer(PlanePanelController owner) {
        this.owner = owner;
        // A non-opaque box lets the tree's background show through behind it.
        box.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Cells built from DefaultMutableTreeNode are judged by their user object, so both wrapped
        // and bare values work.
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (item instanceof TreeSection) {
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
        box.setText(String.valueOf(item));
        // The tick comes from the controller's selection set, not from the tree's own selected
        // flag.
        box.setSelected(PlanePanelController.selectionOf(owner).contains(item));
        return box;
    }
}
