/*
 * Checks that a RouteEntry for a node and column reports the scale stored on an earlier page of
 * the same project when it is asked about a page with no stored scale.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** RouteEntry: the scale its entry takes on each page. */
class RouteEntryTest {

    @Test
    void aScaleFilledOnAPageCarriesToTheLaterPagesWithoutOne() {
        Project project = new Project();
        Page first = new Page("first", "", project);
        Page second = new Page("second", "", project);
        // The pages are registered in this order, so the second page follows the first page, which
        // is the only page given a scale below.
        project.getEventBus().add(first);
        project.getEventBus().add(second);
        ModelNode node = new ModelNode(project.getDocumentIndex().getDefaultScope());
        Category column = new Category("c", "column", null);
        project.storeScale(node, column, first, Scale.of(0.5));
        RouteEntry entry = new RouteEntry(new RowBinding(node, column));
        assertEquals(0.5, entry.stateFor(first).getValue(), 1e-9);
        assertEquals(0.5, entry.stateFor(second).getValue(), 1e-9);
    }
}
