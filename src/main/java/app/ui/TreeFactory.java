package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** Builds trees: an empty configuration document, and the tree of a project's items under the project. */
public class TreeFactory {

    public static BlockNode create(String name) {
        // A null name becomes the empty string, so BlockNode never receives null.
        return new BlockNode(name == null ? "" : name);
    }

    public static DefaultMutableTreeNode createTreeModel(Project project) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(project);
        // The result is flat: every item becomes a direct child of the project root, with no
        // nesting.
        for (ModelNode item : project.getPageManager().getAllItems()) {
            root.add(new DefaultMutableTreeNode(item));
        }
        return root;
    }
}
