/*
 * Builds a tree step by step through a cursor node: addLeaf appends under the cursor, addBranch
 * appends and moves the cursor into the new node, and ascend moves it back to the parent, so calls
 * must nest like brackets. Only values flagged as known can be added to or removed from the
 * caller-supplied selected set by toggleSelection.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

// Tree built step by step from added leaves and branches, with a toggleable selection of known values.
public class TreeBuilderTree extends JTree {
    private final DefaultMutableTreeNode rootNode;

    private DefaultMutableTreeNode currentNode;
    private final Set selected;
    /**
     * Only values recorded here are accepted by toggleSelection.
     */
    private final Set known = new HashSet();

    public TreeBuilderTree(Object rootValue, Set selected) {
        rootNode = new DefaultMutableTreeNode(rootValue);
        this.selected = selected;
        ((DefaultTreeModel) treeModel).setRoot(rootNode);
        setCellRenderer(new TreeNodeRenderer3(this));
        currentNode = rootNode;
    }

    public void addLeaf(Object value, boolean known) {
        if (known)
            this.known.add(value);
        DefaultMutableTreeNode leafNode = new DefaultMutableTreeNode(value);
        currentNode.add(leafNode);
    }

    public void addBranch(Object value, boolean known) {
        if (known)
            this.known.add(value);
        DefaultMutableTreeNode branch = new DefaultMutableTreeNode(value);
        currentNode.add(branch);
        currentNode = branch;
    }

    public void ascend() {
        // At the root getParent returns null, so a later addLeaf or addBranch would throw
        // NullPointerException.
        currentNode = (DefaultMutableTreeNode) currentNode.getParent();
    }

    public void toggleSelection(Object value) {
        // Unknown values are ignored; for known ones membership is flipped in the set passed to
        // the constructor, so the caller sees the change.
        if (!known.contains(value))
            return;
        if (selected.contains(value)) {
            selected.remove(value);
            return;
        }
        selected.add(value);
    }
    
    static DefaultMutableTreeNode getRootNode(TreeBuilderTree treeBuilderTree) {
        return treeBuilderTree.rootNode;
    }
    
    static Set getKnown(TreeBuilderTree treeBuilderTree) {
        return treeBuilderTree.known;
    }
    
    static Set getSelected(TreeBuilderTree treeBuilderTree) {
        return treeBuilderTree.selected;
    }
}
