/*
 * Shows a project's item hierarchy in an editable tree and applies each in-place edit as a rename
 * of the underlying model node. It remembers the name each node had before its first accepted
 * change. applyChanges only forgets those names, while discardChanges writes them back and
 * rebuilds the tree.
 */
package app.ui;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** The tree of a project's model nodes, whose names can be edited in place; edits are kept or undone together. */
class NodeTreeEditor {
    private final Project project;
    private final JTree tree = new JTree();
    private final Map<ModelNode, String> originalNames = new HashMap<>();

    NodeTreeEditor(Project project) {
        this.project = project;
        this.tree.setRootVisible(false);
        this.tree.setEditable(true);
        reload();
    }

    private void reload() {
        NodeTreeBuilder builder = new NodeTreeBuilder(project.getPageManager().getAllItems());
        tree.setModel(new DefaultTreeModel(toTreeNode(builder.getRoot())) {
            // Overridden so that an edit renames the model node instead of replacing the TreeNode7
            // user object with the typed string; nodeChanged then repaints the row.
            @Override
            public void valueForPathChanged(TreePath path, Object value) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                rename(((TreeNode7) node.getUserObject()).vertex, String.valueOf(value));
                nodeChanged(node);
            }
        });
    }

    private static DefaultMutableTreeNode toTreeNode(TreeNode7 node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        for (TreeNode7 child : node.children) {
            treeNode.add(toTreeNode(child));
        }
        return treeNode;
    }

    private void rename(ModelNode node, String name) {
        if (node == null || name.isEmpty()) {
            return;
        }
        String before = node.getName();
        node.setName(name);
        // Only the first real change is recorded, and only if the node accepted the name. Renaming
        // A to B and then to C keeps A, and renaming B to B records nothing.
        if (!originalNames.containsKey(node) && name.equals(node.getName()) && !name.equals(before)) {
            originalNames.put(node, before);
        }
    }

    Component getView() {
        return tree;
    }

    boolean isModified() {
        return !originalNames.isEmpty();
    }

    void applyChanges() {
        originalNames.clear();
    }

    void discardChanges() {
        for (Map.Entry<ModelNode, String> entry : originalNames.entrySet()) {
            entry.getKey().setName(entry.getValue());
        }
        originalNames.clear();
        reload();
    }
}
