/*
 * Checks that two KeyHolder objects wrapping separate RowBinding instances of the same node and
 * column count as one element of a HashSet. It also checks that the remaining holder's getKey
 * returns the very Category instance given to the binding.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** KeyHolder: holders of one binding are one key in a set, and give the binding's column. */
class KeyHolderTest {

    @Test
    void holdersOfOneBindingAreOneKeyAndGiveItsColumn() {
        Project project = new Project();
        ModelNode node = new ModelNode(project.getDocumentIndex().getDefaultScope());
        Category column = new Category("c", "column", null);
        Set<KeyHolder> holders = new HashSet<>();
        holders.add(new KeyHolder(new RowBinding(node, column)));
        // A second binding object rather than the same instance, so the set size of 1 depends on
        // KeyHolder's equals and hashCode, not on identity.
        holders.add(new KeyHolder(new RowBinding(node, column)));
        assertEquals(1, holders.size());
        assertSame(column, holders.iterator().next().getKey());
    }
}
