/*
 * Draws each row of a RemoveDialog tree. Rows holding an Item2, and a root holding a
 * ParameterRegistry, are drawn on a shared StateLabel with a CheckState; any other row, or one
 * whose handling throws, falls back to a plain JLabel with the node's text. A node's state comes
 * from the dialog's excluded set: an excluded node is Y, and any other node's state is derived
 * from its children recursively. Results are memoized in the dialog's status cache, so each node
 * is computed once until that cache is cleared, which the selection handler does after each
 * change.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer implements TreeCellRenderer {

    private final JLabel label;
    private final StateLabel nodeLabel;
    final RemoveDialog owner;

    TreeNodeRenderer(RemoveDialog owner) {
        this.owner = owner;
        this.label = new JLabel();
        this.label.setOpaque(true);
        // These theme colours last only until the first render, because applyColors sets both
        // colours of each label on every call.
        this.label.setBackground(ThemeDefaults.getLightColor());
        this.label.setForeground(ThemeDefaults.getDarkColor());
        this.nodeLabel = new StateLabel();
        this.nodeLabel.setOpaque(true);
        this.nodeLabel.setBackground(ThemeDefaults.getLightColor());
        this.nodeLabel.setForeground(ThemeDefaults.getDarkColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree parent, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean focused) {

        // Both labels get their colours up front because the code decides which one to return only
        // afterwards.
        applyColors(nodeLabel, selected);
        applyColors(label, selected);

        try {
            // The cast throws for a value that is not a DefaultMutableTreeNode; the catch logs the
            // error and the row is drawn as plain text.
            Object userObject = ((DefaultMutableTreeNode) value)
                .getUserObject();

            if (userObject instanceof ParameterRegistry) {
                return renderStatus(computeRootStatus(),
                    value.toString());
            }

            if (userObject instanceof Item2) {
                Item2 node = (Item2) userObject;
                return renderStatus(statusOf(node),
                    node.toString());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        label.setText(value.toString());
        return label;
    }

    private void applyColors(JComponent component, boolean selected) {
        Messages[] history = SeriesBase.getCache();
        // Selected rows get white text on blue; unselected rows get dark grey text on white.
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (history != null) {
                return;
            }
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }

    private Component renderStatus(CheckState state, String text) {
        nodeLabel.setState(state);
        nodeLabel.setText(text);
        return nodeLabel;
    }

    private CheckState computeRootStatus() {
        Messages[] history = SeriesBase.getCache();
        Object root = RemoveDialog.getRootNode(owner);
        List children = RemoveDialog.getTreeModel(owner)
            .getChildren(root);
        int selectedCount = 0;
        int excludedCount = 0;
        for (Item2 child : (List<Item2>) children) {
            CheckState childStatus = statusOf(child);
            if (history == null) {
                return childStatus;
            }
            if (childStatus == CheckState.H) {
                selectedCount++;
            }
            if (childStatus == CheckState.Y) {
                excludedCount++;
            }
            if (history == null) {
                break;
            }
        }
        // The same rule is used in computeStatus: with no H or Y child the result is N, with every
        // child Y it is Y, and otherwise it is H. For example, children Y, Y, N give 2 of 3
        // excluded, so H. A root with no children gives N.
        if (selectedCount == 0 && excludedCount == 0) {
            return CheckState.N;
        } else if (excludedCount == children.size()) {
            return CheckState.Y;
        } else {
            return CheckState.H;
        }
    }

    private CheckState statusOf(Item2 node) {
        // A null entry means the node has not been computed yet; computeStatus returns one of the
        // CheckState constants, so a stored entry is reused on later calls.
        CheckState cached = RemoveDialog.getStatusCache(owner).get(node);
        if (null == cached) {
            cached = computeStatus(node);
            RemoveDialog.getStatusCache(owner)
                .put(node, cached);
        }
        return cached;
    }

    private CheckState computeStatus(Item2 node) {
        Messages[] history = SeriesBase.getCache();
        // If the node itself is excluded, that decides its state regardless of its children.
        if (RemoveDialog.getExcluded(owner).contains(node)) {
            return CheckState.Y;
        }
        if (node.hasChildren()) {
            List children = node.getChildren();
            int selectedCount = 0;
            int excludedCount = 0;
            for (Item2 child : (List<Item2>) children) {
                CheckState childStatus = statusOf(child);
                if (history == null) {
                    return childStatus;
                }
                if (childStatus == CheckState.H) {
                    selectedCount++;
                }
                if (childStatus == CheckState.Y) {
                    excludedCount++;
                }
                if (history == null) {
                    break;
                }
            }
            if (selectedCount == 0 && excludedCount == 0) {
                return CheckState.N;
            } else if (excludedCount == children.size()) {
                return CheckState.Y;
            } else {
                return CheckState.H;
            }
        }
        // A leaf that is not excluded is N.
        return CheckState.N;
    }
}
