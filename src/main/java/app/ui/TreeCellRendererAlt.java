/*
 * Renders the context tree panel's nodes with a single reused state label. A Component2 node is
 * marked by whether it is in the panel's selected set. Any other node is marked by how much of the
 * panel's whole item list is selected.
 */
package app.ui;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Shows each node of a context tree panel with its check state. */
class TreeCellRendererAlt implements TreeCellRenderer {
    final ContextTreePanel owner;
    private final StateLabel checkBox = new StateLabel();

    TreeCellRendererAlt(ContextTreePanel panel) {
        owner = panel;
        checkBox.setOpaque(true);
        checkBox.setBackground(ThemeDefaults.getLightColor());
        checkBox.setForeground(ThemeDefaults.getDarkColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        Set<?> selected = ContextTreePanel.getSelectedSet(owner);
        CheckState state;
        if (o instanceof Component2) {
            state = selected.contains(o) ? CheckState.Y : CheckState.N;
        } else if (selected.isEmpty()) {
            state = CheckState.N;
        } else if (selected.containsAll(ContextTreePanel.getAllItems(owner))) {
            state = CheckState.Y;
        } else {
            state = CheckState.H;
        }
        checkBox.setState(state);
        checkBox.setText(value.toString());
        return checkBox;
    }
}
