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
 * A compact tree panel that displays a list, with check-boxes.
 */
public class CheckedListTreePanel extends JPanel {

    /**
     * The full list.
     */
    private final List<Page> items;

    /**
     * The current selection.
     */
    private Page current;

    /**
     * The checked items.
     */
    private final Set<Page> checked;

    /**
     * The tree that shows the items.
     */
    private final JTree tree;

    /**
     * Constructor.
     */
    public CheckedListTreePanel(ColumnFilter filter) {
        this(filter.getPages(), filter.getChecked());
    }

    /**
     * Constructor.
     *
     * @param items         The items.
     * @param checked       The checked items.
     */
    public CheckedListTreePanel(List<Page> items, Collection<Page> checked) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
        this.items = items;
        // Create the checked set.
        this.checked = new HashSet<>();
        if (checked != null) this.checked.addAll(checked);

        tree = new JTree(buildTree(items));
        tree.expandRow(0);
        tree.setCellRenderer(new CheckedCellRenderer(this));
        tree.addTreeSelectionListener(new CheckedSelectionListener(this));
        tree.addTreeWillExpandListener(new ExpandListener());
        add(tree);

        // Initial selection.
        current = items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /**
     * Build the tree.
     *
     * @param items         The items.
     */
    private DefaultMutableTreeNode buildTree(List<Page> items) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(rootLabel, TextStyle.Sentence));
        for (Page item : items) {
            root.add(new DefaultMutableTreeNode(item));
        }
        return root;
    }

    /**
     * Return the checked items.
     *
     * @return              The checked items.
     */
    public Set<Page> getChecked() {
        return checked;
    }

    /**
     * Use the checked items, to update a column filter.
     *
     * @param filter        The column filter.
     */
    public void applyChecked(ColumnFilter filter) {
        for (Page page : filter.getPages()) {
            filter.setChecked(page, checked.contains(page));
        }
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
                    key = 108;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 86;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 43;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (87 ^ key));
            i++;
        } while (i < chars.length);
        rootLabel = new String(chars).intern();
    }

    static List<Page> itemsOf(CheckedListTreePanel panel) {
        return panel.items;
    }

    static JTree treeOf(CheckedListTreePanel panel) {
        return panel.tree;
    }

    public Page getPage() {
        return current;
    }

    static void setCurrent(CheckedListTreePanel panel, Page page) {
        panel.current = page;
    }
}
