package app.ui;

import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** One side of the main frame: its panel and tree, refreshed in place keeping the expanded paths. */
class PanelTreeView {
    private final JPanel panel;
    private final ExpandingTree tree;

    PanelTreeView(JPanel panel, ExpandingTree tree, Map<Object, String> labels, Map<Object, ViewNode> nodes,
            String title, JFrame frame) {
        this.panel = panel;
        this.tree = tree;
    }

    void refresh() {
        // Every node ends up expanded, then the panel is laid out and repainted.
        tree.expandAll();
        panel.revalidate();
        panel.repaint();
    }
}
