/*
 * Checks that each CategoryRegistry.loadRoots call replaces the static leaf list instead of adding
 * to it, and that loading null empties it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CategoryRegistryTest {

    /** A list element holding a panel with one category of the given name. */
    private static BlockNode list(String name) {
        BlockNode category = new BlockNode("");
        category.addAttribute("", name);
        BlockNode panel = new BlockNode("");
        panel.appendChild(category);
        BlockNode list = new BlockNode("");
        list.appendChild(panel);
        return list;
    }

    @Test
    void loadingOtherCategoriesReplacesTheLeavesOfTheFormerOnes() {
        // The registry's state is static, so it carries across loads and across tests.
        CategoryRegistry.loadRoots(list("first"), null);
        assertEquals("first", CategoryRegistry.getLeaves().get(0).getName());
        CategoryRegistry.loadRoots(list("second"), null);
        // After the second load only the new category remains; the first one is gone.
        assertEquals(List.of("second"), CategoryRegistry.getLeaves().stream().map(OptionNode::getName).toList());
        CategoryRegistry.loadRoots(null, null);
        assertEquals(List.of(), CategoryRegistry.getLeaves());
    }
}
