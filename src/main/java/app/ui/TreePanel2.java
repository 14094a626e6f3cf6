/*
 * Shows a node list as a tree on a white, left-aligned panel, collapsed to depth 2; selection
 * handling is added only when readOnly is false, and static getters expose the tree and its model.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class TreePanel2 extends JPanel {
    private final DefaultTreeModel treeModel;
    private final TreeView tree;

    /**
     * The model is read back from the TreeView after it is built, so treeModel is the model the
     * view itself created.
     */
    public TreePanel2(NodeList nodes, boolean readOnly) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
        tree = new TreeView(null, nodes.getNodes());
        tree.addTreeWillExpandListener(new ExpandListener());
        if (!readOnly) {
            tree.addTreeSelectionListener(new TreeSelectionHandler(this, null));
        }
        add(tree);
        treeModel = (DefaultTreeModel) tree.getModel();
        tree.setLargeModel(true);
        TreeUtils.collapseToLevel(tree, 2);
    }

    static TreeView getTree(TreePanel2 panel) {
        return panel.tree;
    }

    static DefaultTreeModel getTreeModel(TreePanel2 panel) {
        return panel.treeModel;
    }
}
