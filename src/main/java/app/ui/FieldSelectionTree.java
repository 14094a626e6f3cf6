/*
 * Shows a project's categories as a Swing tree, keeping only categories the project reports as
 * visible and, in the standard edition, only enabled ones. When the plugin host has entries, an
 * extra node lists them. The selection set holds the checked Category and CacheEntry objects.
 * stateOfNode turns that set into a three-state check value for any node, summing up the node's
 * children recursively. The constructor must assign source before buildTree reads it. It builds
 * the model and copies the selection, then collapses using whichever of the selected or unselected
 * sets is smaller. It expands the root and installs the listeners last.
 */
package app.ui;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class FieldSelectionTree extends JTree {

    /**
     * Checked objects, owned by this tree and handed out live by getSelection and selectionOf.
     */
    private final Set<Flags> selection;

    /**
     * Project whose categories and plugin entries fill the tree; it is also used for visibility
     * checks.
     */
    private final Project source;

    /**
     * Label of the node that groups plugin-host entries, decoded once in the static initializer.
     */
    private static final String categoryLabel;

    public FieldSelectionTree(final Project arg, final Set<Flags> initialSelection) {
        this.setBackground(Color.WHITE);
        // Must be set before buildTree, which reads this.source.
        this.source = arg;
        DefaultMutableTreeNode root = buildTree();
        super.setModel(new DefaultTreeModel(root));
        String[] flags = Strings.table();
        // Tells JTree that the model is large, so it can size rows on that basis.
        super.setLargeModel(true);
        super.setCellRenderer(new ProjectCellRenderer(this));
        this.selection = new HashSet<Flags>(initialSelection);
        // The unselected paths are all registered paths minus the initial selection.
        Set<Flags> remaining = new HashSet<Flags>(PathRegistry.allPaths());
        remaining.removeAll(initialSelection);
        // Passes the smaller set to collapseUserObjects; for example, with 3 selected out of 40, 3
        // < 37 picks the selection, while a tie picks the remaining set.
        if (this.selection.size() < remaining.size()) {
            TreeUtils.collapseUserObjects(this, this.selection);
            if (flags == null) {
                TreeUtils.collapseUserObjects(this, remaining);
            }
        } else {
            TreeUtils.collapseUserObjects(this, remaining);
        }
        // The root is expanded after the collapse so that its direct children stay shown.
        super.expandRow(0);
        super.addTreeSelectionListener(new ProjectSelectionListener(this, null));
        super.addTreeWillExpandListener(new ExpandListener());
    }

    /**
     * Adds one subtree per top-level category that passes the visibility and edition checks. If
     * the plugin host has no entries, it returns at once without the grouping node; otherwise it
     * adds one leaf per entry under categoryLabel.
     */
    private DefaultMutableTreeNode buildTree() {
        String[] flags = Strings.table();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(PathRegistry.ROOT);
        Iterator iterator = PathRegistry.getCategories().iterator();
        while (iterator.hasNext()) {
            Category node = (Category) iterator.next();
            if (flags == null) {
                break;
            }
            if (!this.source.isVisible(node)) {
                if (flags != null) {
                    continue;
                }
            }
            // In the standard edition, disabled categories are left out together with their whole
            // subtree.
            if (EditionInfo.isStandardEdition()) {
                if (!node.isEnabled()) {
                    continue;
                }
            }
            DefaultMutableTreeNode childNode = buildNode(this.source, node);
            root.add(childNode);
            if (flags == null) {
                break;
            }
        }
        Collection groupings = this.source.getPluginHost().getEntries();
        if (groupings.isEmpty()) {
            return root;
        }
        DefaultMutableTreeNode groupingNode = new DefaultMutableTreeNode(categoryLabel);
        root.add(groupingNode);
        Iterator iter2 = groupings.iterator();
        while (iter2.hasNext()) {
            // Entries come from a raw collection and are cast to CacheEntry, so any other element
            // type throws ClassCastException.
            CacheEntry group = (CacheEntry) iter2.next();
            if (flags == null) {
                return groupingNode;
            }
            groupingNode.add(new DefaultMutableTreeNode(group));
            if (flags == null) {
                break;
            }
        }
        return root;
    }

    /**
     * Recursively mirrors a category: a category with no children becomes a leaf. A category with
     * children and at least one row first gets a leaf that carries the same category, so its own
     * rows can be checked beside its subcategories. Children go through the same visibility and
     * edition filters as the top level.
     */
    private static DefaultMutableTreeNode buildNode(final Project view, final Category category) {
        String[] flags = Strings.table();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
        if (category.getChildren().isEmpty()) {
            return node;
        }
        if (category.getRowCount() > 0) {
            node.add(new DefaultMutableTreeNode(category));
        }
        Iterator iterator = category.getChildren().iterator();
        while (iterator.hasNext()) {
            Category child = (Category) iterator.next();
            if (!view.isVisible(child)) {
                if (flags != null) {
                    continue;
                }
            }
            if (!EditionInfo.isStandardEdition() || child.isEnabled()) {
                DefaultMutableTreeNode subNode = buildNode(view, child);
                node.add(subNode);
            }
            if (flags == null) {
                break;
            }
        }
        return node;
    }

    /**
     * Returns the live selection set.
     */
    public Set<Flags> getSelection() {
        return this.selection;
    }

    /**
     * Leaves map to Y or N according to membership in selection, and leaves holding any other
     * object are N. An inner node returns H as soon as one child is H; otherwise it counts its Y
     * children, giving N for 0, Y when all are Y and H in between. For example, children Y, N and
     * Y give 2 of 3, which is H.
     */
    private CheckState stateOfNode(final DefaultMutableTreeNode node) {
        String[] flags = Strings.table();
        if (node.getChildCount() == 0) {
            Object userObject = node.getUserObject();
            if (userObject instanceof Category) {
                return this.stateOfField((Category) userObject);
            }
            if (!(userObject instanceof CacheEntry)) {
                return CheckState.N;
            }
            return this.stateOfGroup((CacheEntry) userObject);
        }
        int checkedCount = 0;
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
            CheckState childState = this.stateOfNode(childNode);
            if (flags == null) {
                return childState;
            }
            if (childState == CheckState.H) {
                return CheckState.H;
            }
            if (childState == CheckState.Y) {
                ++checkedCount;
            }
            if (flags == null) {
                break;
            }
        }
        if (checkedCount == 0) {
            return CheckState.N;
        }
        return checkedCount == childCount ? CheckState.Y : CheckState.H;
    }

    private CheckState stateOfField(final Category field) {
        if (this.selection.contains(field)) {
            return CheckState.Y;
        }
        return CheckState.N;
    }

    private CheckState stateOfGroup(final CacheEntry group) {
        if (this.selection.contains(group)) {
            return CheckState.Y;
        }
        return CheckState.N;
    }

    /**
     * Raw-typed access to a tree's live selection for code in the same package.
     */
    static Set selectionOf(final FieldSelectionTree tree) {
        return tree.selection;
    }

    /**
     * Lets code in the same package compute the check state of a node in the given tree.
     */
    static CheckState stateOfNodeOf(final FieldSelectionTree tree, final DefaultMutableTreeNode node) {
        return tree.stateOfNode(node);
    }

    // Decodes the label of the grouping node.
    static {
        // The guard keeps the do-while from reading index 0 of an empty array. Each char is XORed
        // with 16 ^ mask, where mask is chosen by index mod 7.
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 90;
                break;
            case 1:
                mask = 78;
                break;
            case 2:
                mask = 55;
                break;
            case 3:
                mask = 59;
                break;
            case 4:
                mask = 56;
                break;
            case 5:
                mask = 118;
                break;
            default:
                mask = 6;
                break;
            }
            chars[i] = (char) (chars[i] ^ (16 ^ mask));
        } while (++i < chars.length);
        categoryLabel = new String(chars).intern();
    }

}
