/*
 * Checks that a node matches only when its user object's class is listed exactly: a String passes,
 * an Integer fails even though Number is listed, and a node with no object fails.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.jupiter.api.Test;

class ClassNodeFilterTest {

    @Test
    void matchesOnlyTheExactClassOfTheUserObject() {
        ClassNodeFilter filter = new ClassNodeFilter(Number.class, String.class);
        assertTrue(filter.isMatch(new DefaultMutableTreeNode("text")));
        assertFalse(filter.isMatch(new DefaultMutableTreeNode(Integer.valueOf(3))));
        assertFalse(filter.isMatch(new DefaultMutableTreeNode()));
    }
}
