package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A compact tree panel that displays a list.
 */
public class ListTreePanel extends JPanel {

    /**
     * The full list.
     */
    private final List<Axis> items;

    /**
     * The current selection.
     */
    private Axis current;

    /**
     * The current set.
     */
    private final Set<Axis> checked;

    /**
     * The tree that shows the items.
     */
    private final JTree tree;

    /**
     * Constructor.
     *
     * @param items         The items.
     * @param checked       The checked items.
     */
    public ListTreePanel(List<Axis> items, Collection<Axis> checked) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
        this.items = items;

        tree = new JTree(buildTree(items));
        tree.expandRow(0);
        tree.setCellRenderer(new ListTreeCellRenderer(this));
        tree.addTreeSelectionListener(new ListTreeSelectionListener(this));
        tree.addTreeWillExpandListener(new ExpandListener());
        add(tree);

        // Initial selection.
        current = items.isEmpty() ? null : items.get(items.size() - 1);

        // Create the checked set.
        this.checked = new HashSet<>();
        if (checked != null) this.checked.addAll(checked);
    }

    /**
     * Build the tree.
     *
     * @param items         The items.
     */
    private DefaultMutableTreeNode buildTree(List<Axis> items) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(rootLabel, TextStyle.Sentence));
        for (Axis item : items) {
            root.add(new DefaultMutableTreeNode(item));
        }
        return root;
    }

    /**
     * Return the checked items.
     *
     * @return              The checked items.
     */
    public Set<Axis> getChecked() {
        return checked;
    }

    /**
     * Root label.
     */
    private static final String rootLabel;

    // Decode the root label.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0)
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 9;
                    break;
                case 4:
                    key = 87;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (39 ^ key));
            i++;
        } while (i < chars.length);
        rootLabel = new String(chars).intern();
    }
}
