/*
 * Checks that ParameterRegistry.attach links a child under a registered parent. The parent stays a
 * root, and the flat entry list shows the parent before its child.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class ParameterRegistryTest {

    @Test
    void attachMakesTheChildAChildOfTheParent() {
        ParameterRegistry registry = new ParameterRegistry();
        Item2 parent = new Item2("parent");
        Item2 child = new Item2("child");
        registry.addEntry(parent);
        registry.attach(parent, child);
        assertEquals(parent, child.getParent());
        assertNull(parent.getParent());
        // Only the parent was added through addEntry, so the child is listed through attach alone.
        assertEquals(List.of(parent, child), registry.getFlatEntries());
    }
}
