/*
 * Shows a white panel holding a JTree whose root carries a styled static label and whose children
 * are the given ModelNodes. A renderer, a selection listener, a mouse listener and an expand
 * listener are attached. The constructor makes the last list item found in initiallySelected the
 * current node and starts the selected set as a copy of initiallySelected. The static accessors
 * let the listeners read and change current, selected, items and the tree.
 */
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

public class SelectionTreePanel2 extends JPanel
{
    private final JTree tree;
    private final List<ModelNode> items;
    private Set<ModelNode> selected;
    private ModelNode current = null;

    public SelectionTreePanel2(List<ModelNode> list, Collection<ModelNode> initiallySelected) {
        super(new FlowLayout(FlowLayout.LEFT));

        String lines[] = Strings.getAll();
        setBackground(Color.WHITE);
        // items has to be assigned before buildTree, which iterates over it.
        items = list;
        tree = new JTree(buildTree());
        tree.expandRow(0);
        tree.setCellRenderer(new ItemTreeCellRenderer(this));
        tree.addTreeSelectionListener(new ItemSelectionListener(this, null));
        tree.addMouseListener(new SelectionListener2(tree));
        tree.addTreeWillExpandListener(new ExpandListener());
        add(tree);

        for (ModelNode current : list) {
            // initiallySelected must not be null, since both this contains call and the HashSet
            // copy below dereference it.
            boolean isInitiallySelected = initiallySelected.contains(current);
            if (lines == null)
                return;
            // Later matches overwrite earlier ones: with list a, b, c and initiallySelected
            // holding a and c, current ends as c.
            if (isInitiallySelected)
                this.current = current;
            if (lines == null)
                break;
        }

        // selected is a separate copy, so later changes to initiallySelected do not reach the
        // panel.
        selected = new HashSet<>(initiallySelected);
        if (current != null)
            selected.add(current);
    }

    public Set<ModelNode> getSelected() {
        return selected;
    }

    private DefaultMutableTreeNode buildTree() {
        String lines[] = Strings.getAll();
        // The root shows the static label passed through Messages.styled with TextStyle.Upper.
        DefaultMutableTreeNode output = new DefaultMutableTreeNode(Messages.styled(label, TextStyle.Upper));

        for (ModelNode line : items) {
            if (lines == null)
                return output;
            output.add(new DefaultMutableTreeNode(line));
            if (lines == null)
                break;
        }

        return output;
    }

    private static final String label;

    // Decodes the root node's label
    static {
        char chars[];
        int key;
        int length = (chars = "".toCharArray()).length;
        int mask = 'O';
        int index = 0;
        // The length check guards the do-while, which would otherwise write index 0 of an empty
        // array. Each character is XORed with the mask and with a key chosen by index modulo 7.
        if (length > 0)
        do {
            switch (index % 7) {
            case 0:
                key = 'h';
                break;

            case 1:
                key = 'Z';
                break;

            case 2:
                key = '/';
                break;

            case 3:
                key = '6';
                break;

            case 4:
                key = 'G';
                break;

            case 5:
                key = '-';
                break;

            default:
                key = 'S';
                break;
            }
            chars[index] ^= mask ^ key;
            index++;
        } while (length > index);

        label = (new String(chars)).intern();
    }

	static Set getSelectedSet(SelectionTreePanel2 panel)
	{
		return panel.selected;
	}

	/**
	 * Returns the value it stores, so a caller can assign and use it in one expression.
	 */
	static ModelNode setCurrent(SelectionTreePanel2 panel, ModelNode current)
	{
		return panel.current = current;
	}

	static ModelNode getCurrent(SelectionTreePanel2 panel)
	{
		return panel.current;
	}

	static List getItems(SelectionTreePanel2 panel)
	{
		return panel.items;
	}

	static JTree getTree(SelectionTreePanel2 panel)
	{
		return panel.tree;
	}

}
