/*
 * Builds a FilteredTreeNode tree of every catalog entry and keeps a preorder list of its nodes, so
 * visibility can be reset without rebuilding. A category node is visible only if the project's
 * printer queue supports the standard the category uses, NIST or PILAR. applyFilter recomputes
 * that rule and also requires a table view to accept the category, changing visibility on the same
 * nodes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeModelBuilder2 {

    private final Project model;

    private final FilteredTreeNode root;

    /**
     * Preorder snapshot, root included, taken once; applyFilter works on these same node objects.
     */
    private final List<FilteredTreeNode> nodes;

    public TreeModelBuilder2(Project model) {
        this.model = model;
        ParameterRegistry registry = Session.getPrimaryCatalog();

        root = new FilteredTreeNode(registry);
        for (Item2 category : registry.getAllEntries()) {
            root.add(buildTypeNode(category));
        }
        nodes = new ArrayList<>();
        Enumeration nodeList = root.preorderEnumeration();
        while (nodeList.hasMoreElements()) {
            nodes.add((FilteredTreeNode) nodeList.nextElement());
        }

        for (FilteredTreeNode node : nodes) {
            boolean norm = true;
            // Nodes whose user object is not an Item2 stay visible.
            if (node.getUserObject() instanceof Item2) {
                if (((Item2) node.getUserObject()).usesNist()) {
                    norm = model.getPrinterQueue().supports(Standard.NIST);
                } else {
                    norm = model.getPrinterQueue().supports(Standard.PILAR);
                }
            }

            node.setVisible(norm);
        }
    }

    public DefaultMutableTreeNode getRoot() {
        return root;
    }

    /**
     * Same as getRoot.
     */
    public DefaultMutableTreeNode getRootNode() {
        return getRoot();
    }

    private DefaultMutableTreeNode buildTypeNode(Item2 category) {
        FilteredTreeNode result = new FilteredTreeNode(category);
        // Reference nodes are leaves: their children are never added.
        if(category instanceof ReferenceNode) {
            return result;
        }
        for (Item2 child : category.getChildren()) {
            result.add(buildTypeNode(child));
        }
        return result;
    }

    /**
     * Visibility is recomputed from scratch on each call, so an earlier view has no lasting
     * effect; the view must be non-null because every Item2 node is tested against it.
     */
    public DefaultMutableTreeNode applyFilter(TableView view) {
        for (FilteredTreeNode node : nodes) {
            boolean norm = true;

            if(node.getUserObject() instanceof Item2) {
                Item2 category = (Item2) node.getUserObject();
                if(category.usesNist()) {
                    norm = model.getPrinterQueue().supports(Standard.NIST);
                }
                else {
                    norm = model.getPrinterQueue().supports(Standard.PILAR);
                }
                norm &= view.accepts(category);
            }

            node.setVisible(norm);
        }
        return root;
    }

}
