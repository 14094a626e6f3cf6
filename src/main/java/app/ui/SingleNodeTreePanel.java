package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A compact tree panel that allows a single category to be selected.
 */
public class SingleNodeTreePanel extends JPanel {

    /**
     * The current source.
     */
    private final Project source;

    /**
     * The current selection.
     */
    private Category selected;

    /**
     * The tree that shows the category paths.
     */
    private final JTree tree;

    /**
     * The current selected node.
     */
    private DefaultMutableTreeNode selectedNode;

    /**
     * Constructor.
     *
     * @param source        The context.
     * @param selected      The currently-selected category.
     */
    public SingleNodeTreePanel(Project source, Category selected) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.source = source;
        setBackground(Color.WHITE);
        this.selected = selected;

        tree = new JTree(createTree());
        tree.expandRow(0);
        expandToSelection();
        tree.setCellRenderer(new ChoiceCellRenderer(this));
        tree.addTreeSelectionListener(new ChoiceSelectionListener(this, null));
        tree.addTreeWillExpandListener(new ExpandListener());
        add(tree);
    }

    /**
     * Expand the tree to the current selection.
     */
    private void expandToSelection() {
        if (selectedNode == null) return;
        DefaultMutableTreeNode node = selectedNode;
        if (node.isLeaf()) {
            node = (DefaultMutableTreeNode) node.getParent();
        }
        tree.expandPath(new TreePath(node.getPath()));
    }

    /**
     * Create the tree.
     */
    private DefaultMutableTreeNode createTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(PathRegistry.root);

        for (Category category : PathRegistry.getCategories()) {
            if (!source.isVisible(category)) continue;
            root.add(buildNode(category));
        }
        return root;
    }

    /**
     * Build a tree node for this category.
     *
     * @param category      The category.
     * @return              The node.
     */
    private DefaultMutableTreeNode buildNode(Category category) {

        // Create the category node.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);

        if (category.equals(selected)) selectedNode = node;

        for (Category cat2 : category.getChildren()) {
            if (!source.isVisible(cat2)) continue;
            node.add(buildNode(cat2));
        }
        return node;
    }

    /**
     * Return the current selection.
     *
     * @return              The selection, or null.
     */
    public Category getSelected() {
        return selected;
    }

    static Category peekSelected(SingleNodeTreePanel panel) {
        return panel.selected;
    }

    static void assignSelected(SingleNodeTreePanel panel, Category category) {
        panel.selected = category;
    }

    static JTree peekTree(SingleNodeTreePanel panel) {
        return panel.tree;
    }
}
