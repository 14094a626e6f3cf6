/*
 * Tests that the select-descendants action selects, in the panel's main tree, the model nodes
 * whose flags hold the catalog node chosen in the selection tree or any node below it. It builds a
 * root with two children in the shared session catalog, flags one model node with each child and
 * leaves a third unflagged, then chooses a child and then the root.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class TreePanel3Test {

    /**
     * getSelectionPaths gives null when nothing is selected, and that case returns an empty set.
     */
    private static Set<Object> selected(ExpandableTree tree) {
        Set<Object> objects = new HashSet<>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                objects.add(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
            }
        }
        return objects;
    }

    @Test
    void selectsTheNodesFlaggedWithTheChosenCatalogNodeOrItsDescendants() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TargetGraph catalog = Session.getCatalog();
            ResourceNode root = new ResourceNode("", "", (ResourceNode) null);
            ResourceNode first = new ResourceNode("", "", root);
            ResourceNode second = new ResourceNode("", "", root);
            // A null parent puts root at the top of the catalog, and the two children go under it.
            catalog.addChild(null, root);
            catalog.addChild(root, first);
            catalog.addChild(root, second);
            Project project = new Project();
            // The group and nodes are added and flagged while the project is busy, then busy is
            // cleared.
            project.setBusy(true);
            Category5 group = new Category5(project.getPageManager(), "", "");
            ModelNode one = ModelNode.create(project);
            ModelNode two = ModelNode.create(project);
            ModelNode none = ModelNode.create(project);
            group.addNode(one);
            group.addNode(two);
            group.addNode(none);
            project.getPageManager().addGroup(group);
            one.getFlags().add(first);
            two.getFlags().add(second);
            project.setBusy(false);

            TreePanel3 panel = new TreePanel3(project, null, "", GraphicsEnvironment
                    .getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            ExpandableTree catalogTree = TreePanel3.getSelectionTree(panel);
            SelectDescendantsAction action = new SelectDescendantsAction(panel);
            catalogTree.revealNode(second);
            action.actionPerformed(null);
            // Choosing second matches only two, because one is flagged with first and none has no
            // flags.
            assertEquals(Set.of(two), selected(TreePanel3.getTree(panel)));

            // The selection is cleared first, so only root is chosen when the action runs again.
            catalogTree.clearSelection();
            catalogTree.revealNode(root);
            action.actionPerformed(null);
            // Root is above both flagged catalog nodes, so one and two are selected and none is
            // still left out.
            assertEquals(Set.of(one, two), selected(TreePanel3.getTree(panel)));
            // There is no AfterEach in this class, so the test disposes its own windows.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }
}
