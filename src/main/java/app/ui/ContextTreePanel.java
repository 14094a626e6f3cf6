/*
 * Builds a white panel holding a one-level JTree: a root node for the project's layer of the given
 * LayerType, with one child per entry of that layer. The constructor also records every entry in
 * the all set and copies into selected those entries that also appear in initiallySelected. Unless
 * the panel is read-only, a TreeSelectionListenerAlt that receives this panel is attached. The
 * package-level static accessors expose the tree, both sets and the context to collaborating
 * classes.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ContextTreePanel extends JPanel
{
    public ContextTreePanel(Project mainContext, Set<Component2> initiallySelected, boolean readOnly, LayerType context) {
        super(new FlowLayout(FlowLayout.LEFT));

        String lines[] = Strings.getAll();
        setBackground(Color.WHITE);

        this.context = context;
        // Both sets are created before the tree and its renderer are built, and the loop further
        // down fills them.
        all = new HashSet<>();
        selected = new HashSet<>();
        tree = new JTree(buildTree(mainContext.layerFor(context)));
        tree.expandRow(0);
        tree.setCellRenderer(new TreeCellRendererAlt(this));

        tree.addTreeWillExpandListener(new ExpandListener());

        if (!readOnly)
            tree.addTreeSelectionListener(new TreeSelectionListenerAlt(this, mainContext, null));

        add(tree);

        for (Component2 item : mainContext.layerFor(context).getEntries()) {
            all.add(item);
            // A null initiallySelected is treated as no selection, which leaves selected empty.
            if (initiallySelected != null && initiallySelected.contains(item))
                selected.add(item);
            if (lines == null)
                break;
        }

    }

    private DefaultMutableTreeNode buildTree(LayerSet layer) {
        String lines[] = Strings.getAll();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(layer);

        for (Component2 category : layer.getEntries()) {
            if (lines == null)
                return root;
            root.add(new DefaultMutableTreeNode(category));
            if (lines == null)
                break;
        }

        return root;
    }

    /**
     * Returns the panel's own set, so callers see and can change the panel's selection state
     * directly.
     */
    public Set<Component2> getSelected() { return selected; }

    static Set getSelectedSet(ContextTreePanel panel) {
        return panel.selected;
    }

    static LayerType getContext(ContextTreePanel panel) {
        return panel.context;
    }

    static Set getAllItems(ContextTreePanel panel) {
        return panel.all;
    }

    static JTree getTree(ContextTreePanel panel) {
        return panel.tree;
    }

    private final JTree tree;
    private final Set<Component2> all;
    private final Set<Component2> selected;
    private final LayerType context;

}
