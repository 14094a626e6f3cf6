/*
 * Builds a three-level JTree of project, layer sets and zones, and indexes the zones in two ways:
 * all of them, and by layer set. The renderer and the selection handler get the tree itself and
 * reach the selected set and both indexes through the static getters.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** Check tree of a project's zones: the project, its layer sets, their zones. */
class TagTree extends JTree {
    /**
     * The caller's set itself, not a copy, so selections made in the tree are visible to the
     * caller.
     */
    private final Set<Component2> selectedKeys;
    private final Set<Component2> allKeys = new HashSet<>();
    private final Map<LayerSet, Collection<Component2>> keysByGroup = new HashMap<>();

    TagTree(Project context, Set<Component2> selected) {
        super(new DefaultMutableTreeNode(context));
        selectedKeys = selected;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        // Visits one layer set per LayerType value, in declaration order.
        for (LayerType type : LayerType.values()) {
            LayerSet group = context.getLayerSet(type);
            // Copies the entries so later changes to the layer set do not alter the tree's
            // indexes.
            Collection<Component2> keys = new ArrayList<>(group.getEntriesOrDefault());
            // Layer sets with no zones get no node and no index entry.
            if (keys.isEmpty()) {
                continue;
            }
            keysByGroup.put(group, keys);
            allKeys.addAll(keys);
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            root.add(groupNode);
            for (Component2 key : keys) {
                groupNode.add(new DefaultMutableTreeNode(key));
            }
        }
        setCellRenderer(new TreeNodeRenderer5(this));
        addTreeSelectionListener(new TreeSelectionHandler7(this, null));
        // getRowCount grows as rows expand, so this single loop opens the root, then each group,
        // until every zone is visible.
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    static Set<Component2> getSelectedKeys(TagTree tree) {
        return tree.selectedKeys;
    }

    static Set<Component2> getAllKeys(TagTree tree) {
        return tree.allKeys;
    }

    static Map<LayerSet, Collection<Component2>> getKeysByGroup(TagTree tree) {
        return tree.keysByGroup;
    }
}
