/*
 * Opens a frame with two trees side by side: the project's page-manager model and the session
 * catalog. The left tree mirrors groups and model nodes recursively. The right tree includes only
 * enabled resource children, so a disabled subtree is left out entirely. The left tree gets this
 * panel for tooltip text, which textFor produces with a single serializer. The two toolbar actions
 * reach the trees, sources and node collectors through the static helpers. Those collectors gather
 * model nodes depth-first into a caller's collection.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;

/** Window of the project's nodes beside the catalog's nodes: selects in one tree what the selection in the other matches. */
public class TreePanel3 {
    private final Project project;
    private final TargetGraph catalog;
    private final TooltipExpandableTree tree;
    private final ExpandableTree selectionTree;
    private final ElementSerializer tooltips = new ElementSerializer();
    private final JFrame frame;

    public TreePanel3(Project project, ExitListener callback, String title, GraphicsConfiguration gc) {
        this.project = project;
        // The catalog comes from the session, not from the project passed in.
        this.catalog = Session.getCatalog();
        Folder layers = project.getPageManager();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(layers);
        for (Category5 group : layers.getGroups()) {
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            for (ModelNode node : group.getNodes()) {
                groupNode.add(modelNode(node));
            }
            root.add(groupNode);
        }
        tree = new TooltipExpandableTree(this, project, root);
        // A JTree shows per-node tooltips only after it is registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addMouseListener(new TreeMouseListener2(tree, title));
        DefaultMutableTreeNode catalogRoot = new DefaultMutableTreeNode(catalog);
        for (ResourceNode node : catalog.getNodes()) {
            catalogRoot.add(resourceNode(node));
        }
        selectionTree = new ExpandableTree(catalogRoot);
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new SelectMatchesAction(this));
        bar.add(new SelectDescendantsAction(this));
        frame = Messages.createFrame(title, gc);
        frame.add(bar, BorderLayout.NORTH);
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(selectionTree)),
                BorderLayout.CENTER);
        Strings.prepareFrame(frame);
        // Made visible only after the toolbar and split pane are added and the frame is prepared.
        frame.setVisible(true);
    }

    private static DefaultMutableTreeNode modelNode(ModelNode node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        if (node.hasChildren()) {
            for (ModelNode child : node.getChildren()) {
                treeNode.add(modelNode(child));
            }
        }
        return treeNode;
    }

    private static DefaultMutableTreeNode resourceNode(ResourceNode node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        // Only enabled children are visited. A disabled child and everything under it never appear
        // in the right tree.
        if (node.hasEnabledChildren()) {
            for (ResourceNode child : node.getEnabledChildren()) {
                treeNode.add(resourceNode(child));
            }
        }
        return treeNode;
    }

    /**
     * All tooltip texts go through the one ElementSerializer this panel owns.
     */
    String textFor(ModelNode node) {
        return tooltips.serialize(node);
    }

    static TooltipExpandableTree getTree(TreePanel3 panel) {
        return panel.tree;
    }

    static ExpandableTree getSelectionTree(TreePanel3 panel) {
        return panel.selectionTree;
    }

    static Folder getLayers(TreePanel3 panel) {
        return panel.project.getPageManager();
    }

    static TargetGraph getItemSource(TreePanel3 panel) {
        return panel.catalog;
    }

    static TreePanel3 tooltipSource(TreePanel3 panel) {
        return panel;
    }

    /**
     * Takes the folder's own list of all items in one call, with no recursion here.
     */
    static void addFolder(TreePanel3 panel, Collection<ModelNode> nodes, Folder folder) {
        nodes.addAll(folder.getAllItems());
    }

    static void addFolderNode(TreePanel3 panel, Collection<ModelNode> nodes, Category5 group) {
        for (ModelNode node : group.getNodes()) {
            addNode(panel, nodes, node);
        }
    }

    /**
     * Pre-order walk: the node first, then each child's subtree. With a List, calling this twice
     * on overlapping nodes adds duplicates; with a Set, each node is kept once.
     */
    static void addNode(TreePanel3 panel, Collection<ModelNode> nodes, ModelNode node) {
        nodes.add(node);
        if (node.hasChildren()) {
            for (ModelNode child : node.getChildren()) {
                addNode(panel, nodes, child);
            }
        }
    }

    static void addWrapper(TreePanel3 panel, Collection<ModelNode> nodes, ModelNode node) {
        addNode(panel, nodes, node);
    }
}
