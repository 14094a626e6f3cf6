/*
 * Adds a child under a root and a grandchild under that child in the shared session catalog. It
 * then checks that the root's child has depth 2 and that each level below adds one.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The catalog of resource nodes (TargetGraph). */
class TargetGraphTest {

    @Test
    void aNodeAddedBelowAChildOfARootStandsOneDeeperThanThatChild() {
        TargetGraph catalog = Session.getCatalog();
        ResourceNode root = new ResourceNode("", "", (ResourceNode) null);
        ResourceNode child = new ResourceNode("", "", root);
        catalog.addChild(root, child);
        ResourceNode grandchild = new ResourceNode("", "", child);
        catalog.addChild(child, grandchild);
        assertEquals(2, child.getDepth());
        assertEquals(3, grandchild.getDepth());
    }
}
