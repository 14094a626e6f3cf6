/*
 * Builds a Swing tree from a project's page manager. The folder is the root, with one node per
 * group and then model nodes recursively, keeping only nodes whose isNotLast is true. Leaf model
 * nodes get rows for each project category: the report service's stored entry first, then rows
 * gathered for each LayerType the project has a channel for. Under each gathered row, its formula
 * chain is nested parent by parent until a node without an edge.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeBuilder {

    public static DefaultMutableTreeNode buildTree(Project context) {
        Folder folder = context.getPageManager();
        return buildModuleNode(folder, context);
    }

    private static DefaultMutableTreeNode buildModuleNode(Folder folder, Project context) {
        DefaultMutableTreeNode parent = new DefaultMutableTreeNode(folder);
        for (Category5 group : folder.getGroups()) {
            MutableTreeNode child = buildGroupNode(group, context);
            parent.add(child);
        }
        return parent;
    }
    private static MutableTreeNode buildGroupNode(Category5 group, Project context) {

        DefaultMutableTreeNode parent = new DefaultMutableTreeNode(group);

        for (ModelNode child : group.getNodes()) {

            // Only nodes with isNotLast true become tree nodes, and the same filter applies to
            // child keys.
            if (child.isNotLast()) {

                MutableTreeNode db = buildKeyNode(child, context);
                parent.add(db);
            }
        }
        return parent;
    }
    private static MutableTreeNode buildKeyNode(ModelNode key, Project context) {
        EntryStore repository = context.getReportService();

        DefaultMutableTreeNode parent = new DefaultMutableTreeNode(key);
        // Nodes with children are recursed into, and only childless nodes get category rows, so no
        // node shows both.
        if (key.hasChildren()) {

            for (ModelNode childKey : key.getChildren()) {
                if (childKey.isNotLast()) {
                    MutableTreeNode childNode = buildKeyNode(childKey, context);
                    parent.add(childNode);
                }
            }
        } else {
            for (Category column : context.getCategories()) {
                RowBinding binding = repository.findEntry(key, column);
                // A fresh list per category collects rows from every LayerType before any of them
                // is added to the tree.
                List<RowBinding> bindings = new ArrayList<>();
                for (LayerType channelId : LayerType.values()) {
                    collectRows(channelId, bindings, key, column);
                }
                addRows(parent, binding, bindings);
            }
        }
        return parent;
    }

    private static void collectRows(LayerType channelId, List<RowBinding> bindings, ModelNode key, Category column) {
        Project context = key.context;
        if (!context.hasChannel(channelId)) {
            return;
        }
        // The edition picks the source: the layout's candidates in the standard edition, and the
        // renderer's entries otherwise.
        if (EditionInfo.isStandardEdition()) {
            RouteCache layout = context.getLayout();
            bindings.addAll(layout.getCandidates(channelId, key, column));
            return;
        }
        Flags3 renderer = context.getRenderer();
        bindings.addAll(renderer.collectEntries(channelId, key, column));
    }

    private static void addRows(DefaultMutableTreeNode parent, RowBinding primary, List<RowBinding> computed) {
        // A null primary entry is skipped, and the computed rows are still added after it.
        if (primary != null) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(new TreeItem(primary));
            parent.add(child);

        }
        if (computed != null) {
            if (!computed.isEmpty()) {
                for (RowBinding binding : computed) {
                    addRow(parent, binding);
                }
            }
        }
    }

    private static void addRow(DefaultMutableTreeNode node, RowBinding binding) {

        TreeItem item = new TreeItem(binding);
        DefaultMutableTreeNode db = new DefaultMutableTreeNode(item);

        node.add(db);

        // The formula chain hangs under the row's own tree node.
        ChainNode formula = binding.getExpression();

        addFormulaNode(db, formula);
    }

    private static void addFormulaNode(DefaultMutableTreeNode parent, ChainNode chainNode) {
        if (chainNode == null) {
            return;
        }
        // A chain node without an edge ends the walk and gets no tree node, and each deeper node
        // nests under the previous one. For a formula F whose parent P has no edge, the result is
        // the row with F beneath it, and P is not shown.
        if (chainNode.getEdge() == null) {
            return;
        }
        TreeItem item = new TreeItem(chainNode);
        DefaultMutableTreeNode db = new DefaultMutableTreeNode(item);
        parent.add(db);
        ChainNode source = chainNode.getParent();

        addFormulaNode(db, source);
    }
}
