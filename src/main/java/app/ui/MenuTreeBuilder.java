/*
 * Builds a menu tree for a Project from a sequence of begin, add and end calls, then turns it into
 * a Swing JTree. beginGroup and beginMenu push a new item on a parent stack, so later items nest
 * under it until endGroup pops it. Items added while the stack is empty become roots. build first
 * refreshes the display text of every root, then copies only the visible items into
 * DefaultMutableTreeNodes. Finally it wires the resulting MenuTree with tooltips, a renderer, a
 * click listener and an expand listener.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class MenuTreeBuilder {

    private final Project context;
    private final ArrayList<MenuItem> roots = new ArrayList<MenuItem>();
    /**
     * The top of the stack is the item new entries attach to; each beginGroup or beginMenu needs a
     * matching endGroup, or later entries nest one level too deep.
     */
    private final Stack<MenuItem> parents = new Stack<MenuItem>();
    private JTree tree;
    private DefaultMutableTreeNode rootNode;

    public MenuTreeBuilder(Project context) {
        this.context = context;
    }

    /**
     * Unlike beginMenu, this sets a label, which makes update restart the path prefix at this
     * group.
     */
    public void beginGroup(String label, String name) {
        MenuItem item = new MenuItem(this, name);
        item.setLabel(label);
        if (parents.isEmpty()) {
            roots.add(item);
        } else {
            parents.peek().addChild(item);
        }

        parents.push(item);
    }

    public void beginMenu(String name) {
        MenuItem item = new MenuItem(this, name);
        if (parents.isEmpty()) {
            roots.add(item);
        } else {
            parents.peek().addChild(item);
        }

        parents.push(item);
    }

    /**
     * Adds a leaf; it is not pushed, so no endGroup call follows it.
     */
    public void addAction(String name, Action action) {
        MenuItem item = new MenuItem(this, action, name);
        if (parents.isEmpty()) {
            roots.add(item);
        } else {
            parents.peek().addChild(item);
        }
    }

    public void addActionWithState(String name, Action action, DocumentModel state) {
        MenuItem item = new MenuItem(this, action, name);
        item.setState(state);
        // Requires an open group or menu: with an empty stack, peek throws EmptyStackException,
        // whereas addAction falls back to roots.
        parents.peek().addChild(item);
    }

    public void endGroup() {
        // Pops the innermost open item; with nothing open, this throws EmptyStackException.
        parents.pop();
    }

    public JTree getTree() {
        return tree;
    }

    public JTree build(String title) {
        // refresh must run before addNodes, because the nodes hold the items themselves and show
        // the displayText that update computes; each call replaces rootNode and tree.
        refresh();

        String rootTitle = String.format(FrameTitleFormat, title);
        rootNode = new DefaultMutableTreeNode(rootTitle);
        addNodes(rootNode, roots);
        tree = new MenuTree(this, rootNode);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new SelectionColorRenderer());
        tree.addMouseListener(new RowClickListener(this));
        tree.addTreeWillExpandListener(new ExpandListener());

        return tree;
    }

    /**
     * Recomputes the display text of the items.
     */
    void refresh() {
        // Roots get a null base path, so a root's text comes from its label when set, otherwise it
        // is just its name.
        for (MenuItem item : roots) {
            item.update(null);
        }
    }

    /**
     * A hidden item drops its whole subtree, since the recursion descends only into visible items.
     */
    private void addNodes(DefaultMutableTreeNode parent, ArrayList<MenuItem> childs) {
        for (MenuItem item : childs) {
            if (item.isVisible()) {
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(item);
                parent.add(child);
                addNodes(child, MenuItem.getChildren(item));
            }
        }
    }

    /**
     * Set once by the static block below and used by build as the String.format pattern for the
     * root title.
     */
    private final static String FrameTitleFormat;
    //~--- static initializers -------------------------------------------------

    static {
        // Decodes the stored format string.
        char[] chars = "".toCharArray();
        int i = 0;

        // The guard skips the do-while body for an empty array, where chars[0] would throw.
        if (chars.length > 0)
        do {
            int mask;

            switch (i % 7) {
                case 0 :
                    mask = 97;
                    break;

                case 1 :
                    mask = 23;
                    break;

                case 2 :
                    mask = 25;
                    break;

                case 3 :
                    mask = 95;
                    break;

                case 4 :
                    mask = 14;
                    break;

                case 5 :
                    mask = 21;
                    break;

                default :
                    mask = 72;
                    break;
            }

            // Each char is XORed with 69 ^ mask, with the mask chosen by position modulo 7.
            chars[i] = (char) (chars[i] ^ (69 ^ mask));
            i++;
        } while (i < chars.length);

        FrameTitleFormat = new String(chars).intern();
    }

    static Project getContext(MenuTreeBuilder aThis) {
        return aThis.context;
    }

    static JTree treeOf(MenuTreeBuilder aThis) {
        return aThis.tree;
    }
}
