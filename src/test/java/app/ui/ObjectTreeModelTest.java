/*
 * Checks that the RootNode of an ObjectTreeModel keeps its user-object index current. A node added
 * to the project before construction is indexed at once. A node in a group added later appears in
 * the index after refresh() and a read of the root's children.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** ObjectTreeModel: the root's index of nodes by user object follows a refresh. */
class ObjectTreeModelTest {

    private static ModelNode addGroupWithNode(Project project) {
        Category5 group = new Category5(project.getPageManager(), "", "");
        ModelNode node = ModelNode.create(project);
        group.addNode(node);
        project.getPageManager().addGroup(group);
        return node;
    }

    @Test
    void aGroupAddedBeforeARefreshIsInTheRootsIndex() {
        Project project = new Project();
        // The project stays busy across both group additions and is released just before the
        // refresh.
        project.setBusy(true);
        ModelNode first = addGroupWithNode(project);
        ObjectTreeModel model = new ObjectTreeModel(project, null);
        RootNode root = (RootNode) model.getRoot();
        assertTrue(root.getIndex().containsKey(first));
        ModelNode second = addGroupWithNode(project);
        project.setBusy(false);
        model.refresh();
        // The children are read after the refresh and before the second index check; the assertion
        // follows this order.
        root.getChildren();
        assertTrue(root.getIndex().containsKey(second));
    }
}
