/*
 * Renders each cell of a type tree with one reused check box. Each category's CheckState is
 * derived from the owner tree's chosen set and memoized in the owner's cache. The root holds no
 * Category, so it combines the states of the registry's top categories. The cache is valid only
 * while the chosen set is unchanged, so whoever edits that set must clear it.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Shows each category of a type tree with a check box: ticked when chosen, half when some below are. */
class TypeTreeRenderer implements TreeCellRenderer {
    private final TypeTree owner;
    /**
     * Shared by all cells, so each call must reset every property it uses.
     */
    private final JCheckBox box = new JCheckBox();

    TypeTreeRenderer(TypeTree owner) {
        this.owner = owner;
        box.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean focused) {
        box.setBackground(selected ? Color.blue : Color.white);
        box.setForeground(selected ? Color.white : Color.darkGray);
        box.setText(String.valueOf(value));
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        CheckState state = CheckState.N;
        if (userObject instanceof Category) {
            state = stateOf((Category) userObject);
        } else {
            state = combine(PathRegistry.getCategories());
        }
        box.setSelected(state != CheckState.N);
        box.setEnabled(state != CheckState.H);
        return box;
    }

    private CheckState stateOf(Category category) {
        Map<Category, CheckState> cache = TypeTree.cacheOf(owner);
        CheckState state = cache.get(category);
        if (state == null) {
            Set<Category> types = TypeTree.typesOf(owner);
            // A chosen category is Y outright. Otherwise its state comes from its children, so an
            // unchosen leaf gets N.
            state = types.contains(category) ? CheckState.Y : combine(category.getChildren());
            cache.put(category, state);
        }
        return state;
    }

    private CheckState combine(List<Category> children) {
        int chosen = 0;
        int partly = 0;
        for (Category child : children) {
            CheckState state = stateOf(child);
            if (state == CheckState.Y) {
                chosen++;
            } else if (state == CheckState.H) {
                partly++;
            }
        }
        if (chosen == 0 && partly == 0) {
            return CheckState.N;
        }
        // No Y or H child gives N, all children Y gives Y, and anything between gives H. For
        // children Y, N, Y, chosen is 2 of 3, so the result is H.
        return chosen == children.size() ? CheckState.Y : CheckState.H;
    }
}
