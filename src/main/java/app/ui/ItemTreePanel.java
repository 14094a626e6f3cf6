/*
 * Builds a white panel holding a one-level JTree: the project's config store is the root, with one
 * child node per item. The constructor records every item in the all set and copies into selected
 * those items that also appear in initiallySelected. Unless the panel is read-only, a
 * TreeSelectionListener2 that receives this panel is attached. The static accessors give
 * collaborating classes the tree and both sets.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ItemTreePanel extends JPanel
{
    public ItemTreePanel(Project mainContext, Set<Card> initiallySelected, boolean readOnly) {
        super(new FlowLayout(FlowLayout.LEFT));

        setBackground(Color.WHITE);

        // The tree and its renderer are built before all and selected are assigned, so those
        // fields are still null until the constructor reaches the sets below.
        tree = new JTree(buildTree(mainContext.getConfigStore()));

        tree.expandRow(0);

        tree.setCellRenderer(new TreeCellRenderer3(this));

        String lines[] = Strings.getAll();
        tree.addTreeWillExpandListener(new ExpandListener());

        if (!readOnly)
            tree.addTreeSelectionListener(new TreeSelectionListener2(this, mainContext, null));

        add(tree);

        all = new HashSet<>();
        selected = new HashSet<>();

        for (Card item : mainContext.getConfigStore().getItems()) {
            all.add(item);
            // A null initiallySelected means nothing starts selected.
            if (initiallySelected != null && initiallySelected.contains(item))
                selected.add(item);
            if (lines == null)
                break;
        }

    }

    private DefaultMutableTreeNode buildTree(Category4 context) {
        String lines[] = Strings.getAll();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(context);

        for (Card item : context.getItems()) {
            if (lines == null)
                return root;
            root.add(new DefaultMutableTreeNode(item));
            if (lines == null)
                break;
        }

        return root;
    }

    /**
     * Returns the panel's own set, so callers can change the panel's selection directly.
     */
    public Set<Card> getSelected() { return selected; }

    static Set getSelectedSet(ItemTreePanel panel) {
        return panel.selected;
    }

    static Set getAllItems(ItemTreePanel panel) {
        return panel.all;
    }

    static JTree getTree(ItemTreePanel panel) {
        return panel.tree;
    }

    private final JTree tree;
    private final Set<Card> all;
    private final Set<Card> selected;

}
