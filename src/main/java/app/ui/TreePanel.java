/*
 * Shows the page manager's model as a tree and, beside it, a sorted list of every keyword used by
 * its items. The tree root holds the page manager, with one child per group and each group's model
 * nodes built recursively. Under each model node its keywords come first as leaf nodes, followed
 * by its child nodes. The toolbar actions get this panel and work only through the static helpers.
 * Those helpers read or replace the panel's shared state: the tree-selection snapshot taken by
 * refreshState, the list-selection snapshot taken by syncState, and the changed flag set by
 * tagNode and untagNode.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** The model tree with the keywords (tags) of its items beside the list of all keywords, and the actions between them. */
class TreePanel extends JPanel {
    private final Project context;
    private final String title;
    private final JTree tree;
    private final JList<String> list;
    /**
     * Filled with the result of getAll by reset, and handed out by reference by both getNames and
     * getFilteredList. reset clears and refills this same list instead of replacing it, so a
     * reference a caller already holds still sees the new contents.
     */
    private final List<String> filteredList = new ArrayList<>();
    /**
     * Snapshot of the list selection. syncState replaces it with a new list rather than changing
     * it, and reset sets it to an empty list.
     */
    private List<String> tagNames = new ArrayList<>();
    /**
     * Snapshot of the tree selection, taken by refreshState. Actions that read it through
     * getSelectedNodes see the selection as it was at the last refresh.
     */
    private List<DefaultMutableTreeNode> selectedNodes = new ArrayList<>();
    private DefaultMutableTreeNode root;
    /**
     * Set to true only by tagNode and untagNode. reset does not clear it, so once a keyword has
     * been added or removed it stays true for the life of the panel.
     */
    private boolean changed;

    TreePanel(Project context, String title) {
        super(new BorderLayout());
        this.context = context;
        this.title = title;
        tree = new JTree();
        list = new JList<>();
        // Runs after the tree and list exist, because reset installs new models on both of them.
        reset();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new TagNodesAction(this));
        toolbar.add(new RemoveAction3(this));
        toolbar.add(new DeleteAction2(this));
        toolbar.add(new SelectMatchingAction(this));
        toolbar.add(new SelectByNameAction(this));
        toolbar.add(new FilterAction2(this));
        toolbar.add(new ResetAction2(this));
        add(toolbar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(list)), BorderLayout.CENTER);
    }

    /** All keywords of the items, in order. */
    List<String> getAll() {
        // The TreeSet drops duplicates and sorts by natural String order. For example, items with
        // keywords {b, a} and {a, c} give [a, b, c].
        Set<String> all = new TreeSet<>();
        for (ModelNode node : context.getPageManager().getAll()) {
            if (node.hasKeywords()) {
                all.addAll(node.getKeywords());
            }
        }
        return new ArrayList<>(all);
    }

    private void reset() {
        // The root is rebuilt on every reset, so any node references held from before a reset no
        // longer belong to the tree shown.
        root = new DefaultMutableTreeNode(context.getPageManager());
        for (Category5 group : context.getPageManager().getGroups()) {
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            for (ModelNode node : group.getNodes()) {
                groupNode.add(buildNode(node));
            }
            root.add(groupNode);
        }
        tree.setModel(new DefaultTreeModel(root));
        filteredList.clear();
        filteredList.addAll(getAll());
        DefaultListModel<String> model = new DefaultListModel<>();
        for (String name : filteredList) {
            model.addElement(name);
        }
        list.setModel(model);
        selectedNodes = new ArrayList<>();
        tagNames = new ArrayList<>();
    }

    /**
     * The keyword leaves are created with allowsChildren false and added before the child model
     * nodes. Each node therefore lists its tags first, and tagNode's insert at index 0 keeps that
     * order.
     */
    private DefaultMutableTreeNode buildNode(ModelNode node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        if (node.hasKeywords()) {
            for (String keyword : node.getKeywords()) {
                treeNode.add(new DefaultMutableTreeNode(keyword, false));
            }
        }
        for (ModelNode child : node.getChildren()) {
            treeNode.add(buildNode(child));
        }
        return treeNode;
    }

    /**
     * Adds the node and all of its descendants depth-first. Because the target is a Set, a node
     * reached twice is stored once.
     */
    private void collect(Set<ModelNode> nodes, ModelNode node) {
        nodes.add(node);
        for (ModelNode child : node.getChildren()) {
            collect(nodes, child);
        }
    }

    /**
     * Looks only at direct children and returns the first whose user object equals the tag, or
     * null. A String never equals a model node or group object, so only keyword leaves can match.
     */
    private DefaultMutableTreeNode findTag(DefaultMutableTreeNode node, String tag) {
        for (Enumeration<?> e = node.children(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
            if (tag.equals(child.getUserObject())) {
                return child;
            }
        }
        return null;
    }

    /**
     * The node's user object must be a ModelNode, otherwise the cast throws a ClassCastException.
     * If the keyword leaf is already present, neither the model nor the tree changes. Otherwise
     * the keyword is added to the item and a leaf is inserted at index 0 through the tree model so
     * the JTree is notified. For example, a node tagged [x] that gets "y" shows [y, x, ...].
     */
    static void tagNode(TreePanel panel, DefaultMutableTreeNode node, String tag) {
        ModelNode item = (ModelNode) node.getUserObject();
        if (panel.findTag(node, tag) != null) {
            return;
        }
        item.addKeyword(tag);
        ((DefaultTreeModel) panel.tree.getModel()).insertNodeInto(new DefaultMutableTreeNode(tag, false), node, 0);
        panel.changed = true;
    }

    /**
     * The reverse of tagNode: it returns without changes when no matching leaf exists. Otherwise
     * it removes the keyword from the item and removes the leaf through the model.
     */
    static void untagNode(TreePanel panel, DefaultMutableTreeNode node, String tag) {
        DefaultMutableTreeNode tagNode = panel.findTag(node, tag);
        if (tagNode == null) {
            return;
        }
        ((ModelNode) node.getUserObject()).removeKeyword(tag);
        ((DefaultTreeModel) panel.tree.getModel()).removeNodeFromParent(tagNode);
        panel.changed = true;
    }

    /**
     * Only selected keyword leaves whose parent holds a model node are affected, and selected
     * groups, items or the root are skipped. The loop walks the snapshot list rather than the live
     * tree, so removing leaves during the loop does not disturb the iteration.
     */
    static void deleteSelection(TreePanel panel) {
        refreshState(panel);
        for (DefaultMutableTreeNode node : panel.selectedNodes) {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            if (node.getUserObject() instanceof String && parent != null && parent.getUserObject() instanceof ModelNode) {
                untagNode(panel, parent, (String) node.getUserObject());
            }
        }
        panel.tree.treeDidChange();
    }

    static void refreshState(TreePanel panel) {
        List<DefaultMutableTreeNode> nodes = new ArrayList<>();
        // getSelectionPaths returns null when nothing is selected, which leaves the snapshot
        // empty.
        TreePath[] paths = panel.tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                nodes.add((DefaultMutableTreeNode) path.getLastPathComponent());
            }
        }
        panel.selectedNodes = nodes;
    }

    static void syncState(TreePanel panel) {
        // Takes the selected keywords in list index order.
        panel.tagNames = panel.list.getSelectedValuesList();
    }

    static void prepareSearch(TreePanel panel) {
        syncState(panel);
    }

    static void reload(TreePanel panel) {
        refreshState(panel);
    }

    static void reset(TreePanel panel) {
        panel.reset();
    }

    static void collectFromItem(TreePanel panel, Set<ModelNode> nodes, ModelNode item) {
        panel.collect(nodes, item);
    }

    static void collectFromFolder(TreePanel panel, Set<ModelNode> nodes, Category5 folder) {
        for (ModelNode node : folder.getNodes()) {
            panel.collect(nodes, node);
        }
    }

    static boolean hasPendingChanges(TreePanel panel) {
        return panel.changed;
    }

    /**
     * The read-only state comes from the project, not from this panel.
     */
    static boolean isLocked(TreePanel panel) {
        return Project.isReadOnly(panel.context);
    }

    static String getDialogTitle(TreePanel panel) {
        return panel.title;
    }

    static Component getParentComponent(TreePanel panel) {
        return panel;
    }

    static Window getWindow(TreePanel panel) {
        return SwingUtilities.getWindowAncestor(panel);
    }

    static JTree getTree(TreePanel panel) {
        return panel.tree;
    }

    static DefaultMutableTreeNode getRootNode(TreePanel panel) {
        return panel.root;
    }

    static JList<String> getList(TreePanel panel) {
        return panel.list;
    }

    static List<String> getNames(TreePanel panel) {
        return panel.filteredList;
    }

    static List<String> getFilteredList(TreePanel panel) {
        return panel.filteredList;
    }

    static TreePanel getItemSource(TreePanel panel) {
        return panel;
    }

    static Folder getNodeStore(TreePanel panel) {
        return panel.context.getPageManager();
    }

    static List<String> getTagNames(TreePanel panel) {
        return panel.tagNames;
    }

    static List<String> getSelectedItems(TreePanel panel) {
        return panel.list.getSelectedValuesList();
    }

    static List<DefaultMutableTreeNode> getSelectedNodes(TreePanel panel) {
        return panel.selectedNodes;
    }
}
