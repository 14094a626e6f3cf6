/*
 * Reorders a Swing tree in place: each parent's children are sorted by a score the evaluator gives
 * on one page, recursively down the tree. The tree model is then reloaded and the row table told
 * that its data changed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/** Orders the children of every tree node by the score of their item on a page, highest first or last. */
class NodeSorter {
    private final JTree tree;
    private final RowModel rowModel;

    NodeSorter(Project project, JTree tree, RowModel rowModel) {
        this.tree = tree;
        this.rowModel = rowModel;
    }

    void sort(boolean descending, PolicyEvaluator evaluator, Page page) {
        // Nodes whose user object is not an Item2 score 0, so they sort among items scoring
        // exactly 0.
        Comparator<DefaultMutableTreeNode> order = Comparator.comparingDouble(node -> score(evaluator, page, node));
        // The children are moved directly on the nodes, which sends no tree model events, so the
        // model is reloaded afterwards.
        sortChildren((DefaultMutableTreeNode) tree.getModel().getRoot(), descending ? order.reversed() : order);
        ((DefaultTreeModel) tree.getModel()).reload();
        rowModel.fireTableDataChanged();
    }

    private static double score(PolicyEvaluator evaluator, Page page, DefaultMutableTreeNode node) {
        Object value = node.getUserObject();
        return value instanceof Item2 ? evaluator.getScoreValue((Item2) value, page) : 0;
    }

    private static void sortChildren(DefaultMutableTreeNode parent, Comparator<DefaultMutableTreeNode> order) {
        List<DefaultMutableTreeNode> children = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            children.add((DefaultMutableTreeNode) parent.getChildAt(i));
        }
        // List.sort is stable, so children with equal scores keep their former relative order.
        children.sort(order);
        parent.removeAllChildren();
        for (DefaultMutableTreeNode child : children) {
            parent.add((MutableTreeNode) child);
            sortChildren(child, order);
        }
    }
}
