/*
 * Renders each row of a selectable tree as a check-state panel or as a plain label. A row holding
 * a DocumentModel shows the state aggregated over the root's nodes, and a row holding a TreeNode3
 * shows its own state. Any other row, or a row whose rendering fails, falls back to a plain label
 * with the value's text. States are computed bottom-up from the owner's selection and memoized in
 * the owner's cache.
 */
package app.ui;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class RiskTreeRenderer implements TreeCellRenderer {
    private final JLabel label;

    private final StateLabel panel;

    final SelectableTree owner;

    /**
     * One label and one panel are created here and reused for every row, so each call sets their
     * state and text again before returning one of them.
     */
    RiskTreeRenderer(SelectableTree owner) {
            this.owner = owner;
            this.label = new JLabel();
            this.label.setOpaque(true);
            this.label.setBackground(ThemeDefaults.getLightColor());
            this.label.setForeground(ThemeDefaults.getDarkColor());
            this.panel = new StateLabel();
            this.panel.setOpaque(true);
            this.panel.setBackground(ThemeDefaults.getLightColor());
            this.panel.setForeground(ThemeDefaults.getDarkColor());}

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        try {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                Object userObject = node.getUserObject();
    
                if (userObject instanceof DocumentModel) {
                    return renderNode(rootState(), value.toString());
                }
    
                if (userObject instanceof TreeNode3) {
                    TreeNode3 data = (TreeNode3) userObject;
                    CheckState state = stateOf(data);
                    return renderNode(state, data.toString());
                }
            } catch (Exception e) {
                DebugLog.logException(e);}

        this.label.setText(value.toString());
        return this.label;
    }

    private Component renderNode(CheckState state, String text) {
            this.panel.applyTo(state);
            this.panel.setText(text);
            return panel;}

    /**
     * Aggregates the root's nodes: N when none is Y or H, Y when every one is Y, and H otherwise.
     * An empty root gives N. When SeriesBase's cache is null, the first child's state is returned
     * as it is.
     */
    private CheckState rootState() {
            Messages[] buf = SeriesBase.getCache();
            List<TreeNode3> children = SelectableTree.rootOf(owner).getNodes();

            int yesCount = 0;
            int halfCount = 0;

            for (TreeNode3 child : children) {
                CheckState state = stateOf(child);

                if (buf==null) return state;

                if (state == CheckState.H) {
                    halfCount++;
                }

                if (state == CheckState.Y) {
                    yesCount++;
                }

                if (buf==null) break;
            }

            if (halfCount == 0 && yesCount == 0) {
                return CheckState.N;
            }

            if (yesCount == children.size()) {
                return CheckState.Y;
            }

            return CheckState.H;}

    /**
     * Cached states are never recomputed here, so an entry stays in effect until it is removed
     * from the owner's cache.
     */
    private CheckState stateOf(TreeNode3 node) {
            CheckState state = (CheckState) SelectableTree.cacheOf(owner).get(node);
            if (state == null) {
                state = computeState(node);
                SelectableTree.cacheOf(owner).put(node, state);
            }
            return state;
    }

    private CheckState computeState(TreeNode3 node) {
            Messages[] buf = SeriesBase.getCache();

            // A selected node is Y regardless of its children.
            if (SelectableTree.selectedOf(owner).contains(node)) {return CheckState.Y;}

            if (node.hasChildren()) {
                List<TreeNode3> children = node.getChildren();
                int halfChildren = 0;
                int yesChildren = 0;

                for (TreeNode3 child : children) {
                    CheckState state = stateOf(child);

                    if (buf==null) return state;

                    if (state == CheckState.H)
                        halfChildren++;
                    if (state == CheckState.Y)
                        yesChildren++;

                    if (buf==null) break;
                }

                // The same rule as for the root applies. For example, children Y, N, Y give H,
                // children Y, Y give Y, and an unselected leaf gives N.
                if (halfChildren == 0 && yesChildren == 0) {
                    return CheckState.N;}

                if (yesChildren == children.size()) {
                    return CheckState.Y;}

                return CheckState.H;
            }

            return CheckState.N;
    }
}
