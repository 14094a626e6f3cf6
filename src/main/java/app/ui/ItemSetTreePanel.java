package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A panel that displays a tree of the available items, with a selection set.
 */
public class ItemSetTreePanel extends JPanel {

    /**
     * The main context.
     */
    private final Project source;

    /**
     * The selected items.
     */
    private Set<LayerName> selection;

    /**
     * The JTree.
     */
    private final JTree tree;

    /**
     * The initial item.
     */
    private LayerName initial = null;

    /**
     * Constructor.
     *
     * @param source        The main context.
     * @param selection     The current item selection.
     */
    public ItemSetTreePanel(Project source, Collection<LayerName> selection) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
        this.source = source;
        tree = new JTree(createTree());
        tree.expandRow(0);
        tree.setCellRenderer(new TagCellRenderer(this));
        tree.addTreeWillExpandListener(new ExpandListener());
        tree.addTreeSelectionListener(new TagSelectionListener(this, null));
        tree.addMouseListener(new SelectionListener2(tree));
        tree.setLargeModel(true);
        add(tree);

        // Initial item: the last visible item in the selection.
        for (LayerName item : source.getVisibleItems()) {
            if (selection.contains(item)) {
                initial = item;
            }
        }

        // Copy the selection.
        this.selection = new HashSet<>(selection);

        // Always include the initially-selected item.
        if (initial != null) {
            this.selection.add(initial);
        }
    }

    /**
     * Create the tree.
     */
    private DefaultMutableTreeNode createTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(CatalogRegistry.label);
        for (LayerName item : source.getVisibleItems()) {
            root.add(new DefaultMutableTreeNode(item));
        }
        return root;
    }

    /**
     * Return the selection.
     *
     * @return              The selection.
     */
    public Set<LayerName> getSelection() {
        return selection;
    }

    static void assignInitial(ItemSetTreePanel panel, LayerName initial) {
        panel.initial = initial;
    }

    static LayerName peekInitial(ItemSetTreePanel panel) {
        return panel.initial;
    }

    static Set<LayerName> peekSelection(ItemSetTreePanel panel) {
        return panel.selection;
    }

    static Project peekSource(ItemSetTreePanel panel) {
        return panel.source;
    }

    static JTree peekTree(ItemSetTreePanel panel) {
        return panel.tree;
    }
}
