/*
 * Draws each node of a TagTree. The Project root, each LayerSet group and each Component2 key
 * appear as a tri-state StateLabel, whose state comes from the owner's selected-key set; any other
 * node is a plain label. One label and one check box are reused for every cell, so each call
 * restyles and refills them before returning.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer5 implements TreeCellRenderer {

    TreeNodeRenderer5(TagTree parent) {
        owner = parent;

        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(ThemeDefaults.getLightColor());
        label.setForeground(ThemeDefaults.getDarkColor());

        // The check box gets the same colours as the label here, but styleComponent overwrites
        // them on every render.
        checkBox = new StateLabel();
        checkBox.setOpaque(true);
        checkBox.setBackground(ThemeDefaults.getLightColor());
        checkBox.setForeground(ThemeDefaults.getDarkColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // The owner's background is reset on every paint. Each reused component gets the colours
        // for this cell's selection state before any text is set.
        owner.setBackground(Color.WHITE);
        styleComponent(checkBox, sel);
        styleComponent(label, sel);

        try {
            // If the value is not a DefaultMutableTreeNode, or a state lookup throws, the error is
            // logged and the cell falls back to the plain label below.
            Object o = ((DefaultMutableTreeNode) value).getUserObject();
            if (o instanceof Project) {
                return renderCheckBox(rootState(), value.toString());
            }
            if (o instanceof LayerSet) {
                return renderCheckBox(tagState((LayerSet) o),
                           value.toString());
            }
            if (o instanceof Component2) {
                return renderCheckBox(optionState((Component2) o),
                           value.toString());
            }
        } catch (Exception x) {
            DebugLog.logException(x);
        }

        label.setText(value.toString());
        return label;
    }

    // PRIVATE

    private void styleComponent(JComponent comp, boolean sel) {
        int flag = Category3.getFlagCode();
        if (sel) {
            comp.setBackground(Color.blue);
            comp.setForeground(Color.white);
            if (flag != 0) {
                return;
            }
        }
        comp.setBackground(Color.white);
        comp.setForeground(Color.darkGray);
    }

    Component renderCheckBox(CheckState state, String label) {
        checkBox.setState(state);
        checkBox.setText(label);
        return checkBox;
    }

    CheckState rootState() {
        // No selected keys gives N, all keys selected gives Y, and any partial selection gives H.
        if (TagTree.getSelectedKeys(owner).isEmpty()) {
            return CheckState.N;
        }
        if (TagTree.getSelectedKeys(owner).containsAll(
                                                 TagTree.getAllKeys(owner))) {
            return CheckState.Y;
        }
        return CheckState.H;
    }

    private CheckState tagState(LayerSet group) {
        // With group keys {a, b} and only a selected, the selection is neither a superset of the
        // group nor disjoint from it, so the state is H. An empty group always shows N.
        Collection<Component2> tk = TagTree.getKeysByGroup(owner).get(group);

        if (tk.isEmpty()) {
            return CheckState.N;
        } else if (TagTree.getSelectedKeys(owner).containsAll(tk)) {
            return CheckState.Y;
        } else if (Collections.disjoint(TagTree.getSelectedKeys(owner), tk)) {
            return CheckState.N;
        } else {
            return CheckState.H;
        }
    }

    private CheckState optionState(Component2 column) {
        // A single key is only ever Y or N.
        if (TagTree.getSelectedKeys(owner).contains(column)) {
            return CheckState.Y;
        }
        return CheckState.N;
    }

    final TagTree owner;
    private final JLabel label;
    private final StateLabel checkBox;
}
