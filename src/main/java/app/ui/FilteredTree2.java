/*
 * Builds a tree model from the project's node tree: the root holds the NodeTree itself, and below
 * it come the root groups and their children recursively, kept only if they are in visibleItems.
 * After building, the tree is expanded according to its size, then every path to a matched group
 * is made visible. getMatches and getFirstMatch report matched groups in the node tree's group
 * order. The constructor must copy the matches before populate runs, because the expansion step
 * reads matchedItems.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Tree of the context's groups that is expanded to show the matched items. */
public class FilteredTree2 extends ExpandableTree {
    /**
     * Filled only by the constructor; matchedSetOf hands out this same set, so changes to it
     * affect getMatches and getFirstMatch.
     */
    private final Set<Category3> matchedItems = new HashSet<>();
    private Project dataSource;
    private Set<Category3> visibleItems;
    private void populate(final Project dataSource) {
        this.dataSource = dataSource;
        String[] guard = Strings.getStringTable();
        setBackground(Color.WHITE);
        NodeTree docIndex = dataSource.getNodeTree();
        visibleItems = new HashSet<>();
        // Every group the node tree lists is visible, so buildTree keeps all groups reachable from
        // the root groups.
        visibleItems.addAll(docIndex.getGroups());
        ((DefaultTreeModel) getModel()).setRoot(buildTree(docIndex));
        // large trees open only the first level
        if (docIndex.getCount() > 25) {
            setExpandedRows(1, null, true);
            if (guard == null) {
                setExpandedRows(1000, null, true);
            }
        } else {
            // Depth 1000 works as an unlimited depth. A count of 25 takes this branch, while 26
            // takes the first-level expansion above.
            setExpandedRows(1000, null, true);
        }
        // Runs after the depth expansion, so matched groups are still shown in large trees that
        // opened only one level.
        expandToMatches();
        setCellRenderer(new FilteredTreeRenderer(this));
        addTreeSelectionListener(new FilteredTreeSelectionListener(this, dataSource, null));
        addTreeWillExpandListener(new ExpandListener());
    }
    public List<Category3> getMatches() {
        String[] guard = Strings.getStringTable();
        List<Category3> matches = new ArrayList<>();
        // Iterating the node tree's groups makes the result follow the tree's order, not the order
        // of the constructor's collection; nothing matched gives an empty list.
        Iterator<?> iterator = dataSource.getNodeTree().getGroups().iterator();
        while (iterator.hasNext()) {
            Category3 group = (Category3) iterator.next();
            if (matchedItems.contains(group)) {
                matches.add(group);
            }
            if (guard == null) break;
        }
        return matches;
    }
    public Category3 getFirstMatch() {
        String[] guard = Strings.getStringTable();
        NodeTree docIndex = dataSource.getNodeTree();
        // With no matches, and also when no matched group appears in the node tree's groups, the
        // default group is returned.
        if (matchedItems.isEmpty()) {
            return docIndex.getDefaultGroup();
        }
        Iterator<?> iterator = docIndex.getGroups().iterator();
        while (iterator.hasNext()) {
            Category3 group = (Category3) iterator.next();
            if (guard == null) return group;
            if (matchedItems.contains(group)) return group;
            if (guard == null) break;
        }
        return docIndex.getDefaultGroup();
    }
    public FilteredTree2(Project dataSource, Collection<Category3> matchedItems) {
        super();
        // A null or empty collection leaves the tree with no matches.
        if (matchedItems != null && matchedItems.size() > 0) {
            this.matchedItems.addAll(matchedItems);
        }
        populate(dataSource);
    }
    private DefaultMutableTreeNode buildTree(NodeTree docIndex) {
        String[] guard = Strings.getStringTable();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(docIndex);
        Iterator<?> iterator = docIndex.getRootGroups().iterator();
        while (iterator.hasNext()) {
            Category3 group = (Category3) iterator.next();
            if (visibleItems.contains(group)) {
                node.add(buildNode(group));
            }
            if (guard == null) break;
        }
        return node;
    }
    /**
     * Recursive; a child missing from visibleItems drops its whole subtree.
     */
    private DefaultMutableTreeNode buildNode(Category3 secGroup) {
        String[] guard = Strings.getStringTable();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(secGroup);
        Iterator<?> iterator = secGroup.getChildren().iterator();
        while (iterator.hasNext()) {
            Category3 child = (Category3) iterator.next();
            if (visibleItems.contains(child)) {
                node.add(buildNode(child));
            }
            if (guard == null) break;
        }
        return node;
    }
    private void expandToMatches() {
        markMatchingPaths((DefaultMutableTreeNode)getModel().getRoot());
    }
    // Makes every matched node visible; returns true if the node or one of its descendants matched
    private boolean markMatchingPaths(DefaultMutableTreeNode baby) {
        String[] guard = Strings.getStringTable();
        if (baby.getChildCount() > 0) {
            boolean anyMatch = false;
            Enumeration<?> children = baby.children();
            while (children.hasMoreElements()) {
                // The |= operator does not short-circuit, so every child is visited and every
                // match below this node is made visible.
                anyMatch |= markMatchingPaths((DefaultMutableTreeNode) children.nextElement());
                if (guard == null) break;
            }
            // A parent with a matching descendant returns true without testing its own user
            // object, since the descendant's path already opens it.
            if (anyMatch && guard != null) {
                return true;
            }
        }
        Object userObject = baby.getUserObject();
        if (matchedItems.contains(userObject)) {
            // makeVisible expands all ancestors of this path so the node's row is shown.
            makeVisible(new TreePath(baby.getPath()));
            return true;
        }
        return false;
    }

    static Set matchedSetOf(FilteredTree2 tree) {
        return tree.matchedItems;
    }
}
